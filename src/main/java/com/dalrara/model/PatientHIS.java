/*
 * Carries one patient's record as strings with Lombok getters and setters: identifiers, hospital,
 * name, address parts, phone numbers and death details. Birth, death and update dates stay
 * unparsed text.
 */
package com.dalrara.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PatientHIS {
    private String patient_id;
    private String hn;
    private String hos_code;
    private String hos_name;
    private String title;
    private String name;
    private String last_name;
    private String pid;
    private String sex;
    private String addr01;
    private String addr_detail;
    private String addr_moo;
    private String addr_post_code;
    private String addr_code1;
    private String addr_code2;
    private String birth_date;
    private String tel;
    private String mobile;
    private String die_date;
    private String die_cause;
    private String update_date;
    private String send_date;
}
