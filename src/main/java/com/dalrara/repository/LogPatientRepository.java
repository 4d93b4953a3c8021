/*
 * Spring Data repository for LogPatient rows keyed by Integer. It adds one native query returning
 * the cid values logged today.
 */
package com.dalrara.repository;

import com.dalrara.model.LogPatient;

import java.util.ArrayList;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface LogPatientRepository extends JpaRepository<LogPatient, Integer> {

	/**
	 * Compares log_dt and NOW() formatted as year-month-day, so matching follows the database
	 * clock's date. Duplicate cids are kept, and an empty list comes back when nothing is logged
	 * today.
	 */
	@Query(value = "SELECT cid FROM log_patient WHERE DATE_FORMAT(log_dt, '%Y%m%d') = DATE_FORMAT(NOW(), '%Y%m%d')", nativeQuery = true)
	public ArrayList<String> findPatientIdToDayLog();
	
}
