/*
 * Holds a cancer record in a second field layout, every value a string with Lombok accessors.
 * Nothing converts or validates its dates, codes or recurrence fields.
 */
package com.dalrara.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CancerHIS2023 {
    private String clinic_visit;
    private String cid;
    private String visit_date;
    private String diagnosis_code;
    private String morphology;
    private String behaviour_code;
    private String grade;
    private String stage;
    private String t;
    private String n;
    private String m;
    private String recurrent;
    private String recurrent_date;
    private String clinical_summary;
    private String icd10_code;
    private String send_date;
    private String finance_support_code;
}
