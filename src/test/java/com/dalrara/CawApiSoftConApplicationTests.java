/*
 * Runs the application with its real wiring against the MariaDB log database of
 * application.properties, the HIS stand-in (stubs/his, loaded with schema.sql and example.sql) and
 * a gateway stand-in (stubs/gateway) started anew for each test. Settings a test changes go into a
 * property source that is dropped after it.
 */
package com.dalrara;

import static org.assertj.core.api.Assertions.assertThat;

import com.dalrara.model.LogData;
import com.dalrara.repository.LogCancerRepository;
import com.dalrara.repository.LogDataRepository;
import com.dalrara.repository.LogPatientRepository;
import com.dalrara.repository.LogTreatmentRepository;
import com.dalrara.schedule.SentData;
import com.sun.net.httpserver.HttpServer;

import gateway.GatewayStub;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"his_softcon.driverClassName=his.HisDriver", "his_softcon.jdbc.url=jdbc:his:mem:his;DB_CLOSE_DELAY=-1",
		"scheduled.time=-" })
class CawApiSoftConApplicationTests {

	// Static so the property suppliers and gatewayUrl can read it; it is replaced before each
	// test, so its port changes from test to test.
	static HttpServer gateway;

	@Autowired
	TestRestTemplate rest;
	@Autowired
	ConfigurableEnvironment env;
	@Autowired
	SentData sentData;
	@Autowired
	LogPatientRepository logPatientRepository;
	@Autowired
	LogCancerRepository logCancerRepository;
	@Autowired
	LogTreatmentRepository logTreatmentRepository;
	@Autowired
	LogDataRepository logDataRepository;

	// The same map is handed to the MapPropertySource in startGatewayAndClearLogs, so a put made
	// during a test takes effect on the next property read. JUnit makes a new instance for each
	// test method, so the map starts empty each time.
	final Map<String, Object> settings = new HashMap<>();

	// Must run before the Spring context opens HIS connections. DB_CLOSE_DELAY=-1 keeps the
	// in-memory database named his alive after this connection closes. The HIS URL in the test
	// properties reaches that same database through HisDriver.
	@BeforeAll
	static void loadHis() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:his;DB_CLOSE_DELAY=-1;MODE=MSSQLServer", "sa", "his")) {
			conn.createStatement().execute("RUNSCRIPT FROM 'stubs/his/schema.sql'");
			conn.createStatement().execute("RUNSCRIPT FROM 'stubs/his/example.sql'");
		}
	}

	@DynamicPropertySource
	static void gatewayUrls(DynamicPropertyRegistry registry) {
		// Each supplier reads the gateway port when the property is read, so the URLs follow the
		// server started for the current test.
		registry.add("api.url.test", () -> gatewayUrl("/caw-gateway/"));
		registry.add("api.url.production", () -> gatewayUrl("/caw-gateway-production/"));
	}

	static String gatewayUrl(String path) {
		return "http://localhost:" + gateway.getAddress().getPort() + path;
	}

	@BeforeEach
	void startGatewayAndClearLogs() throws Exception {
		// Port 0 lets the system choose a free port. Sending with a password other than caw gets a
		// 401, as failedSendIsLoggedAsError shows.
		gateway = GatewayStub.start(0, "caw", "caw");
		// addFirst gives the test settings priority over every other property source.
		env.getPropertySources().addFirst(new MapPropertySource("test", settings));
		clearLogs();
	}

	@AfterEach
	void stopGateway() {
		env.getPropertySources().remove("test");
		gateway.stop(0);
	}

	// The log tables live in a database shared by all tests and are not rolled back, so counts
	// would include earlier runs without this.
	void clearLogs() {
		logPatientRepository.deleteAll();
		logCancerRepository.deleteAll();
		logTreatmentRepository.deleteAll();
		logDataRepository.deleteAll();
	}

	String get(String path) {
		return rest.getForObject(path, String.class);
	}

	// A GET on a gateway path returns everything that path has received, as a JSON array.
	String received(String path) {
		return rest.getForObject(gatewayUrl(path), String.class);
	}

	// Counts open sessions on the HIS database, including the one this query opens. A result of 1
	// therefore means the application left none of its own connections open.
	static long hisSessions() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:his", "sa", "his");
				ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
			rs.next();
			return rs.getLong(1);
		}
	}

	// Limit -1 keeps trailing empty pieces, so the piece count is always one more than the number
	// of matches. For example, splitting a"hn"b"hn" on "hn" gives 3 pieces, which counts as 2.
	static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	List<String> patientStatus() {
		return logPatientRepository.findAll().stream().map(l -> l.getStatus() + " " + l.getMessage()).collect(Collectors.toList());
	}

	List<String> statuses() {
		return java.util.stream.Stream.of(patientStatus(),
				logCancerRepository.findAll().stream().map(l -> l.getStatus() + " " + l.getMessage()).collect(Collectors.toList()),
				logTreatmentRepository.findAll().stream().map(l -> l.getStatus() + " " + l.getMessage()).collect(Collectors.toList()))
				.flatMap(List::stream).collect(Collectors.toList());
	}

	// Counts one key that appears once per record of each kind. "SUCCESS null" is a success row
	// whose message is null.
	void assertAllSentToTest(int patients, int cancers, int treatments) {
		assertThat(count(received("/caw-gateway/patient"), "\"hn\"")).isEqualTo(patients);
		assertThat(count(received("/caw-gateway/cancer"), "\"clinic_visit\"")).isEqualTo(cancers);
		assertThat(count(received("/caw-gateway/treatment"), "\"treatment_code\"")).isEqualTo(treatments);
		assertThat(statuses()).hasSize(patients + cancers + treatments).allMatch(s -> s.equals("SUCCESS null"));
	}

	@Test
	void welcomeEchoesForwardedAddressElseRemoteAddress() {
		HttpHeaders headers = new HttpHeaders();
		headers.set("X-FORWARDED-FOR", "10.1.2.3");
		// A forwarded address takes precedence; without that header, the loopback remote address
		// is echoed.
		assertThat(rest.exchange("/", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody())
				.isEqualTo("Project {CAW API for HIS} build 202505131633. Welcome >> 10.1.2.3 << ");
		assertThat(get("/")).isEqualTo("Project {CAW API for HIS} build 202505131633. Welcome >> 127.0.0.1 << ");
	}

	@Test
	void testConnectionRunsPatientQueryOrReportsTheError() {
		// Changing the driver class makes the error text the class name.
		assertThat(get("/test")).isEqualTo("Test Connection >> 0");
		settings.put("his_softcon.driverClassName", "no.such.Driver");
		assertThat(get("/test")).isEqualTo("Test Connection Error >> no.such.Driver");
	}

	@Test
	void forceSendsTodaysPatientsCancersAndTreatments() throws Exception {
		assertThat(get("/force")).isEqualTo("Force Send Data Success");
		String patients = received("/caw-gateway/patient");
		assertThat(patients).contains("\"cid\":\"1-2345-67890-12-3\"", "\"cid\":\"3-2109-87654-32-1\"", "\"title_code\":\"3\"");
		assertThat(received("/caw-gateway/cancer")).contains("\"icd10_code\":\"C509\"", "\"t\":\"T2\"", "\"stage\":\"23\"", "\"recurrent\":\"1\"");
		assertThat(received("/caw-gateway/treatment")).contains("C509\"", "\"treatment_code\":\"1\"", "\"treatment_code\":\"2\"",
				"\"treatment_code\":\"3\"");
		assertAllSentToTest(2, 2, 3);
		// Each key is cid|icd10|treatment code, one for each treatment logged today.
		assertThat(logTreatmentRepository.findRecKeyToDayLog()).containsExactlyInAnyOrder("1-2345-67890-12-3|C509|1",
				"3-2109-87654-32-1|C341|2", "1-2345-67890-12-3|C509|3");
		assertThat(logDataRepository.findAll()).extracting(LogData::getLogData).anyMatch(l -> l.startsWith("API PATIENT : SUCCESS : "));
		assertThat(hisSessions()).isEqualTo(1);
	}

	@Test
	void failingTreatmentKindIsLoggedAndTheOthersStillRun() {
		// An empty chemo unit makes only the chemo pass fail. Treatment code 3 is then missing
		// from the log, while codes 1 and 2 are still sent.
		settings.put("treatment.chemo.unit", "");
		get("/force");
		assertThat(logTreatmentRepository.findRecKeyToDayLog()).containsExactlyInAnyOrder("1-2345-67890-12-3|C509|1",
				"3-2109-87654-32-1|C341|2");
		assertThat(logDataRepository.findAll()).extracting(LogData::getLogData).anyMatch(l -> l.startsWith("TREATMENT CHEMO : ERROR : "));
	}

	@Test
	void secondSendOnTheSameDaySkipsLoggedKeys() {
		get("/force");
		get("/force");
		// The counts stay at 2, 2 and 3 after two sends, which shows the second send posted
		// nothing and logged nothing.
		assertAllSentToTest(2, 2, 3);
	}

	@Test
	void scheduledSendRunsThePassesBetweenMarkers() {
		// Calls the scheduled job directly instead of waiting for its timer.
		sentData.sentData();
		// recId is an identity column, so sorting by it gives the order the steps were logged.
		List<String> steps = logDataRepository.findAll(Sort.by("recId")).stream().map(LogData::getLogData).collect(Collectors.toList());
		assertThat(steps.get(0)).isEqualTo("--- API_CRON_JOB_START");
		assertThat(steps.get(steps.size() - 1)).isEqualTo("--- API_CRON_JOB_END");
		assertAllSentToTest(2, 2, 3);
	}

	@Test
	void failedSendIsLoggedAsError() {
		settings.put("api.password", "wrong");
		get("/force");
		// The stub stores nothing for a 401, so its list stays empty. All 7 records, 2 + 2 + 3,
		// are logged as errors.
		assertThat(received("/caw-gateway/patient")).isEqualTo("[]");
		assertThat(patientStatus()).containsOnly("ERROR API PATIENT : FAIL : 401 >> {\"message\":\"Unauthorized\"}");
		assertThat(statuses()).hasSize(7).allMatch(s -> s.startsWith("ERROR API "));
	}

	@Test
	void apiModeChoosesTheGatewayOrFailsEveryRecord() {
		settings.put("api.mode", "production");
		get("/force");
		assertThat(received("/caw-gateway/patient")).isEqualTo("[]");
		// Treatment posts are counted by "cid" here, since the production path has its own record
		// of what it received.
		assertThat(count(received("/caw-gateway-production/patient"), "\"hn\"")).isEqualTo(2);
		assertThat(count(received("/caw-gateway-production/treatment"), "\"cid\"")).isEqualTo(3);

		// Clears the logs between the two sends so that the 7 statuses come only from the second
		// send.
		clearLogs();
		settings.put("api.mode", "STAGING");
		get("/force");
		assertThat(statuses()).hasSize(7).containsOnly("ERROR Invalid API mode: STAGING");
	}

	@Test
	void otherTableTypeReadsTheViews() {
		// Reading from the views yields a different set: 1 patient, 1 cancer and 3 treatments.
		settings.put("table.type", "VIEW");
		get("/force");
		assertThat(received("/caw-gateway/patient")).contains("\"hn\":\"HN0009\"");
		assertThat(received("/caw-gateway/cancer")).contains("\"icd10_code\":\"C189\"");
		assertAllSentToTest(1, 1, 3);
	}
}
