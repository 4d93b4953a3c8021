/*
 * Spring Data repository for LogTreatment rows keyed by Integer. It adds one native query listing
 * the rec_key values logged on the current day.
 */
package com.dalrara.repository;

import com.dalrara.model.LogTreatment;

import java.util.ArrayList;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface LogTreatmentRepository extends JpaRepository<LogTreatment, Integer> {

	/**
	 * Matches on the formatted year-month-day of log_dt against NOW() on the database side. The
	 * result is not de-duplicated, and it is empty when no rows fall on that day.
	 */
	@Query(value = "SELECT rec_key FROM log_treatment WHERE DATE_FORMAT(log_dt, '%Y%m%d') = DATE_FORMAT(NOW(), '%Y%m%d') ", nativeQuery = true)
	public ArrayList<String> findRecKeyToDayLog();
	
}
