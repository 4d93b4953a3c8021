-- Example rows for the HIS stand-in, dated the day they are loaded, since the service reads
-- today's visits: two patients, each with one primary cancer diagnosis (patient 1 also a secondary
-- one); patient 1 has a surgery request and a chemo visit (service unit 1), patient 2 a discharged
-- radiation visit (service unit 2, CCKey 5), and one row in each vw_*_tcb table for table.type=VIEW.
-- Load it after schema.sql.
SET SCHEMA dbo;

INSERT INTO Title VALUES (1, 'นาย'), (2, 'นางสาว');
INSERT INTO Gender VALUES (1, 'M'), (2, 'F');
INSERT INTO Nationality VALUES (1, '099');
INSERT INTO THSubdistrict VALUES (1, '100101');
INSERT INTO Person VALUES
  (1, 1, 'Somchai ', 'Jaidee', '1970-05-01', '1234567890123', 1, 1, '12/3', 'Sukhumvit', NULL, '4', 1, '0811111111'),
  (2, 2, 'Suda', 'Rakdee', '1985-11-20', '3210987654321', 2, 1, '45', NULL, 'Soi 7', NULL, NULL, '0822222222');
INSERT INTO Patient VALUES (1, 'HN0001'), (2, 'HN0002');
INSERT INTO Visit VALUES (1, 1), (2, 2);
INSERT INTO ServiceUnit VALUES (1, 'Oncology'), (2, 'Radiotherapy');
INSERT INTO MC VALUES (12), (6);
INSERT INTO PatientMC VALUES (1, 12), (2, 6);
INSERT INTO VisitMC VALUES (1, 1), (2, 2);
INSERT INTO ClinicVisit VALUES
  (11, 1, 1, 1, CURRENT_TIMESTAMP, NULL, 1, 1, 1),
  (12, 2, 2, 2, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 2, 1, 5);
INSERT INTO CancerStage VALUES (1, '2B'), (2, '8');
INSERT INTO CNDX VALUES (11, 1, 'C50.9', 1, 'T2', 'N1', 'M0'), (11, 2, 'D05.1', NULL, 'T1', 'N0', 'M0'),
  (12, 1, 'c34.1', 2, 'T3', 'N0', 'M0');
INSERT INTO ORRequestHeader VALUES (1, 11, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 0, NULL);

INSERT INTO vw_patient_tcb VALUES ('HN0009', '1', 'View', 'Patient', '19600101', '9-9999-99999-99-9', '1', '1',
  '9', NULL, '999999', '9', NULL, '999999', NULL, FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss'));
INSERT INTO vw_cancer_tcb VALUES ('Oncology', '9-9999-99999-99-9', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), '', '', '3',
  '1', '', 'T1', 'N0', 'M0', '', '', '', 'C189', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss'), '2');
INSERT INTO vw_treatment_surgery_tcb VALUES ('9-9999-99999-99-9', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), '1',
  FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), 'C189');
INSERT INTO vw_treatment_radiation_tcb VALUES ('9-9999-99999-99-9', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), '2',
  FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), 'C189');
INSERT INTO vw_treatment_chemo_tcb VALUES ('9-9999-99999-99-9', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), '3',
  FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), 'C189');
