/*
 * Drives the extension endpoints of a running service over HTTP. Ranges of extensions are created,
 * read per section, updated singly and in bulk, reassigned and deleted, and single extensions with
 * a DID are checked for duplicate refusal. Each test takes a ten-digit base from number() and its
 * neighbours from next(); call() sends every request under the extensions path with the admin
 * token and unwraps the data node after demanding status 200. One test writes device registrations
 * straight into the switch database through another test class's sql helper.
 */
package com.welrozo;

import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J06: extensions and their feature groups. */
class J06ExtensionsTest {

	private static final String X = "/api/v2/extensions";

	/** A number no earlier run has used, ending in 0 so that the next few numbers are free too. */
	static String number() {
		// Division, then modulo, then multiplication run left to right, giving a ten-digit value
		// from 1100000000 to 2089999990. For example, nanoTime 123456789012 becomes 12345678901
		// after /10, 69678901 after % 99000000, 696789010 after *10, and 1796789010 after the
		// addition.
		return String.valueOf(1_100_000_000L + System.nanoTime() / 10 % 99_000_000L * 10);
	}

	static String next(String number, int step) {
		// Parses as long, so ten-digit numbers beyond the int range still add; next("1796789010",
		// 1) gives "1796789011".
		return String.valueOf(Long.parseLong(number) + step);
	}

	private static JsonNode ok(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		return json(response).path("data");
	}

	private static JsonNode call(String path, Object body) {
		// A String body is sent as is, so "" makes an empty read request. Any other object,
		// whether a map or a list, is serialized to JSON by body().
		return ok(post(X + path, adminToken(), body instanceof String ? (String) body : body(body)));
	}

	static void createRange(String from, String to) {
		// isd is sent as the text "true"; the read-back below expects it stored as 1.
		call("/create", Map.of("from", from, "to", to, "isd", "true"));
	}

	@Test
	void rangeIsListedReadBackUpdatedByGroupAndDeleted() {
		String e = number(), f = next(e, 1);
		createRange(e, f);
		JsonNode list = call("/list", Map.of("currentPage", 0, "pageSize", 10, "sortBy", "extension", "sortDirection", "asc",
				"search", e, "advancedFilters", List.of(), "columnNames", List.of()));
		// e ends in 0 and f ends in 1, so the search for e cannot match f and the first ascending
		// row is e itself.
		assertEquals(e, list.path("currentPageData").path(0).path("extension").asText());
		JsonNode single = call("/" + e, "");
		// Fields not given at creation come back with these values.
		assertEquals("phone", single.path("extensionType").asText());
		assertEquals(1, single.path("isd").asInt());
		assertEquals("0", single.path("dayInboundCos").asText());

		// single-extension updates read the request body a second time to log the changed fields
		call("/update/codec/" + e, Map.of("pcma", true, "g729", false));
		call("/update/security/" + e, Map.of("sipPassword", "Sip@" + e, "srtP", true));
		call("/update/mode/" + e, Map.of("dayMode", "day", "nonworkingApp", "transfer"));
		call("/update/extensionFeature/" + e, Map.of("name", "J06 " + e, "ringTime", 25));
		// Each section is read back from its own path to show its update was stored.
		assertTrue(call("/codec/" + e, "").path("pcma").asBoolean());
		assertEquals("Sip@" + e, call("/security/" + e, "").path("sipPassword").asText());
		assertEquals("transfer", call("/mode/" + e, "").path("nonworkingApp").asText());
		assertEquals("J06 " + e, call("/extensionFeature/" + e, "").path("name").asText());

		// One bulk request sets opus on both extensions of the range.
		call("/multiUpdate/codec", Map.of("extensions", List.of(e, f), "opus", true));
		assertTrue(call("/codec/" + f, "").path("opus").asBoolean());
		// The quotes make the check match f as a whole JSON string, not as part of a longer
		// number.
		assertTrue(call("/registeredList", "").toString().contains("\"" + f + "\""));

		// multiDelete takes a bare JSON array of extension numbers.
		call("/multiDelete", List.of(e, f));
		assertEquals(400, post(X + "/" + e, adminToken(), "").statusCode());
	}

	@Test
	void extensionRegisteredFromTwoDevicesIsListedOncePerContact() throws Exception {
		String e = number();
		createRange(e, next(e, 1));
		// Two registrations for one extension that differ only in the contact port, as from two
		// devices.
		for (String port : List.of("5060", "5062"))
			J14UnifiedCommunicationsTest.sql("switch", "insert into location (username, contact) values (?, ?)", e, "sip:" + e + "@10.1.1.1:" + port);
		JsonNode rows = call("/registered/list", Map.of("currentPage", 0, "pageSize", 10, "sortBy", "extension", "sortDirection", "asc",
				"search", e, "sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of())).path("currentPageData");
		// The paged list must keep both rows instead of merging them by extension.
		assertEquals(2, rows.size(), rows.toString());
		assertTrue(!rows.get(0).path("contact").asText().equals(rows.get(1).path("contact").asText()), rows.toString());
		// A set counts distinct contacts, so two entries with the same contact would count once
		// and fail the check.
		Set<String> contacts = new HashSet<>();
		for (JsonNode row : call("/registeredList", ""))
			if (row.path("extension").asText().equals(e))
				contacts.add(row.path("contact").asText());
		assertEquals(2, contacts.size(), contacts.toString());
		J14UnifiedCommunicationsTest.sql("switch", "delete from location where username = ?", e);
		call("/multiDelete", List.of(e, next(e, 1)));
	}

	@Test
	void singleExtensionKeepsItsDidAndDuplicatesAreRefused() {
		// The DID is "9" followed by the ten-digit extension, making eleven digits.
		String e = number(), did = "9" + e;
		Map<String, Object> extension = Map.of("extension", e, "extensionType", "phone", "extensionSubtype", "normal",
				"name", "J06 single", "did", did);
		call("/createExtension", extension);
		assertEquals(did, call("/" + e, "").path("didNumber").asText());

		// The same body sent again is refused with 400 and a fixed message.
		HttpResponse<String> again = post(X + "/createExtension", adminToken(), body(extension));
		assertEquals(400, again.statusCode());
		assertEquals("Extension already exists", json(again).path("message").asText());
		// A range starting at the existing extension is refused by its status text; the HTTP
		// status is not checked.
		HttpResponse<String> range = post(X + "/create", adminToken(), body(Map.of("from", e, "to", next(e, 1))));
		assertEquals("EXTENSION_RANGE_ALREADY_EXISTS", json(range).path("status").asText());

		call("/delete/" + e, "");
		// A second delete of the same extension answers 400.
		assertEquals(400, post(X + "/delete/" + e, adminToken(), "").statusCode());
	}

	@Test
	void assignedUserMovesToTheChosenExtension() {
		String user = RunningService.unique("j06");
		// -1 remains if no role on the first list page has the short code ROLE_USERS; a later
		// match overwrites an earlier one.
		int usersRole = -1;
		for (JsonNode role : ok(post("/api/v2/role/list", adminToken(), RunningService.LIST)).path("currentPageData"))
			if (role.path("shortCode").asText().equals("ROLE_USERS"))
				usersRole = role.path("id").asInt();
		ok(post("/api/v2/user/register", adminToken(), body(Map.of("username", user, "password", "Pass@1234",
				"description", user, "enabled", true, "role", List.of(usersRole)))));
		String e = number(), f = next(e, 1);
		createRange(e, f);
		// The user is assigned to e first, so the move below has an assignment to carry.
		call("/update/ucFeature/" + e, Map.of("assignedUser", user));

		// The move names the source by its row id and the target by its extension number.
		call("/update/assignedUser", Map.of("id", call("/" + e, "").path("id").asInt(), "extension", f));
		assertEquals(user, call("/uc/" + f, "").path("assignedUser").asText());
		// asText answers an empty string for a missing field too, so this accepts either a cleared
		// or an absent assignedUser.
		assertEquals("", call("/uc/" + e, "").path("assignedUser").asText());
		call("/multiDelete", List.of(e, f));
	}
}
