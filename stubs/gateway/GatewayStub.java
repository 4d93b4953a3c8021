/*
 * Stand-in for the cancer registry gateway, for tests and local runs only: a small HTTP server on
 * this machine, not the real HTTPS gateway. Under a test base path (/caw-gateway/) and a
 * production one (/caw-gateway-production/) it takes POSTs to patient, cancer and treatment,
 * checks their Basic auth against the user and password it was started with (401 otherwise) and
 * that the body is JSON (400 otherwise), keeps each body and answers 200 with it. A GET on the
 * same path lists what that path received, as a JSON array.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=gateway.GatewayStub -Dexec.args="8090 caw caw"
 */
package gateway;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class GatewayStub {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Gateway stand-in on http://localhost:" + server.getAddress().getPort()
				+ "/caw-gateway/ and /caw-gateway-production/");
	}

	public static HttpServer start(int port, String user, String password) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		for (String base : new String[] { "/caw-gateway/", "/caw-gateway-production/" }) {
			for (String kind : new String[] { "patient", "cancer", "treatment" }) {
				List<String> received = new ArrayList<>();
				server.createContext(base + kind, exchange -> handle(exchange, expected, received));
			}
		}
		server.start();
		return server;
	}

	private static synchronized void handle(HttpExchange exchange, String expected, List<String> received) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if ("GET".equals(exchange.getRequestMethod())) {
			reply(exchange, 200, "[" + String.join(",", received) + "]");
		} else if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			reply(exchange, 401, "{\"message\":\"Unauthorized\"}");
		} else if (!isJson(body)) {
			reply(exchange, 400, "{\"message\":\"Body is not JSON\"}");
		} else {
			received.add(body);
			reply(exchange, 200, "{\"message\":\"Received\",\"data\":" + body + "}");
		}
	}

	private static boolean isJson(String body) {
		try {
			return !body.isBlank() && new ObjectMapper().readTree(body) != null;
		} catch (IOException e) {
			return false;
		}
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
