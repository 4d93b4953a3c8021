/*
 * Pulls the current day's cancer-related records from a hospital SQL Server database and posts
 * each one as JSON to a remote gateway, in three kinds: patients, cancer diagnoses and treatments.
 * sendData runs the patient, cancer and treatment passes in that order. Each pass opens a JDBC
 * connection from the his_softcon properties and runs a query chosen by table.type. It then skips
 * rows whose key is in a list from the matching log repository and saves one SUCCESS or ERROR log
 * row for each record it tries to send. sentDataToAPI picks the endpoint from the record type and
 * the base address from api.mode, and throws on any reply that is not 200 so the caller can record
 * the failure.
 */
package com.dalrara.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.dalrara.model.CancerHIS2023;
import com.dalrara.model.LogCancer;
import com.dalrara.model.LogData;
import com.dalrara.model.LogPatient;
import com.dalrara.model.LogTreatment;
import com.dalrara.model.PatientHIS2023;
import com.dalrara.model.TreatmentHIS;
import com.dalrara.repository.LogCancerRepository;
import com.dalrara.repository.LogDataRepository;
import com.dalrara.repository.LogPatientRepository;
import com.dalrara.repository.LogTreatmentRepository;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class MainServiceImpl implements MainService {

	/**
	 * Used by log(String), which writes each message here before persisting it.
	 */
	private static Logger logger = LoggerFactory.getLogger(MainServiceImpl.class);

	/**
	 * Supplies the connection settings, api.mode, the API credentials, table.type and the
	 * treatment unit lists.
	 */
	@Autowired
	private Environment env; // ใช้สำหรับ จัดการ properties file
	
	/**
	 * Stores the free-text progress messages written by log(String).
	 */
	@Autowired
    LogDataRepository logDataRepository;
	
	/**
	 * findPatientIdToDayLog supplies the dashed cids that sentDataPatient skips.
	 */
	@Autowired
    LogPatientRepository logPatientRepository;
	
	/**
	 * Log rows here carry recKey in the form cid|visit_date|icd10_code, matching the skip check in
	 * sentDataCancer.
	 */
	@Autowired
    LogCancerRepository logCancerRepository;
	
	/**
	 * Log rows here carry recKey in the form cid|icd10_code|treatment_code, matching the skip
	 * check in sentTreatment.
	 */
	@Autowired
    LogTreatmentRepository logTreatmentRepository;
	
	/**
	 * Loads the driver class named in his_softcon.driverClassName before calling DriverManager, so
	 * a missing driver fails with ClassNotFoundException. Each call opens a new connection.
	 */
	private Connection getHisConnection() throws ClassNotFoundException, SQLException {
		Class.forName(env.getProperty("his_softcon.driverClassName"));
		return DriverManager.getConnection(env.getProperty("his_softcon.jdbc.url"),
				env.getProperty("his_softcon.user"), env.getProperty("his_softcon.pass"));
	}
	
	/**
	 * Opens a HIS connection and runs the same patient query as sentDataPatient. It fails with
	 * SQLException or ClassNotFoundException when the driver, database or SQL cannot be reached.
	 * The int returned is getRow() with the cursor where executeQuery leaves it.
	 */
	@Override
	public int testConnection() throws SQLException, ClassNotFoundException {
		
		ArrayList<String> arrayListPatient = logPatientRepository.findPatientIdToDayLog();
		
		

		Connection conn = getHisConnection();
		try (conn; Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sqlHISPatient())) {
			return rs.getRow();
		}
	}

	/**
	 * Each message goes both to the logger and to a new LogData row. If the save fails inside
	 * sentDataToAPI, the exception reaches the caller's per-record catch and that record is marked
	 * ERROR.
	 */
	@Override
	public void log(String message) {
		logger.info(message);
		logDataRepository.save(new LogData(message));
	}

	/**
	 * The three passes run in sequence with no catch here. A connection or query failure in the
	 * patient or cancer pass therefore stops the passes after it.
	 */
	@Override
	public void sendData() throws Exception {
		//Patient
		sentDataPatient();
		//Cancer
		sentDataCancer();
		//Treatment
		sentDataTreatment();
	}

	@Override
	public void sentDataPatient() throws Exception {
		Connection conn = getHisConnection();
		try (conn; Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sqlHISPatient())) {
		
			String dat = "";
			// The skip list is loaded once before the loop, so it holds only keys logged before this
			// pass began.
			ArrayList<String> arrCid = logPatientRepository.findPatientIdToDayLog();

			while (rs.next()) {
			
				// In QUERY mode the cid is in the dashed form the SQL builds, for example
				// 1234567890123 becomes 1-2345-67890-12-3. This is the same string that is later
				// stored in LogPatient.cid, so the check matches across runs.
				if (arrCid.contains(rs.getString("cid"))) {
					continue;
				}
			
				// Columns are read by name, so the query and the vw_patient_tcb view must both expose
				// these exact aliases. Otherwise getString throws SQLException and the whole pass
				// ends.
				PatientHIS2023 patientHIS = new PatientHIS2023();

				patientHIS.setHn(rs.getString("hn"));
				patientHIS.setTitle_code(rs.getString("title_code"));
				patientHIS.setName(rs.getString("name"));
				patientHIS.setLast_name(rs.getString("last_name"));
				patientHIS.setBirth_date(rs.getString("birth_date"));
				patientHIS.setCid(rs.getString("cid"));
				patientHIS.setSex_code(rs.getString("sex_code"));
				patientHIS.setNationality_code(rs.getString("nationality_code"));
				patientHIS.setAddress_no(rs.getString("address_no"));
				patientHIS.setAddress_moo(rs.getString("address_moo"));
				patientHIS.setArea_code(rs.getString("area_code"));
				patientHIS.setPermanent_address_no(rs.getString("permanent_address_no"));
				patientHIS.setPermanent_address_moo(rs.getString("permanent_address_moo"));
				patientHIS.setPermanent_area_code(rs.getString("permanent_area_code"));
				patientHIS.setTelephone_1(rs.getString("telephone_1"));
				patientHIS.setSend_date(rs.getString("send_date"));

				// JSON property names come from PatientHIS2023's getters, not from the SQL aliases.
				dat = new ObjectMapper().writeValueAsString(patientHIS);
			
				// add log
				LogPatient log = new LogPatient();
			
				log.setHn(patientHIS.getHn());
				log.setCid(patientHIS.getCid());
			
				// Any failure while sending, such as a non-200 reply, a network error or a bad
				// api.mode, marks only this row ERROR with the exception message. The loop then goes
				// on to the next row.
				try {
					sentDataToAPI("PATIENT", dat, patientHIS.getCid());
					log.setStatus("SUCCESS");
				} catch (Exception e) {
					log.setStatus("ERROR");
					log.setMessage(e.getMessage());
				}
			
				// The timestamp is taken after the send, so it marks when the attempt finished.
				log.setLogDt(new Date());
			
				logPatientRepository.save(log);
			}
		}
	}
	
	@Override
	public void sentDataCancer() throws Exception {
		Connection conn = getHisConnection();
		try (conn; Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sqlHISCancer())) {
		
			String dat = "";
			// The keys have the form cid|yyyyMMdd visit date|ICD-10 code.
			ArrayList<String> arrKey = logCancerRepository.findRecKeyToDayLog();

			while (rs.next()) {
				CancerHIS2023 cancerHIS = new CancerHIS2023();

				cancerHIS.setClinic_visit(rs.getString("clinic_visit"));
				cancerHIS.setCid(rs.getString("cid"));
				cancerHIS.setVisit_date(rs.getString("visit_date"));
				cancerHIS.setDiagnosis_code(rs.getString("diagnosis_code"));
				cancerHIS.setMorphology(rs.getString("morphology"));
				cancerHIS.setBehaviour_code(rs.getString("behaviour_code"));
				cancerHIS.setStage(rs.getString("stage"));
				cancerHIS.setGrade(rs.getString("grade"));
				cancerHIS.setT(rs.getString("t"));
				cancerHIS.setN(rs.getString("n"));
				cancerHIS.setM(rs.getString("m"));
				cancerHIS.setRecurrent(rs.getString("recurrent"));
				cancerHIS.setRecurrent_date(rs.getString("recurrent_date"));
				cancerHIS.setClinical_summary(rs.getString("clinical_summary"));
				cancerHIS.setIcd10_code(rs.getString("icd10_code"));
				cancerHIS.setSend_date(rs.getString("send_date"));
				cancerHIS.setFinance_support_code(rs.getString("finance_support_code"));
			
				// Unlike the patient pass, the skip check comes after the object is built, because the
				// key needs three fields. String concatenation turns a null icd10_code into the text
				// null inside the key.
				if (arrKey.contains(cancerHIS.getCid() + "|" + cancerHIS.getVisit_date() + "|" + cancerHIS.getIcd10_code())) {
					continue;
				}
			

				dat = new ObjectMapper().writeValueAsString(cancerHIS);
			
				// add log
				LogCancer log = new LogCancer();
			
				log.setCid(cancerHIS.getCid());
				try {
					// The key is only echoed in the success log line. The ICD-10 code in it is
					// upper-cased with dots removed, so C50.9 appears as C509.
					sentDataToAPI("CANCER", dat, cancerHIS.getCid() + "|" + cancerHIS.getVisit_date() + "|" + cancerHIS.getIcd10_code());
					log.setStatus("SUCCESS");
				} catch (Exception e) {
					log.setStatus("ERROR");
					log.setMessage(e.getMessage());
				}
			
				log.setLogDt(new Date());
				// The key is built the same way as in the skip check, so a row logged here is skipped
				// on later runs.
				log.setRecKey(cancerHIS.getCid() + "|" + cancerHIS.getVisit_date() + "|" + cancerHIS.getIcd10_code());
			
				logCancerRepository.save(log);

		}
		}
	}

	/**
	 * All three treatment queries share one connection and one Statement. Each sentTreatment call
	 * finishes reading its ResultSet before the next executeQuery reuses the Statement. The
	 * catches log exceptions from one kind, such as SQL made invalid by an empty unit property,
	 * so the remaining kinds still run.
	 */
	@Override
	public void sentDataTreatment() throws Exception {
		Connection conn = getHisConnection();
		try (conn; Statement stmt = conn.createStatement()) {
		
			//1.Surgery
			try {
				sentTreatment(stmt, sqlHISTreatmentSurgery());
			} catch (Exception e) {
				log("TREATMENT SURGERY : ERROR : " + e.getMessage());
			}
		
			//2.Radiation
			try {
				sentTreatment(stmt, sqlHISTreatmentRadiation());
			} catch (Exception e) {
				log("TREATMENT RADIATION : ERROR : " + e.getMessage());
			}
		
			//3.Chemo
			try {
				sentTreatment(stmt, sqlHISTreatmentChemo());
			} catch (Exception e) {
				log("TREATMENT CHEMO : ERROR : " + e.getMessage());
			}
		}
		
	}
	
	/**
	 * Each call reloads the skip list, so it includes rows logged by the treatment kinds that ran
	 * before it.
	 */
	private void sentTreatment(Statement stmt, String sql) throws SQLException, JsonProcessingException {
		
		ResultSet rs = stmt.executeQuery(sql);
		String dat = "";
		
		ArrayList<String> arrKey = logTreatmentRepository.findRecKeyToDayLog();
		
		while (rs.next()) {
			
			// The key leaves out visit_date, so rows that differ only in date share one key, for
			// example 1-2345-67890-12-3|C509|1 for surgery.
			String recKey = rs.getString("cid") + "|" + rs.getString("icd10_code") + "|"
					+ rs.getString("treatment_code");
			
			// The check runs before any object is built.
			if (arrKey.contains(recKey)) {
				continue;
			}
			
			TreatmentHIS treatmentHIS = new TreatmentHIS();

			treatmentHIS.setCid(rs.getString("cid"));
			treatmentHIS.setVisit_date(rs.getString("visit_date"));
			treatmentHIS.setTreatment_code(rs.getString("treatment_code"));
			treatmentHIS.setTreatment_start_date(rs.getString("treatment_start_date"));
			treatmentHIS.setIcd10_code(rs.getString("icd10_code"));

			dat = new ObjectMapper().writeValueAsString(treatmentHIS);
			
			// add log
			LogTreatment log = new LogTreatment();
			
			log.setRecKey(recKey);
			
			// As in the other passes, a failed send is recorded as ERROR and the loop continues.
			try {
				sentDataToAPI("TREATMENT", dat,recKey);
				log.setStatus("SUCCESS");
			} catch (Exception e) {
				log.setStatus("ERROR");
				log.setMessage(e.getMessage());
			}
			
			log.setLogDt(new Date());
			
			logTreatmentRepository.save(log);
		}
	}

	private void sentDataToAPI(String type, String dat, String key) throws Exception {
		
		// Sets both the connect and socket timeouts on Unirest's shared client before every
		// request: 600000 ms, which is ten minutes each.
		Unirest.setTimeouts(600000L, 600000L);
		
		String endpointPath = "";
	    // The three callers each pass one of the three known types. Any other type is logged and
	    // the method returns without sending.
	    if ("PATIENT".equalsIgnoreCase(type)) {
	    	endpointPath = "patient";
	    } else if ("CANCER".equalsIgnoreCase(type)) {
	    	endpointPath = "cancer";
	    } else if ("TREATMENT".equalsIgnoreCase(type)) {
	    	endpointPath = "treatment";
	    } else {
	    	log(type + " : ERROR : NO ENDPOINT ");
	        return;
	    }
		
	    // api.mode defaults to TEST, case-insensitive. Any value other than TEST or PRODUCTION
	    // throws IllegalArgumentException, which the per-record catch records as ERROR.
	    String mode = env.getProperty("api.mode", "TEST");
	    String baseUrl;

	    if ("TEST".equalsIgnoreCase(mode)) {
	    	baseUrl = env.getProperty("api.url.test", "https://canceranywhere.com/caw-gateway/");
	    } else if ("PRODUCTION".equalsIgnoreCase(mode)) {
	    	baseUrl = env.getProperty("api.url.production", "https://canceranywhere.com/caw-gateway-production/");
	    } else {
	        throw new IllegalArgumentException("Invalid API mode: " + mode);
	    }
	    
	    String fullUrl = baseUrl + endpointPath;
	    
	    log("API " + type + " : START : " + new Date());
		
		String user = env.getProperty("api.user");
	    String password = env.getProperty("api.password");
	    // Basic authentication encodes user:password with the platform charset. For example, user
	    // a and password b give a:b, which encodes to YTpi. A missing property becomes the text
	    // null.
	    String apiKey = Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
		
	    // asString blocks until the reply arrives or a timeout occurs. Network errors surface as
	    // exceptions to the caller.
	    HttpResponse<String> response = Unirest.post(fullUrl)
	            .header("Authorization", "Basic " + apiKey)
	            .header("Content-Type", "application/json")
	            .body(dat)
	            .asString();
	        
	    log("API " + type + " : END : " + new Date());

	    // Only status 200 counts as success, so any other code, 201 included, throws.
	    if (response.getStatus() == 200) {
	    	log("API " + type + " : SUCCESS : " + response.getBody() + " : " + key);
	    } else {
	        // The status and response body in this message are what the caller saves as the log
	        // row's message.
	        throw new Exception("API " + type +" : FAIL : " + response.getStatus() + " >> " + response.getBody());
	    }
	}

	private String sqlHISPatient() {
		
		// Selects patients whose clinic visit is dated today, comparing dates as style-103 text.
		// Each visit must have exactly one primary diagnosis (DXTypeKey 1) whose code starts with
		// C, plus a known birth date and a 13-character cid. A null or other gender gives sex_code
		// 1, and only F gives 2. area_code becomes 999999 unless the trimmed subdistrict code is
		// exactly 6 characters. The permanent-address columns repeat the current-address
		// expressions.
		String sql = " SELECT " + 
				"  DISTINCT " + 
				"  P.Code AS hn, " + 
				"  IIF(T.Name = 'นาย', '1', " + 
				"  IIF(T.Name = 'นาง', '2', " + 
				"  IIF(T.Name = 'นางสาว', '3','99'))) AS title_code, " + 
				"  TRIM(PER.FirstName) AS name, " + 
				"  TRIM(PER.LastName) AS last_name, " + 
				"  FORMAT(PER.BirthDT, 'yyyyMMdd') AS birth_date, " + 
				"  CONCAT (SUBSTRING (PER.Cid,1,1),'-',SUBSTRING (PER.Cid,2,4),'-',SUBSTRING (PER.Cid,6,5),'-',SUBSTRING (PER.Cid,11,2),'-',SUBSTRING (PER.Cid,13,1)) AS cid, " + 
				"  IIF(G.Code = 'F','2','1') AS sex_code, " + 
				"  IIF (N.Code IS NULL,'9',IIF (N.Code ='099','1',IIF (N.Code ='044','2',IIF (N.Code ='056','3',IIF (N.Code ='057','4',IIF (N.Code ='048','5',IIF (N.Code ='048','5','8')))))))  AS nationality_code, " + 
				"  TRIM(CONCAT(PER.AddressNo, ' ', IIF(PER.Road IS NULL, '', CONCAT('ถนน ', PER.Road)), ' ', IIF(PER.Soi IS NULL, '', CONCAT('ซอย ', PER.Soi)))) AS address_no, " + 
				"  PER.Moo AS address_moo, " + 
				"  IIF(LEN(TRIM(SD.Code)) != 6 OR SD.Code IS NULL, '999999', TRIM(SD.Code)) AS area_code, " + 
				"  TRIM(CONCAT(PER.AddressNo, ' ', IIF(PER.Road IS NULL, '', CONCAT('ถนน ', PER.Road)), ' ', IIF(PER.Soi IS NULL, '', CONCAT('ซอย ', PER.Soi)))) AS permanent_address_no, " + 
				"  PER.Moo AS permanent_address_moo, " + 
				"  IIF(LEN(TRIM(SD.Code)) != 6 OR SD.Code IS NULL, '999999', TRIM(SD.Code)) AS permanent_area_code, " + 
				"  PER.MobilePhone AS telephone_1, " + 
				"  DATEADD(DAY,0,GETDATE()) AS send_date " + 
				"FROM " + 
				"  dbo.Patient AS P INNER JOIN dbo.Person AS PER ON Per.PersonKey = P.PatientKey " + 
				"  LEFT OUTER JOIN Nationality N ON PER.NationalityKey = N.NationalityKey " + 
				"  INNER JOIN dbo.Visit AS V ON V.PatientKey = P.PatientKey " + 
				"  INNER JOIN dbo.ClinicVisit AS CV ON CV.VisitKey = V.VisitKey " + 
				"  INNER JOIN dbo.ServiceUnit AS SU ON CV.ServiceUnitKey = SU.ServiceUnitKey " + 
				"  LEFT OUTER JOIN Title T ON PER.TitleKey = T.TitleKey" +
				"  LEFT OUTER JOIN Gender G ON PER.GenderKey = G.GenderKey " + 
				"  LEFT OUTER JOIN THSubdistrict SD ON PER.THSubdistrictKey = SD.THSubdistrictKey " +
				" WHERE  " + 
				"  PER.BirthDT IS NOT NULL" +    
				" AND CONVERT(VARCHAR, CV.DocDT, 103) = CONVERT(VARCHAR, DATEADD(DAY,0,GETDATE()) , 103) " + 
				"    AND LEN(TRIM(PER.Cid)) = 13 " + 
				"    AND CV.ClinicVisitKey IN (SELECT DISTINCT ClinicVisit.ClinicVisitKey FROM CNDX " + 
				"    INNER JOIN ClinicVisit ON CNDX.ClinicVisitKey = ClinicVisit.ClinicVisitKey " + 
				"    WHERE " + 
				"    CONVERT(VARCHAR, ClinicVisit.DocDT, 103) = CONVERT(VARCHAR, DATEADD(DAY,0,GETDATE()), 103) " + 
				"    AND CNDX.DXTypeKey = '1' AND UPPER(CNDX.Icd10Code) LIKE 'C%') " + 
				"AND (SELECT COUNT(*) FROM CNDX D WHERE D.ClinicVisitKey = CV.ClinicVisitKey AND D.DXTypeKey = '1' AND UPPER(D.Icd10Code) LIKE 'C%') = 1 ";

		// The view must provide the same column aliases that sentDataPatient reads.
		String sqlVw = "SELECT * FROM vw_patient_tcb";

		String table = env.getProperty("table.type", "QUERY");

		// table.type defaults to QUERY. Any other value, compared case-insensitively, selects the
		// view.
		return "QUERY".equalsIgnoreCase(table) ? sql : sqlVw;
	}
	
	private String sqlHISCancer() {
		
		// Uses the same today-only filter and the same single-primary-C-diagnosis rule as the
		// patient query. That rule is what lets the icd10_code and stage subqueries each return
		// one value. Stage codes 1 to 4 and 9 pass through unchanged, and sub-stages map to two
		// digits, for example 1A to 10 and 2B to 23. Code 8 gives an empty stage, sets recurrent
		// to 1 and uses the visit date as recurrent_date. behaviour_code is fixed at 3, and
		// diagnosis, morphology, grade and summary are empty.
		String sql = "  SELECT  " + 
				"  DISTINCT " + 
				"  CASE WHEN M.MCKey ='12' THEN '1' WHEN M.MCKey ='76' THEN '4' WHEN M.MCKey ='1' THEN '2' WHEN M.MCKey ='4' THEN '4' WHEN M.MCKey ='31' THEN '2' WHEN M.MCKey ='6' THEN '3' WHEN M.MCKey ='33' THEN '2' WHEN M.MCKey ='66' THEN '4' WHEN M.MCKey ='82' THEN '4' WHEN M.MCKey ='32' THEN '2' WHEN M.MCKey ='7' THEN '2' WHEN M.MCKey ='101' THEN '4' WHEN M.MCKey ='2' THEN '2' WHEN M.MCKey ='15' THEN '2' WHEN M.MCKey ='10' THEN '4' WHEN M.MCKey ='78' THEN '3' WHEN M.MCKey ='19' THEN '2' ELSE '9' END AS finance_support_code, " + 
				"  SU.Name AS clinic_visit,  " + 
				"  CONCAT (SUBSTRING (PER.Cid,1,1),'-',SUBSTRING (PER.Cid,2,4),'-',SUBSTRING (PER.Cid,6,5),'-',SUBSTRING (PER.Cid,11,2),'-',SUBSTRING (PER.Cid,13,1)) AS cid, " + 
				"  FORMAT(CV.DocDT, 'yyyyMMdd' ) AS visit_date, " + 
				"  '' AS diagnosis_code,  " + 
				"  '' AS morphology,  " + 
				"  '3' AS behaviour_code,  " + 
				"  '' AS grade, " + 
				"  CASE WHEN CSx.Code ='1' THEN '1' WHEN CSx.Code ='2' THEN '2' WHEN CSx.Code ='3' THEN '3' WHEN CSx.Code ='4' THEN '4' WHEN CSx.Code ='9' THEN '9' WHEN CSx.Code ='1A' THEN '10' WHEN CSx.Code ='1A1' THEN '11' WHEN CSx.Code ='1A2' THEN '12' WHEN CSx.Code ='1B' THEN '13' WHEN CSx.Code ='1B1' THEN '14' WHEN CSx.Code ='1B2' THEN '15' WHEN CSx.Code ='1C' THEN '16' WHEN CSx.Code ='2A' THEN '20' WHEN CSx.Code ='2A1' THEN '21' WHEN CSx.Code ='2A2' THEN '22' WHEN CSx.Code ='2B' THEN '23' WHEN CSx.Code ='2C' THEN '24' WHEN CSx.Code ='3A' THEN '30' WHEN CSx.Code ='3B' THEN '31' WHEN CSx.Code ='3C' THEN '32' WHEN CSx.Code ='3C1' THEN '33' WHEN CSx.Code ='3C2' THEN '34' WHEN CSx.Code ='4A' THEN '40' WHEN CSx.Code ='4A1' THEN '41' WHEN CSx.Code ='4A2' THEN '42' WHEN CSx.Code ='4B' THEN '43' WHEN CSx.Code ='4C' THEN '44' WHEN CSx.Code ='3A1' THEN '3' WHEN CSx.Code ='3A2' THEN '3' WHEN CSx.Code ='1A3' THEN '1' WHEN CSx.Code ='1B3' THEN '1' ELSE '' END AS stage, " + 
				"  DI.CancerTumorCode AS t, " + 
				"  DI.CancerNodeCode AS n, " + 
				"  DI.CancerMetaCode AS m, " + 
				"  IIF(CSx.Code = '8', '1','') recurrent, " + 
				"  IIF(CSx.Code = '8', FORMAT(CV.DocDT, 'yyyyMMdd' ), '') AS recurrent_date, " + 
				"  '' AS clinical_summary, " + 
				"  (SELECT UPPER(REPLACE(D.Icd10Code, '.', '')) " + 
				"  FROM CNDX D WHERE D.ClinicVisitKey = CV.ClinicVisitKey AND D.DXTypeKey = '1' AND UPPER(D.Icd10Code) LIKE 'C%')  AS icd10_code, " + 
				"  DATEADD(DAY,0,GETDATE()) AS send_date " + 
				"FROM " + 
				"  dbo.Patient AS P INNER JOIN dbo.Person AS PER ON Per.PersonKey = P.PatientKey " + 
				"  INNER JOIN dbo.Visit AS V ON V.PatientKey = P.PatientKey " + 
				"  INNER JOIN dbo.ClinicVisit AS CV ON CV.VisitKey = V.VisitKey " + 
				"  INNER JOIN dbo.ServiceUnit AS SU ON CV.ServiceUnitKey = SU.ServiceUnitKey " + 
				"  LEFT OUTER JOIN Title T ON PER.TitleKey = T.TitleKey " + 
				"LEFT OUTER JOIN CancerStage CSx ON (SELECT CS.Code FROM CNDX D INNER JOIN CancerStage CS ON D.CancerStageKey = CS.CancerStageKey WHERE D.ClinicVisitKey = CV.ClinicVisitKey AND D.DXTypeKey = '1' AND UPPER(D.Icd10Code) LIKE 'C%') = CSx.Code " + 
				"  INNER JOIN CNDX DI ON DI.ClinicVisitKey = CV.ClinicVisitKey AND DI.DXTypeKey = '1' AND UPPER(DI.Icd10Code) LIKE 'C%' " + 
				"  INNER JOIN VisitMC VMC ON VMC.VisitMCKey = CV.MainVisitMCKey " + 
				"  INNER JOIN PatientMC PMC ON PMC.PatientMCKey = VMC.PatientMCKey " + 
				"  INNER JOIN MC M ON M.MCKey = PMC.MCKey " + 
				"WHERE    " + 
				"   CONVERT(VARCHAR, CV.DocDT, 103) = CONVERT(VARCHAR, (DATEADD(DAY,0,GETDATE())), 103) " + 
				" AND LEN(TRIM(PER.Cid)) = 13 " + 
				"AND CV.ClinicVisitKey IN (SELECT DISTINCT ClinicVisit.ClinicVisitKey FROM CNDX " + 
				"INNER JOIN ClinicVisit ON CNDX.ClinicVisitKey = ClinicVisit.ClinicVisitKey " + 
				"WHERE  " + 
				"  CONVERT(VARCHAR, ClinicVisit.DocDT, 103) = CONVERT(VARCHAR, (DATEADD(DAY,0,GETDATE())), 103)  " + 
				"   AND CNDX.DXTypeKey = '1' AND UPPER(CNDX.Icd10Code) LIKE 'C%') " + 
				"AND (SELECT COUNT(*) FROM CNDX D WHERE D.ClinicVisitKey = CV.ClinicVisitKey AND D.DXTypeKey = '1' AND UPPER(D.Icd10Code) LIKE 'C%') = 1";
		
		String sqlVw = "SELECT * FROM vw_cancer_tcb" ;

		String table = env.getProperty("table.type", "QUERY");

		// The same table.type switch as the patient query.
		return "QUERY".equalsIgnoreCase(table) ? sql : sqlVw;
	}
	
	private String sqlHISTreatmentChemo() {
		// Selects today's clinic visits, comparing dates as style-112 text. The visit's service
		// unit must be in treatment.chemo.unit, which is pasted into the SQL as written, so it
		// must be a comma-separated list of SQL literals. The outer filter drops visits that have
		// no primary diagnosis starting with C.
		String sql = "SELECT * FROM ( SELECT   " + 
				"   CONCAT (SUBSTRING (PER.Cid,1,1),'-',SUBSTRING (PER.Cid,2,4),'-',SUBSTRING (PER.Cid,6,5),'-',SUBSTRING (PER.Cid,11,2),'-',SUBSTRING (PER.Cid,13,1)) AS cid, " + // จัดรูปแบบเลข cid คั่นด้วยเครื่องหมาย -
				"  FORMAT(CV.DocDT, 'yyyyMMdd' ) AS visit_date,  " + 
				"    '3' AS treatment_code, " + // รหัสวิธีการรักษา 1 คือ ผ่าตัด 2 คือ ฉายแสง 3 คือ เคมีบำบัด 9 คือ อื่น ๆ
				"  FORMAT(CV.DocDT, 'yyyyMMdd' ) AS treatment_start_date, " + 
				"  (SELECT UPPER(REPLACE(D.Icd10Code, '.', ''))  " + 
				"  FROM CNDX D WHERE D.ClinicVisitKey = CV.ClinicVisitKey AND D.DXTypeKey = '1' AND UPPER(D.Icd10Code) LIKE 'C%')  AS icd10_code " + 
				" FROM ClinicVisit CV INNER JOIN Patient P ON CV.PatientKey = P.PatientKey INNER JOIN Person PER ON PER.PersonKey = P.PatientKey " + 
				"WHERE CONVERT(VARCHAR, CV.DocDT, 112) = CONVERT(VARCHAR, DATEADD(DAY,0,GETDATE()), 112) " + 
				"   AND CV.ServiceUnitKey IN (" + env.getProperty("treatment.chemo.unit") + ") " + 
				"   AND CV.ClinicVisitSKey != 32 ) DAT WHERE icd10_code IS NOT NULL " ;
		
		String sqlVw = "SELECT * FROM vw_treatment_chemo_tcb" ;
		
		String table = env.getProperty("table.type", "QUERY");

		// The same table.type switch, selecting vw_treatment_chemo_tcb when it is not QUERY.
		return "QUERY".equalsIgnoreCase(table) ? sql : sqlVw;
	}
	
	private String sqlHISTreatmentSurgery() {
		// Selects operating-room requests expected today that are not cancelled and have no
		// AdmitKey. visit_date and treatment_start_date both come from the request's DocDT. The
		// ICD-10 code comes from the linked clinic visit, and the outer filter drops rows where it
		// is null.
		String sql = "SELECT * FROM ( SELECT   " + 
				"   CONCAT (SUBSTRING (PER.Cid,1,1),'-',SUBSTRING (PER.Cid,2,4),'-',SUBSTRING (PER.Cid,6,5),'-',SUBSTRING (PER.Cid,11,2),'-',SUBSTRING (PER.Cid,13,1)) AS cid, " + // จัดรูปแบบเลข cid คั่นด้วยเครื่องหมาย -
				"   FORMAT(ORH.DocDT, 'yyyyMMdd' ) AS visit_date,  " + 
				"    '1' AS treatment_code, " + // รหัสวิธีการรักษา 1 คือ ผ่าตัด 2 คือ ฉายแสง 3 คือ เคมีบำบัด 9 คือ อื่น ๆ
				"   FORMAT(ORH.DocDT, 'yyyyMMdd' ) AS treatment_start_date, " + 
				"  (SELECT UPPER(REPLACE(D.Icd10Code, '.', ''))  " + 
				"  FROM CNDX D WHERE D.ClinicVisitKey = CV.ClinicVisitKey AND D.DXTypeKey = '1' AND UPPER(D.Icd10Code) LIKE 'C%')  AS icd10_code " + 
				" FROM ORRequestHeader ORH INNER JOIN Patient P ON ORH.PatientKey = P.PatientKey INNER JOIN Person PER ON PER.PersonKey = P.PatientKey " + 
				"   INNER JOIN ClinicVisit CV ON ORH.VisitKey = CV.ClinicVisitKey " + 
				"WHERE CONVERT(VARCHAR, ORH.ExpectIssueDate, 112) = CONVERT(VARCHAR, DATEADD(DAY,0,GETDATE()), 112) " + 
				"  AND ORH.IsCanceled = 0 " + 
				" AND ORH.AdmitKey IS NULL ) DAT WHERE icd10_code IS NOT NULL " ;
		
		String sqlVw = "SELECT * FROM vw_treatment_surgery_tcb" ;
		
		String table = env.getProperty("table.type", "QUERY");

		// The same table.type switch, selecting vw_treatment_surgery_tcb when it is not QUERY.
		return "QUERY".equalsIgnoreCase(table) ? sql : sqlVw;
	}
	
	private String sqlHISTreatmentRadiation() {
		// Selects discharged clinic visits dated today. The service unit must be in
		// treatment.radi.unit and CCKey must be in treatment.radi.cckey, and both lists are pasted
		// into the SQL as written. Rows without a primary diagnosis starting with C are dropped.
		String sql = "SELECT * FROM ( SELECT    " + 
				"   CONCAT (SUBSTRING (PER.Cid,1,1),'-',SUBSTRING (PER.Cid,2,4),'-',SUBSTRING (PER.Cid,6,5),'-',SUBSTRING (PER.Cid,11,2),'-',SUBSTRING (PER.Cid,13,1)) AS cid, " + // จัดรูปแบบเลข cid คั่นด้วยเครื่องหมาย -
				"   FORMAT(CV.DocDT, 'yyyyMMdd' ) AS visit_date,  " + 
				"    '2' AS treatment_code, " + // รหัสวิธีการรักษา 1 คือ ผ่าตัด 2 คือ ฉายแสง 3 คือ เคมีบำบัด 9 คือ อื่น ๆ
				"   FORMAT(CV.DocDT, 'yyyyMMdd' ) AS treatment_start_date, " + 
				"  (SELECT UPPER(REPLACE(D.Icd10Code, '.', ''))  " + 
				"  FROM CNDX D WHERE D.ClinicVisitKey = CV.ClinicVisitKey AND D.DXTypeKey = '1' AND UPPER(D.Icd10Code) LIKE 'C%')  AS icd10_code " + 
				" FROM ClinicVisit CV INNER JOIN Patient P ON CV.PatientKey = P.PatientKey INNER JOIN Person PER ON PER.PersonKey = P.PatientKey " + 
				"WHERE CV.DischargeDT IS NOT NULL " + 
				"    AND CONVERT(VARCHAR, CV.DocDT, 112) = CONVERT(VARCHAR, DATEADD(DAY,0,GETDATE()), 112) " +
				"    AND CV.ServiceUnitKey IN (" + env.getProperty("treatment.radi.unit") + ") " +
				"   AND CV.CCKey IN (" + env.getProperty("treatment.radi.cckey") + ") ) DAT WHERE icd10_code IS NOT NULL" ;
		
		String sqlVw = "SELECT * FROM vw_treatment_radiation_tcb" ;
		
		String table = env.getProperty("table.type", "QUERY");

		// The same table.type switch, selecting vw_treatment_radiation_tcb when it is not QUERY.
		return "QUERY".equalsIgnoreCase(table) ? sql : sqlVw;
	}
}
