/*
 * Spring Data repository for LogCancer rows keyed by Integer. It adds one native query that lists
 * today's logged rec_key values.
 */
package com.dalrara.repository;

import com.dalrara.model.LogCancer;

import java.util.ArrayList;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface LogCancerRepository extends JpaRepository<LogCancer, Integer> {

	/**
	 * Both sides are formatted to year-month-day strings, so any row whose log_dt falls on the
	 * database's current calendar day matches. With no DISTINCT, repeats appear, and a day with no
	 * rows returns an empty list.
	 */
	@Query(value = "SELECT rec_key FROM log_cancer WHERE DATE_FORMAT(log_dt, '%Y%m%d') = DATE_FORMAT(NOW(), '%Y%m%d') ", nativeQuery = true)
	public ArrayList<String> findRecKeyToDayLog();
	
}
