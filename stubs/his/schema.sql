-- Schema of the HIS stand-in (H2 in MSSQLServer mode, opened through his.HisDriver): only the dbo
-- tables and columns that MainServiceImpl's queries read, and tables standing for the five
-- vw_*_tcb views with the columns the service reads from them. Not the real HIS schema.
CREATE SCHEMA IF NOT EXISTS dbo;
SET SCHEMA dbo;

CREATE TABLE IF NOT EXISTS Title (TitleKey INT PRIMARY KEY, Name NVARCHAR(50));
CREATE TABLE IF NOT EXISTS Gender (GenderKey INT PRIMARY KEY, Code VARCHAR(5));
CREATE TABLE IF NOT EXISTS Nationality (NationalityKey INT PRIMARY KEY, Code VARCHAR(5));
CREATE TABLE IF NOT EXISTS THSubdistrict (THSubdistrictKey INT PRIMARY KEY, Code VARCHAR(10));
CREATE TABLE IF NOT EXISTS Person (PersonKey INT PRIMARY KEY, TitleKey INT, FirstName NVARCHAR(100),
  LastName NVARCHAR(100), BirthDT DATETIME, Cid VARCHAR(20), GenderKey INT, NationalityKey INT,
  AddressNo NVARCHAR(50), Road NVARCHAR(100), Soi NVARCHAR(100), Moo NVARCHAR(20), THSubdistrictKey INT,
  MobilePhone VARCHAR(20));
CREATE TABLE IF NOT EXISTS Patient (PatientKey INT PRIMARY KEY, Code VARCHAR(20));
CREATE TABLE IF NOT EXISTS Visit (VisitKey INT PRIMARY KEY, PatientKey INT);
CREATE TABLE IF NOT EXISTS ServiceUnit (ServiceUnitKey INT PRIMARY KEY, Name NVARCHAR(100));
CREATE TABLE IF NOT EXISTS MC (MCKey INT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS PatientMC (PatientMCKey INT PRIMARY KEY, MCKey INT);
CREATE TABLE IF NOT EXISTS VisitMC (VisitMCKey INT PRIMARY KEY, PatientMCKey INT);
CREATE TABLE IF NOT EXISTS ClinicVisit (ClinicVisitKey INT PRIMARY KEY, VisitKey INT, PatientKey INT,
  ServiceUnitKey INT, DocDT DATETIME, DischargeDT DATETIME, MainVisitMCKey INT, ClinicVisitSKey INT, CCKey INT);
CREATE TABLE IF NOT EXISTS CancerStage (CancerStageKey INT PRIMARY KEY, Code VARCHAR(5));
CREATE TABLE IF NOT EXISTS CNDX (ClinicVisitKey INT, DXTypeKey INT, Icd10Code VARCHAR(10), CancerStageKey INT,
  CancerTumorCode VARCHAR(10), CancerNodeCode VARCHAR(10), CancerMetaCode VARCHAR(10));
CREATE TABLE IF NOT EXISTS ORRequestHeader (PatientKey INT, VisitKey INT, DocDT DATETIME, ExpectIssueDate DATETIME,
  IsCanceled BIT, AdmitKey INT);

CREATE TABLE IF NOT EXISTS vw_patient_tcb (hn VARCHAR(20), title_code VARCHAR(5), name NVARCHAR(100),
  last_name NVARCHAR(100), birth_date VARCHAR(8), cid VARCHAR(20), sex_code VARCHAR(5), nationality_code VARCHAR(5),
  address_no NVARCHAR(200), address_moo NVARCHAR(20), area_code VARCHAR(10), permanent_address_no NVARCHAR(200),
  permanent_address_moo NVARCHAR(20), permanent_area_code VARCHAR(10), telephone_1 VARCHAR(20), send_date VARCHAR(30));
CREATE TABLE IF NOT EXISTS vw_cancer_tcb (clinic_visit NVARCHAR(100), cid VARCHAR(20), visit_date VARCHAR(8),
  diagnosis_code VARCHAR(10), morphology VARCHAR(10), behaviour_code VARCHAR(5), stage VARCHAR(5), grade VARCHAR(5),
  t VARCHAR(10), n VARCHAR(10), m VARCHAR(10), recurrent VARCHAR(5), recurrent_date VARCHAR(8),
  clinical_summary NVARCHAR(200), icd10_code VARCHAR(10), send_date VARCHAR(30), finance_support_code VARCHAR(5));
CREATE TABLE IF NOT EXISTS vw_treatment_chemo_tcb (cid VARCHAR(20), visit_date VARCHAR(8), treatment_code VARCHAR(5),
  treatment_start_date VARCHAR(8), icd10_code VARCHAR(10));
CREATE TABLE IF NOT EXISTS vw_treatment_surgery_tcb (cid VARCHAR(20), visit_date VARCHAR(8), treatment_code VARCHAR(5),
  treatment_start_date VARCHAR(8), icd10_code VARCHAR(10));
CREATE TABLE IF NOT EXISTS vw_treatment_radiation_tcb (cid VARCHAR(20), visit_date VARCHAR(8), treatment_code VARCHAR(5),
  treatment_start_date VARCHAR(8), icd10_code VARCHAR(10));
