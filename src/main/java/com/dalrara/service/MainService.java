/*
 * Contract the scheduler relies on: a log method, a connection test, and the patient, cancer and
 * treatment send steps. Each send step may throw any Exception.
 */
package com.dalrara.service;

import java.sql.SQLException;

import org.springframework.stereotype.Service;

@Service
public interface MainService {

	public int testConnection() throws SQLException, ClassNotFoundException;

	public void log(String message);

	public void sendData() throws Exception;

	public void sentDataPatient() throws Exception;

	public void sentDataCancer() throws Exception;

	public void sentDataTreatment() throws Exception;
	
}
