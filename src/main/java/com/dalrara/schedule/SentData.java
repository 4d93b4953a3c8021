/*
 * On a cron schedule taken from configuration, logs a start marker, runs the patient, cancer and
 * treatment sends in that order, and logs an end marker.
 */
package com.dalrara.schedule;

import com.dalrara.common.Constants;
import com.dalrara.service.MainService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class SentData {

	@Autowired
	MainService mainService;

	/**
	 * The cron expression is read from the scheduled.time property.
	 */
	@Scheduled(cron = "${scheduled.time}")
	public void sentData() {
		mainService.log("--- " + Constants.LOG_TYPE.API_CRON_JOB_START);
		// One try wraps all three sends, so an exception in an earlier step skips the later ones.
		// It is logged rather than rethrown.
		try {
			mainService.sentDataPatient(); //ข้อมูล Patient
			mainService.sentDataCancer(); //ข้อมูล Cancer
			mainService.sentDataTreatment(); //ข้อมูล Treatment
		} catch (Exception e) {
			mainService.log("ERROR >> " + e);
		}
		// Runs after a caught failure too, so every run logs an end marker unless log itself
		// throws.
		mainService.log("--- " + Constants.LOG_TYPE.API_CRON_JOB_END);
	}

}
