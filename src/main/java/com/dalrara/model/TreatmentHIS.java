/*
 * Plain holder for one treatment entry, with all six values kept as Strings behind getter and
 * setter pairs. No parsing or checks are done, and unset fields stay null.
 */
package com.dalrara.model;

public class TreatmentHIS {

	/**
	 * Has the same name as the field in PatientHIS2023, but nothing in this class links the two
	 * records.
	 */
	private String cid;
	private String visit_date;
	private String treatment_code;
	/**
	 * Kept apart from visit_date. The class does not check how the two dates relate.
	 */
	private String treatment_start_date;
	private String note;
	private String icd10_code;

	public String getCid() {
		return cid;
	}

	public String getVisit_date() {
		return visit_date;
	}

	public String getTreatment_code() {
		return treatment_code;
	}

	public String getTreatment_start_date() {
		return treatment_start_date;
	}

	public String getNote() {
		return note;
	}

	public String getIcd10_code() {
		return icd10_code;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setVisit_date(String visit_date) {
		this.visit_date = visit_date;
	}

	public void setTreatment_code(String treatment_code) {		
		this.treatment_code = treatment_code;
	}

	public void setTreatment_start_date(String treatment_start_date) {
		this.treatment_start_date = treatment_start_date;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setIcd10_code(String icd10_code) {
		this.icd10_code = icd10_code;
	}

}
