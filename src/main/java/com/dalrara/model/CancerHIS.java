/*
 * Carries one cancer diagnosis record as plain strings, with Lombok generating a getter and setter
 * for each field. Dates, codes and staging values stay as text, with no parsing or checks.
 */
package com.dalrara.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CancerHIS {
    private String cancer_id;
    private String patient_id;
    private String date_visit;
    private String clinic_visit;
    private String basis;
    private String diag_date;
    private String doctor_summary;
    private String grade;
    private String pdx;
    private String sdx;
    private String patho;
    private String icd_o;
    private String recurrent;
    private String tnmm;
    private String tnmn;
    private String tnmt;
    private String stage;
    private String text_lab;
    private String text_patho;
    private String text_xray;
    private String send_date;
}
