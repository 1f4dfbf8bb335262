/*
 * Drives the call-routing endpoints of a running service over HTTP: inbound and outbound COS, DID
 * mappings, gateways, deny and masked numbers, action codes and pulse rates. Helpers build a
 * string-sorted search request and demand status 200 while answering the whole JSON reply; rows()
 * combines them to fetch the first page of matches. Several tests read or change the switch
 * database directly, and one flips a static flag in the helper constants around a call, restoring
 * it in finally. Several checks send a bulk update or delete and then read rows back to see which
 * fields and rows changed.
 */
package com.welrozo;

import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static com.welrozo.RunningService.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.helper.Constants;

import org.junit.jupiter.api.Test;

/** J07: call routing (COS, DID, gateways, deny/masked numbers, dial and action codes, pulse). */
class J07CallRoutingTest {

	/** A list request that finds the rows whose column holds the text. */
	private static String search(String column, String text) {
		// First page of up to 50 rows, sorted descending as strings by the column and filtered by
		// the text.
		return body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", column, "sortDirection", "desc", "search", text,
				"sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of()));
	}

	/**
	 * Answers the whole reply, not its data node, so callers pick path("data") themselves.
	 */
	private static JsonNode ok(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		return json(response);
	}

	private static JsonNode rows(String path, String column, String text) {
		// A reply without data yields a missing node, so on no rows size() gives 0 and get(0)
		// gives null.
		return ok(post(path, adminToken(), search(column, text))).path("data").path("currentPageData");
	}

	@Test
	void inboundGatewayCreatedInCliModeSendsItsSettings() throws Exception {
		String code = unique("ig");
		// The flag is a static field, so it changes behaviour for every reader until reset;
		// finally restores false even when the create fails.
		Constants.CLICK_TO_CALL_REMOTE_SERVER = true;
		try {
			ok(post("/api/v2/inboundGateway/create", adminToken(), body(Map.of("gwCode", code, "gwType", "sip", "gwName", code,
					"gwParam", "p", "isEnable", false, "ringReady", true))));
		} finally {
			Constants.CLICK_TO_CALL_REMOTE_SERVER = false;
		}
		List<String> commands = new ArrayList<>();
		// The test expects each command sent in this mode to be logged in this table; the LIKE
		// pattern selects those for this gateway code.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/switch", "postgres", "");
				PreparedStatement s = c.prepareStatement("select clicommand from pbx.t_cliservercommandslog where clicommand like ?")) {
			s.setString(1, "gwinbound update " + code + " %");
			try (ResultSet rs = s.executeQuery()) {
				while (rs.next())
					commands.add(rs.getString(1));
			}
		}
		// isEnable false and ringReady true must each produce their own update command.
		assertTrue(commands.contains("gwinbound update " + code + " active false"), commands.toString());
		assertTrue(commands.contains("gwinbound update " + code + " ringready on"), commands.toString());
	}

	@Test
	void gatewayIsStoredListedUpdatedAndDeleted() {
		String code = unique("gw");
		ok(post("/api/v2/gateway/create", adminToken(), body(Map.of("gwCode", code, "gwName", "GW " + code, "gwType", "sip",
				"gwRange", "100,200", "dialPlan", "sip", "dialValue", "10.0.0.1", "maxChannel", 10, "callTimeout", 30,
				"gwGroup", "local"))));
		JsonNode gateway = rows("/api/v2/gateway/list", "gwCode", code).get(0);
		// The dial string is built from dialPlan and dialValue. efficiencyPer was not sent, so 90
		// is the value the service stored for it.
		assertEquals("sofia/internal/$1@10.0.0.1", gateway.path("dialString").asText());
		assertEquals("100,200", gateway.path("gwRange").asText());
		assertEquals(90, gateway.path("efficiencyPer").asInt());

		int id = gateway.path("id").asInt();
		// The update changes dialPlan and dialValue, so the dial string must be rebuilt, and
		// maxChannel drops from 10 to 5.
		ok(post("/api/v2/gateway/update", adminToken(), body(Map.of("id", id, "gwCode", code, "gwName", "GW", "gwType", "sip",
				"gwRange", "300", "dialPlan", "pri", "dialValue", "1", "maxChannel", 5, "callTimeout", 30, "gwGroup", "local"))));
		gateway = rows("/api/v2/gateway/list", "gwCode", code).get(0);
		assertEquals("freeswitch/a/1", gateway.path("dialString").asText());
		assertEquals(5, gateway.path("maxChannel").asInt());

		ok(post("/api/v2/gateway/delete", adminToken(), body(Map.of("intId", List.of(id)))));
		// A deleted gateway no longer appears in the search.
		assertEquals(0, rows("/api/v2/gateway/list", "gwCode", code).size());
	}

	@Test
	void cosMultiUpdateAndDidUpdateReadTheRequestBodyAgain() throws Exception {
		String cos = unique("ic");
		ok(post("/api/v2/inboundCos/create", adminToken(), body(Map.of("cos", cos))));
		int inbound = rows("/api/v2/inboundCos/list", "cos", cos).get(0).path("id").asInt();
		// Sets cfa on and vm off for the one listed id; the read below goes through POST with an
		// empty JSON object.
		ok(post("/api/v2/inboundCos/multiUpdate", adminToken(), body(Map.of("ids", List.of(inbound), "cfa", true, "vm", false))));
		JsonNode row = ok(post("/api/v2/inboundCos/" + inbound, adminToken(), "{}")).path("data");
		assertEquals(true, row.path("cfa").asBoolean());
		assertEquals(false, row.path("vm").asBoolean());

		String outCos = unique("oc");
		ok(post("/api/v2/outboundCos/create", adminToken(), body(Map.of("cos", outCos, "isd", true))));
		int outbound = rows("/api/v2/outboundCos/list", "cos", outCos).get(0).path("id").asInt();
		// Only std is sent, so isd, set at creation, must survive the bulk update.
		ok(post("/api/v2/outboundCos/multiUpdate", adminToken(), body(Map.of("ids", List.of(outbound), "std", true))));
		row = ok(post("/api/v2/outboundCos/" + outbound, adminToken(), "{}")).path("data");
		assertEquals(true, row.path("isd").asBoolean());
		assertEquals(true, row.path("std").asBoolean());

		String ext = unique("e");
		int did = ok(post("/api/v2/didMapping/create", adminToken(), body(Map.of("didNumber", "777", "extNumber", ext))))
				.path("data").path("id").asInt();
		// The DID update is a PUT, so the request is built by hand with the same JSON content type
		// and bearer header that the other calls carry.
		HttpRequest put = HttpRequest.newBuilder(URI.create(RunningService.base() + "/api/v2/didMapping/update/" + did))
				.header("Content-Type", "application/json").header("Authorization", "Bearer " + adminToken())
				.PUT(HttpRequest.BodyPublishers.ofString(body(Map.of("didNumber", "778", "extNumber", ext)))).build();
		ok(HttpClient.newHttpClient().send(put, HttpResponse.BodyHandlers.ofString()));
		assertEquals("778", ok(post("/api/v2/didMapping/" + did, adminToken(), "{}")).path("data").path("didNumber").asText());

		// COS deletes take their list under "id", while the other deletes in these tests use
		// "intId".
		ok(post("/api/v2/inboundCos/delete", adminToken(), body(Map.of("id", List.of(inbound)))));
		ok(post("/api/v2/outboundCos/delete", adminToken(), body(Map.of("id", List.of(outbound)))));
		// The DID mapping is deleted by its extension number, not its id; reading the id
		// afterwards answers 400.
		ok(post("/api/v2/didMapping/delete/" + ext, adminToken(), "{}"));
		assertEquals(400, post("/api/v2/didMapping/" + did, adminToken(), "{}").statusCode());
	}

	@Test
	void outboundCosMultiUpdateWithAnEmptyCosKeepsEachCos() {
		String first = unique("oc"), second = unique("oc");
		ok(post("/api/v2/outboundCos/create", adminToken(), body(Map.of("cos", first))));
		ok(post("/api/v2/outboundCos/create", adminToken(), body(Map.of("cos", second))));
		int a = rows("/api/v2/outboundCos/list", "cos", first).get(0).path("id").asInt();
		int b = rows("/api/v2/outboundCos/list", "cos", second).get(0).path("id").asInt();
		// An empty cos leaves each row's name as is while std is applied to both rows; only b is
		// read back.
		ok(post("/api/v2/outboundCos/multiUpdate", adminToken(), body(Map.of("ids", List.of(a, b), "cos", "", "std", true))));
		JsonNode row = ok(post("/api/v2/outboundCos/" + b, adminToken(), "{}")).path("data");
		assertEquals(second, row.path("cos").asText());
		assertEquals(true, row.path("std").asBoolean());
	}

	@Test
	void inboundCosMultiUpdateKeepsEachCos() {
		String first = unique("ic"), second = unique("ic");
		ok(post("/api/v2/inboundCos/create", adminToken(), body(Map.of("cos", first))));
		ok(post("/api/v2/inboundCos/create", adminToken(), body(Map.of("cos", second))));
		int a = rows("/api/v2/inboundCos/list", "cos", first).get(0).path("id").asInt();
		int b = rows("/api/v2/inboundCos/list", "cos", second).get(0).path("id").asInt();
		// A non-empty cos for two rows would give both the same name, so it is refused with a
		// message; the status is not checked.
		assertEquals("Cos already exists", json(post("/api/v2/inboundCos/multiUpdate", adminToken(), body(Map.of("ids", List.of(a, b), "cos", unique("ic"))))).path("message").asText());
		ok(post("/api/v2/inboundCos/multiUpdate", adminToken(), body(Map.of("ids", List.of(a, b), "cos", "", "cfa", true))));
		JsonNode row = ok(post("/api/v2/inboundCos/" + b, adminToken(), "{}")).path("data");
		assertEquals(second, row.path("cos").asText());
		assertEquals(true, row.path("cfa").asBoolean());
	}

	@Test
	void outboundCosDeleteWithAMissingIdDeletesNone() {
		String cos = unique("oc");
		ok(post("/api/v2/outboundCos/create", adminToken(), body(Map.of("cos", cos))));
		int outbound = rows("/api/v2/outboundCos/list", "cos", cos).get(0).path("id").asInt();
		// -1 matches no row. The 400, together with the row still listed afterwards, shows that
		// nothing was deleted.
		assertEquals(400, post("/api/v2/outboundCos/delete", adminToken(), body(Map.of("id", List.of(outbound, -1)))).statusCode());
		assertEquals(1, rows("/api/v2/outboundCos/list", "cos", cos).size());
	}

	@Test
	void maskedNumberDeleteWithAMissingIdDeletesNone() {
		String number = unique("9");
		ok(post("/api/v2/maskedNumber/create", adminToken(), body(Map.of("phoneNumber", number, "numberStrip", "3"))));
		int masked = rows("/api/v2/maskedNumber/filteredList", "phoneNumber", number).get(0).path("id").asInt();
		// Integer.MAX_VALUE serves as an id that no row holds, so the whole delete is refused.
		assertEquals(400, post("/api/v2/maskedNumber/delete", adminToken(), body(Map.of("intId", List.of(masked, Integer.MAX_VALUE)))).statusCode());
		assertEquals(1, rows("/api/v2/maskedNumber/filteredList", "phoneNumber", number).size());
	}

	/** The outbound COS and masked number lists asked for with no sort direction (null) answer their row, unsorted. */
	@Test
	void outboundCosAndMaskedNumberListsNeedNoSortDirection() {
		String cos = unique("oc"), number = unique("9");
		ok(post("/api/v2/outboundCos/create", adminToken(), body(Map.of("cos", cos))));
		ok(post("/api/v2/maskedNumber/create", adminToken(), body(Map.of("phoneNumber", number, "numberStrip", "3"))));
		// Each entry holds a list path, a sort column and a search text.
		for (String[] list : new String[][] { { "/api/v2/outboundCos/list", "cos", cos }, { "/api/v2/maskedNumber/filteredList", "phoneNumber", number } }) {
			Map<String, Object> unsorted = new HashMap<>(Map.of("currentPage", 0, "pageSize", 50, "sortBy", list[1], "search", list[2],
					"sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of()));
			// Map.of refuses nulls, hence the HashMap, so sortDirection can be sent as an explicit
			// null.
			unsorted.put("sortDirection", null);
			assertEquals(1, ok(post(list[0], adminToken(), body(unsorted))).path("data").path("currentPageData").size(), list[0]);
		}
	}

	@Test
	void actionCodeAndCodeWithTheSameIdAreBothListed() throws Exception {
		String code = unique("*");
		ok(post("/api/v2/actionCodeMaster/create", adminToken(), body(Map.of("shortcode", code, "description", "c", "codetype", "code"))));
		ok(post("/api/v2/actionCodeMaster/create", adminToken(), body(Map.of("shortcode", code, "description", "a", "codetype", "dial"))));
		// floorMod keeps the offset in 0 to 999999999, so the id stays between 1000000000 and
		// 1999999999, inside the int range. For example, nanoTime 123456789012 gives 456789012 and
		// the id 1456789012.
		int id = 1_000_000_000 + (int) Math.floorMod(System.nanoTime(), 1_000_000_000L);
		// Both tables get the same id, so the list must not drop either row as a duplicate.
		J14UnifiedCommunicationsTest.sql("switch", "update pbx.codemaster set id = ? where shortcode = ?", id, code);
		J14UnifiedCommunicationsTest.sql("switch", "update pbx.m_actioncodelist set id = ? where shortcode = ?", id, code);
		JsonNode rows = rows("/api/v2/actionCodeMaster/list", "shortcode", code);
		assertEquals(2, rows.size(), rows.toString());
		// The two rows must come from different code types, one per table.
		assertNotEquals(rows.get(0).path("codetype").asText(), rows.get(1).path("codetype").asText(), rows.toString());
	}

	@Test
	void numbersAndCodesAreStoredAndDuplicatesRefused() {
		String number = unique("9");
		// The deny-till value is stored and listed back as the same text.
		ok(post("/api/v2/denyList/create", adminToken(), body(Map.of("number", number, "denyTillEpoch", "2030-01-01 10:00"))));
		assertEquals("2030-01-01 10:00", rows("/api/v2/denyList/list", "number", number).get(0).path("denyTillEpoch").asText());
		ok(post("/api/v2/maskedNumber/create", adminToken(), body(Map.of("phoneNumber", number, "numberStrip", "3"))));
		assertEquals("3", rows("/api/v2/maskedNumber/filteredList", "phoneNumber", number).get(0).path("numberStrip").asText());

		String code = unique("*");
		ok(post("/api/v2/actionCodeMaster/create", adminToken(), body(Map.of("shortcode", code, "description", "d", "codetype", "code"))));
		assertEquals("code", rows("/api/v2/actionCodeMaster/list", "shortcode", code).get(0).path("codetype").asText());

		String pulse = unique("p");
		// The body is kept so the same pulse can be sent again for the duplicate check.
		String pulseBody = body(Map.of("gateway", "gw", "fromTime", "10:00:00", "toTime", "11:30:00", "pulse", 60, "pulseCode", pulse));
		ok(post("/api/v2/pulseMaster/create", adminToken(), pulseBody));
		JsonNode row = rows("/api/v2/pulseMaster/filteredList", "pulseCode", pulse).get(0);
		assertEquals("11:30:00", row.path("toTime").asText());
		assertEquals(400, post("/api/v2/pulseMaster/create", adminToken(), pulseBody).statusCode());
		ok(post("/api/v2/pulseMaster/delete", adminToken(), body(Map.of("intId", List.of(row.path("id").asInt())))));
		// A second delete reports RECORDS_NOT_FOUND in its status field.
		assertEquals("RECORDS_NOT_FOUND", json(post("/api/v2/pulseMaster/delete", adminToken(),
				body(Map.of("intId", List.of(row.path("id").asInt()))))).path("status").asText());

		String cos = unique("ic");
		ok(post("/api/v2/inboundCos/create", adminToken(), body(Map.of("cos", cos))));
		// A repeated cos is refused with a message; the status is not checked.
		assertEquals("Cos already exists", json(post("/api/v2/inboundCos/create", adminToken(), body(Map.of("cos", cos)))).path("message").asText());
	}
}
