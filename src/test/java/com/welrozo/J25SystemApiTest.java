/*
 * Each test checks the service's system endpoints over HTTP. It reads machine telemetry, sends
 * device actions, renames extensions through the data API, fetches the phone page and checks area
 * selection. `ok` posts with the given token, which is null for the `/app` paths that need none,
 * and insists on 200. `sentToSwitch` asks an XML-RPC endpoint on local port 8089 for the last
 * command it received, so the device test can check the exact command text. The area test seeds
 * users, coordinates and SIP registrations, then reads the telemetry database directly over JDBC.
 */
package com.welrozo;

import static com.welrozo.J14UnifiedCommunicationsTest.sql;
import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J25: system information, device app API, data API, phone page. */
class J25SystemApiTest {

	private static JsonNode ok(String path, String token, Object body) {
		HttpResponse<String> response = RunningService.post(path, token, body instanceof String ? (String) body : RunningService.body(body));
		assertEquals(200, response.statusCode(), path + " " + response.body());
		return json(response);
	}

	/** What the switch stand-in was last sent, as its XML-RPC answer. */
	private static String sentToSwitch() throws Exception {
		// This is an XML-RPC method call with an empty parameter list.
		String call = "<?xml version=\"1.0\"?><methodCall><methodName>standin.sent</methodName><params></params></methodCall>";
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8089/RPC2")).header("Content-Type", "text/xml")
				.POST(HttpRequest.BodyPublishers.ofString(call)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void systemInformationIsReadFromTheMachine() {
		String base = "/api/v2/telemetry/systemInfo";
		// Telemetry values depend on the machine, so only their sign or label is checked.
		assertTrue(ok(base + "/runningProcess", adminToken(), "").path("data").get(0).path("attributeValue").asInt() > 0);
		assertEquals("CPU Usage Percentage", ok(base + "/cpuInfo", adminToken(), "").path("data").path("attributeName").asText());
		JsonNode memory = ok(base + "/realMemory", adminToken(), "").path("data");
		assertEquals("Total Real Memory (GB)", memory.get(0).path("attributeName").asText());
		assertTrue(ok(base + "/diskStorage", adminToken(), "").path("data").get(0).path("attributeValue").asInt() > 0);
		// the time since start, as the uptime line gives it, without the separator that follows it
		String uptime = ok(base + "/uptime", adminToken(), "").path("data").get(0).path("attributeValue").asText();
		assertFalse(uptime.endsWith(" ") || uptime.endsWith(","), uptime);
		// the device app reads the same without a token
		assertTrue(ok("/app/v2/telemetry/systemInfo/runningProcess", null, "").path("data").size() > 0);

		// The service's own port is certainly open, so it must be reported available; port 1 is
		// expected to be closed and answered with 400.
		int port = URI.create(RunningService.base()).getPort();
		assertEquals("Port is available", ok(base + "/portValidation", adminToken(), Map.of("ipAddress", "127.0.0.1", "portNumber", port)).path("message").asText());
		HttpResponse<String> closed = RunningService.post(base + "/portValidation", adminToken(), RunningService.body(Map.of("ipAddress", "127.0.0.1", "portNumber", 1)));
		assertEquals(400, closed.statusCode());
		assertEquals("Port is not available", json(closed).path("message").asText());
	}

	@Test
	void deviceActionsAreSentToTheSwitch() throws Exception {
		String device = RunningService.unique("dev");
		// Each action must reach the switch as an `extension update` command that names the
		// device, followed by the action word.
		ok("/app/v2/device/action/reset/" + device, null, "");
		assertTrue(sentToSwitch().contains("extension update " + device + " factoryReset"));
		ok("/app/v2/device/action/clearData/" + device, null, "");
		assertTrue(sentToSwitch().contains("extension update " + device + " erase"));
		// A device name containing a space, sent URL-encoded as %20, must be refused.
		assertEquals(400, RunningService.post("/app/v2/device/action/reset/a%20b", null, "").statusCode());
	}

	@Test
	void dataApiRenamesExtensions() {
		// The extension lies in the 300,000,000 range and the floor starts at 20,000, both derived
		// from nanoTime so they are fresh.
		String extension = String.valueOf(300_000_000 + (int) (System.nanoTime() / 1000 % 100_000_000));
		int floor = 20_000 + (int) (System.nanoTime() % 1_000_000);
		ok("/api/v2/hms/createHotelExtension", adminToken(), Map.of("from", extension, "to", extension, "floor", floor));
		String name = RunningService.unique("J25 Room ");
		// The rename goes through the token-free `/app` path; the name is then read back from the
		// only room on the new floor.
		ok("/app/v2/data/updateExtension", null, Map.of("extensionNo", extension, "extensionName", name));
		String stored = "";
		for (JsonNode level : ok("/api/v2/hms/listAll", adminToken(), "").path("data"))
			if (level.path("floor").asInt() == floor)
				stored = level.path("rooms").get(0).path("name").asText();
		assertEquals(name, stored);
		HttpResponse<String> unknown = RunningService.post("/app/v2/data/updateExtension", null, RunningService.body(Map.of("extensionNo", "x" + extension, "extensionName", name)));
		assertEquals(400, unknown.statusCode());
		// This endpoint reports the error in `messageDetail`, not in `message`.
		assertEquals("Extension Not Found", json(unknown).path("messageDetail").asText());
	}

	@Test
	void phonePageIsServed() {
		// The phone page is fetched with a GET and no token, and must come back as HTML.
		HttpResponse<String> page = RunningService.get("/app/v2/phone/index", null);
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("<html"));
	}

	@Test
	void areaSelectionCallsTheUsersInsideTheBox() throws Exception {
		// the box spans latitude (geoX) 10 to 11 and longitude (geoY) 20 to 21; the second user stands east of it
		String number = String.valueOf(400_000_000 + (int) (System.nanoTime() / 1000 % 100_000_000));
		String[] users = { RunningService.unique("j25in"), RunningService.unique("j25out") };
		// The users get contact numbers `number` + "0" and `number` + "1" by string concatenation.
		// Both stand at latitude 10.5, while their longitudes are 20.5 and 21.5. The registration
		// rows make both numbers appear registered.
		for (int i = 0; i < 2; i++) {
			ok("/api/v2/user/register", adminToken(), Map.of("username", users[i], "password", "Pass@1234", "enabled", true, "role", new int[0], "contactNo", number + i));
			ok("/api/v2/userCoordinate/create", adminToken(), Map.of("username", users[i], "extensionNumber", number + i, "geoX", "10.5", "geoY", i == 0 ? "20.5" : "21.5"));
			sql("switch", "INSERT INTO sip_registrations (contact, sip_user) VALUES (?, ?)", "sip:" + number + i, number + i);
		}
		// The `finally` removes the seeded registrations even if the call fails.
		try {
			ok("/api/v2/gis/areaSelected", adminToken(), Map.of("_northEast", Map.of("lat", "11", "lng", "21"), "_southWest", Map.of("lat", "10", "lng", "20")));
		} finally {
			sql("switch", "DELETE FROM sip_registrations WHERE sip_user IN (?, ?)", number + 0, number + 1);
		}
		// each call is recorded as an announcement to the user of that number
		String called = "";
		// The telemetry database is read directly to see which users the selection announced to.
		try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/telemetry", "postgres", "");
				PreparedStatement select = db.prepareStatement("SELECT DISTINCT userid FROM m_filesupload WHERE filedescription = 'Area Selection broadCast' AND userid IN (?, ?)")) {
			select.setString(1, users[0]);
			select.setString(2, users[1]);
			ResultSet rows = select.executeQuery();
			while (rows.next())
				called += rows.getString(1) + " ";
		}
		// Only the user inside the box may have been called; the trailing space comes from the
		// concatenation above.
		assertEquals(users[0] + " ", called);
	}
}
