/*
 * Checks the endpoints that write the switch's files and node settings on the local host. These
 * cover mail settings, default services and their comparison, PRI files, SIP trunk files, form
 * definitions, system configuration and RLU servers. A one-time setup creates the folders the
 * files go into, and several tests then read those files from disk to confirm what the service
 * wrote. ok asserts a 200 and returns the parsed body, and request bodies are built from maps with
 * body.
 */
package com.welrozo;

import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
import static com.welrozo.RunningService.get;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static com.welrozo.RunningService.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J12: switch files and node settings. */
class J12SwitchFilesTest {

	/** The folders the switch host's installation holds; the program writes files into them. */
	@BeforeAll
	static void hostFolders() throws Exception {
		// createDirectories does nothing for a folder that already exists, so the setup also works
		// on a host where the folders are present.
		for (String folder : List.of("/etc/coraltelecom", "/etc/welrozo/conf", "/etc/welrozo/siptrunk/default",
				"/etc/welrozo/siptrunk/active", "/etc/asterisk"))
			Files.createDirectories(Path.of(folder));
	}

	private static JsonNode ok(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		return json(response);
	}

	@Test
	void settingsFilesAreWrittenAndReadBack() throws Exception {
		String server = unique("smtp");
		// Writes the mail settings under a unique server name and reads the first listed entry
		// back.
		ok(post("/api/v2/callServerManagerFile/update", adminToken(), body(Map.of("mailServer", server, "mailPort", "25",
				"mailSmtPAuth", true, "mailFrom", "f@x", "mailUsername", "u", "mailPassword", "p", "mailProtocol", "smtp", "mailName", "n"))));
		assertEquals(server, ok(post("/api/v2/callServerManagerFile/list", adminToken(), "{}")).path("data").get(0).path("mailServer").asText());

		ok(post("/api/v2/defaultFile/create", adminToken(), body(Map.of("isd", true, "callWaitingStatus", "1", "ringTime", 40,
				"dayInboundcos", "0", "nightInboundcos", "0", "dayOutboundcos", "0", "nightOutboundcos", "0"))));
		assertEquals(40, ok(post("/api/v2/defaultFile/list", adminToken(), "{}")).path("data").get(0).path("ringTime").asInt());
		// A callWaitingStatus of 7 is refused with 400.
		assertEquals(400, post("/api/v2/defaultFile/create", adminToken(), body(Map.of("callWaitingStatus", "7"))).statusCode());
		// an extension with no services never matches the defaults
		String ext = "8" + System.nanoTime() % 100000000;
		ok(post("/api/v2/autoAttendant/create", adminToken(), body(Map.of("extension", ext))));
		// match stays null if the extension is missing from the comparison list, which also fails
		// the assertion.
		String match = null;
		for (JsonNode row : ok(post("/api/v2/defaultComparison/default/list", adminToken(), "{}")).path("data"))
			if (row.path("extension").asText().equals(ext))
				match = row.path("matchStatus").asText();
		assertEquals("No", match);
		// the paged comparison holds phone extensions only
		String phone = J06ExtensionsTest.number();
		J06ExtensionsTest.createRange(phone, phone);
		// Searching the paged comparison for the phone's number must find one record, and
		// searching for the auto attendant's extension must find none.
		for (String e : List.of(phone, ext))
			assertEquals(e.equals(phone) ? 1 : 0, ok(post("/api/v2/defaultComparison/list", adminToken(), body(Map.of("currentPage", 0, "pageSize", 10,
					"sortBy", "extension", "sortDirection", "asc", "search", e, "advancedFilters", List.of())))).path("data").path("totalRecords").asInt(), e);

		String ip = "127.0.0." + (System.nanoTime() % 200 + 2);
		ok(post("/api/v2/priFile/create", adminToken(), body(Map.of("card", "AKOM", "incomingCallRouting", "in",
				"outgoingCallRouting", "out", "trunkGatewayIp", ip, "mode", "MASTER"))));
		assertEquals(ip, ok(post("/api/v2/priFile/list", adminToken(), "{}")).path("data").get(0).path("trunkGatewayIp").asText());
		// Publishing must write the gateway address into sip.conf as a host line.
		ok(post("/api/v2/priFile/publish", adminToken(), "{}"));
		assertTrue(Files.readString(Path.of("/etc/asterisk/sip.conf")).contains("host=" + ip));

		String config = unique("c");
		ok(post("/api/v2/configJson/create", adminToken(), body(Map.of("name", config))));
		// getConfigFile must return the name just created, and getGeometryData must return the
		// name just saved.
		assertEquals(config, ok(get("/api/v2/configJson/getConfigFile", adminToken())).path("data").path("name").asText());
		ok(post("/api/v2/configJson/saveGeometryData", adminToken(), body(Map.of("name", config))));
		assertEquals(config, ok(get("/api/v2/configJson/getGeometryData", adminToken())).path("data").path("name").asText());
	}

	@Test
	void priConfigurationWithoutModeIsStored() {
		String ip = "127.0.1." + (System.nanoTime() % 200 + 2);
		// Only the card and address are sent, with no mode or routing, and the entry must still be
		// stored.
		ok(post("/api/v2/priFile/create", adminToken(), body(Map.of("card", "AKOM", "trunkGatewayIp", ip))));
		assertEquals(ip, ok(post("/api/v2/priFile/list", adminToken(), "{}")).path("data").get(0).path("trunkGatewayIp").asText());
	}

	@Test
	void sipTrunkFileIsReadFromActiveBeforeDefault() throws Exception {
		String trunk = unique("trunk");
		try {
			// Creating under default writes the trunk's settings, after which the trunk appears in
			// the drop-down and its list returns host 1.2.3.4.
			ok(post("/api/v2/sipFile/default/" + trunk + "/create", adminToken(), "{\"sipTrunk\":[{\"name\":\"host\",\"value\":\"1.2.3.4\"}]}"));
			assertTrue(ok(post("/api/v2/sipFile/dropDown", adminToken(), "{}")).path("data").toString().contains("\"" + trunk + "\""));
			assertEquals("1.2.3.4", ok(post("/api/v2/sipFile/" + trunk + "/list", adminToken(), "{}")).path("data").get(0).path("value").asText());
			ok(post("/api/v2/sipFile/" + trunk + "/create", adminToken(), "{\"sipTrunk\":[{\"name\":\"host\",\"value\":\"5.6.7.8\"}]}"));
			assertEquals("5.6.7.8", ok(post("/api/v2/sipFile/" + trunk + "/list", adminToken(), "{}")).path("data").get(0).path("value").asText());
			// A trunk name that was never created is answered with 400.
			assertEquals(400, post("/api/v2/sipFile/" + unique("none") + "/list", adminToken(), "{}").statusCode());
		} finally {
			// Both JSON copies are removed even when an assertion fails.
			Files.deleteIfExists(Path.of("/etc/welrozo/siptrunk/default", trunk + ".json"));
			Files.deleteIfExists(Path.of("/etc/welrozo/siptrunk/active", trunk + ".json"));
		}
	}

	@Test
	void formRecordAndItsJsonFileFollowEachOther() {
		String code = unique("f");
		ok(post("/api/v2/form/create", adminToken(), body(Map.of("formName", "Form " + code, "formCode", code, "menuName", "m"))));
		// id stays -1 if listAll holds no form with this code.
		int id = -1;
		for (JsonNode form : ok(post("/api/v2/form/listAll", adminToken(), "{}")).path("data"))
			if (form.path("formCode").asText().equals(code))
				id = form.path("id").asInt();
		// Posting to the form's code stores its content. The read-back must hold both content
		// items and a tabs list whose second entry is named Two.
		ok(post("/api/v2/form/" + code, adminToken(), "{\"formType\":\"simple\",\"content\":[{\"id\":\"a\",\"tabId\":1,\"tabName\":\"One\"},"
				+ "{\"id\":\"b\",\"tabId\":2,\"tabName\":\"Two\"}]}"));
		JsonNode form = ok(get("/api/v2/form/" + code, adminToken())).path("data");
		assertEquals(2, form.path("content").size());
		assertEquals("Two", form.path("tabs").get(1).path("name").asText());

		String renamed = unique("f");
		// Changing the code must move the form's JSON file to the new name while its content stays
		// readable, and deleting the record must remove that file.
		ok(post("/api/v2/form/update", adminToken(), body(Map.of("id", id, "formCode", renamed))));
		assertTrue(Files.isRegularFile(Path.of("/etc/welrozo/forms", renamed + ".json")));
		assertEquals(2, ok(get("/api/v2/form/" + renamed, adminToken())).path("data").path("content").size());
		ok(post("/api/v2/form/delete", adminToken(), body(Map.of("intId", List.of(id)))));
		assertFalse(Files.exists(Path.of("/etc/welrozo/forms", renamed + ".json")));
	}

	@Test
	void systemConfigAndRluServerAreStored() {
		// A clock-based beep interval, from 0 to 999 when nanoTime is positive, lets the read-back
		// show that the update was stored.
		int beep = (int) (System.nanoTime() % 1000);
		ok(post("/api/v2/systemConfig/update", adminToken(), body(Map.of("tpcBeepInterval", beep, "ringTimer", 45))));
		JsonNode config = ok(get("/api/v2/systemConfig/list", adminToken())).path("data").get(0);
		assertEquals(beep, config.path("tpcBeepInterval").asInt());
		assertEquals(45, config.path("ringTimer").asInt());
		// The update id is captured before the RLU changes so the last assertion can show that
		// those changes renewed it.
		String updateId = ok(post("/api/v2/systemConfig/getUpdatedId", adminToken(), "{}")).path("data").path("updatedId").asText();

		String code = unique("rlu");
		ok(post("/api/v2/controlRluServer/create", adminToken(), body(Map.of("rluCode", code, "virtualIp", "127.0.0.9", "location", "a"))));
		JsonNode rlu = null;
		for (JsonNode row : ok(post("/api/v2/controlRluServer/listAll", adminToken(), "{}")).path("data"))
			if (row.path("rluCode").asText().equals(code))
				rlu = row;
		// msfIpPort is not sent, yet the stored server must report 5060.
		assertEquals(5060, rlu.path("msfIpPort").asInt());
		int id = rlu.path("id").asInt();
		ok(post("/api/v2/controlRluServer/update", adminToken(), body(Map.of("id", id, "location", "b"))));
		ok(post("/api/v2/controlRluServer/delete", adminToken(), body(Map.of("intId", List.of(id)))));
		// Deleting the same id a second time is refused with 400.
		assertEquals(400, post("/api/v2/controlRluServer/delete", adminToken(), body(Map.of("intId", List.of(id)))).statusCode());
		// every stored change renews the configuration's update id
		assertNotEquals(updateId, ok(post("/api/v2/systemConfig/getUpdatedId", adminToken(), "{}")).path("data").path("updatedId").asText());
	}
}
