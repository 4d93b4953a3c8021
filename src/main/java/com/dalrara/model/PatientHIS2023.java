/*
 * Plain holder for one patient record, with every value kept as a String and exposed through
 * getter and setter pairs. Nothing is checked or converted, so date formats, code values and empty
 * strings pass through exactly as the caller sets them. Unset fields read back as null. Two
 * address groups are held side by side: a current one (address_no, address_moo, area_code) and a
 * permanent one with matching names. Setting one group never changes the other.
 */
package com.dalrara.model;

public class PatientHIS2023 {

	private String hn;
	private String title_code;	
	private String name;
	private String last_name;
	/**
	 * A String rather than a date type, so the class enforces no format or range. Whoever fills
	 * and reads it must agree on the layout.
	 */
	private String birth_date;
	private String cid;
	private String sex_code;
	private String nationality_code;
	private String address_no;
	private String address_moo;
	private String area_code;
	/**
	 * This and the next two fields mirror address_no, address_moo and area_code. They stay null
	 * unless set on their own, even when the current address is filled.
	 */
	private String permanent_address_no;
	private String permanent_address_moo;
	private String permanent_area_code;
	private String telephone_1;
	/**
	 * Also a free-form String. Nothing in the class fills it automatically at creation or on any
	 * setter.
	 */
	private String send_date;
	

	public String getHn() {
		return hn;
	}

	public String getTitle_code() {
		return title_code;
	}

	public String getName() {
		return name;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getBirth_date() {
		return birth_date;
	}

	public String getCid() {
		return cid;
	}

	public String getSex_code() {
		return sex_code;
	}

	public String getNationality_code() {
		return nationality_code;
	}

	public String getAddress_no() {
		return address_no;
	}

	public String getAddress_moo() {
		return address_moo;
	}

	public String getArea_code() {
		return area_code;
	}

	public String getPermanent_address_no() {
		return permanent_address_no;
	}

	public String getPermanent_address_moo() {
		return permanent_address_moo;
	}

	public String getPermanent_area_code() {
		return permanent_area_code;
	}

	public String getTelephone_1() {
		return telephone_1;
	}

	public String getSend_date() {
		return send_date;
	}

	/**
	 * None of the setters validate or trim, so null and blank values are stored as given.
	 */
	public void setHn(String hn) {
		this.hn = hn;
	}

	public void setTitle_code(String title_code) {
		this.title_code = title_code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public void setBirth_date(String birth_date) {
		this.birth_date = birth_date;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setSex_code(String sex_code) {
		this.sex_code = sex_code;
	}

	public void setNationality_code(String nationality_code) {
		this.nationality_code = nationality_code;
	}

	public void setAddress_no(String address_no) {
		this.address_no = address_no;
	}

	public void setAddress_moo(String address_moo) {
		this.address_moo = address_moo;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public void setPermanent_address_no(String permanent_address_no) {
		this.permanent_address_no = permanent_address_no;
	}

	public void setPermanent_address_moo(String permanent_address_moo) {
		this.permanent_address_moo = permanent_address_moo;
	}

	public void setPermanent_area_code(String permanent_area_code) {
		this.permanent_area_code = permanent_area_code;
	}

	public void setTelephone_1(String telephone_1) {
		this.telephone_1 = telephone_1;
	}

	public void setSend_date(String send_date) {
		this.send_date = send_date;
	}

}
