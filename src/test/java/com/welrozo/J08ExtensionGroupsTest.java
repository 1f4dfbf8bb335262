/*
 * Exercises extension-related endpoints of the running service: extension groups, group masters,
 * forwarding and parallel-fork rules, operators and their queue tiers, ACD groups, busy-lamp-field
 * links and holidays. Local helpers do the shared work: they send each call with the admin token,
 * assert 200 and unwrap data, build the list body the web client sends, fetch exactly one matching
 * row, and request PDF reports. Extension numbers come from J06ExtensionsTest and names from
 * unique, and each test deletes what it creates. One test reads queue tiers straight from a
 * database to see where an operator update moves its rows.
 */
package com.welrozo;

import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J08: extension groups, forwarding, parallel fork, BLF, ACD, operators, holidays. */
class J08ExtensionGroupsTest {

	/**
	 * The response body is the failure message, so a refused call shows the server's reason. path
	 * returns a missing node rather than null when data is absent.
	 */
	private static JsonNode ok(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		return json(response).path("data");
	}

	/**
	 * A String body is sent as it is, so passing an empty string posts an empty body; any other
	 * object is serialized by body.
	 */
	private static JsonNode call(String path, Object body) {
		return ok(post(path, adminToken(), body instanceof String ? (String) body : body(body)));
	}

	/** The list body the web client sends, searching the column it sorts by. */
	private static Map<String, Object> search(String column, String text, String... columns) {
		// Sorting and searching share one column. The trailing columns become columnNames, which
		// set both the columns and their order in the CSV and PDF exports tested below.
		return Map.of("currentPage", 0, "pageSize", 50, "sortBy", column, "sortDirection", "desc", "search", text,
				"advancedFilters", List.of(), "columnNames", List.of(columns));
	}

	/**
	 * Fails unless exactly one row matches, so search text must be unique to the run; path(0) then
	 * yields that row.
	 */
	private static JsonNode first(String path, String column, String text) {
		JsonNode rows = call(path, search(column, text)).path("currentPageData");
		assertEquals(1, rows.size(), rows.toString());
		return rows.path(0);
	}

	/**
	 * The report type travels as a query parameter, while the list body picks the rows and
	 * columns.
	 */
	private static HttpResponse<String> pdf(String path, String reportType, Map<String, Object> search) {
		return post(path + "/generateAndDownloadPdf?reportType=" + reportType, adminToken(), body(search));
	}

	@Test
	void groupsAreStoredUpdatedAndDeleted() {
		// One code names an extension group first and then a group master.
		String code = RunningService.unique("j08g");
		call("/api/v2/extGroup/create", Map.of("groupCode", code, "groupName", code));
		int id = first("/api/v2/extGroup/list", "groupCode", code).path("id").asInt();
		call("/api/v2/extGroup/update", Map.of("id", id, "groupName", "renamed"));
		assertEquals("renamed", first("/api/v2/extGroup/list", "groupCode", code).path("groupName").asText());
		call("/api/v2/extGroup/delete", Map.of("intId", List.of(id)));
		// A second delete of the same id answers 400.
		assertEquals(400, post("/api/v2/extGroup/delete", adminToken(), body(Map.of("intId", List.of(id)))).statusCode());

		call("/api/v2/groupMaster/create", Map.of("groupCode", code, "groupName", code, "active", true, "canMultiCast", true));
		id = first("/api/v2/groupMaster/list", "groupCode", code).path("id").asInt();
		call("/api/v2/groupMaster/update", Map.of("id", id, "active", false));
		// asBoolean(true) falls back to true when active is missing or not a boolean, so the check
		// passes only if false is actually stored.
		assertEquals(false, first("/api/v2/groupMaster/list", "groupCode", code).path("active").asBoolean(true));
		call("/api/v2/groupMaster/delete", Map.of("intId", List.of(id)));
	}

	@Test
	void forwardingAndParallelForkRulesRefuseClashesAndReport() {
		// f is the number right after e.
		String e = J06ExtensionsTest.number(), f = J06ExtensionsTest.next(e, 1);
		// The rule flags only Monday, from 09:00 to 10:00.
		Map<String, Object> rule = Map.of("extension", e, "forwardExtension", f, "fromTime", "09:00", "toTime", "10:00", "monday", 1);
		call("/api/v2/fwdExtension/create", rule);
		// Same extension, also Monday, from 09:30 to 10:30, so it overlaps the first rule and must
		// answer 400.
		HttpResponse<String> clash = post("/api/v2/fwdExtension/create", adminToken(),
				body(Map.of("extension", e, "forwardExtension", f, "fromTime", "09:30", "toTime", "10:30", "monday", 1)));
		assertEquals(400, clash.statusCode(), clash.body());
		// The day and extension go in the path with an empty body.
		JsonNode monday = call("/api/v2/fwdExtension/monday/" + e + "/list", "");
		assertEquals(f, monday.path(0).path("forwardExtension").asText());
		HttpResponse<String> csv = post("/api/v2/fwdExtension/downloadCSV", adminToken(),
				body(search("extension", e, "extension", "monday", "fromTime", "forwardExtension")));
		// The header follows columnNames in order, lines end with CRLF, and the Monday flag of 1
		// prints as Yes.
		assertEquals("Extension,Monday,From Time,Forward Extension\r\n" + e + ",Yes,09:00," + f + "\r\n", csv.body());
		// Empty sortBy and search must still export. contains is used because other runs' rules
		// may appear; the row shows only the two requested columns.
		HttpResponse<String> unsorted = post("/api/v2/fwdExtension/downloadCSV", adminToken(),
				body(search("", "", "extension", "forwardExtension")));
		assertEquals(200, unsorted.statusCode(), unsorted.body());
		assertTrue(unsorted.body().contains("\r\n" + e + "," + f + "\r\n"), unsorted.body());

		// The identical rule is accepted here although the forwarding rule still exists, so the
		// two rule kinds are checked for clashes apart from each other.
		call("/api/v2/pForkExtension/create", rule);
		assertEquals(f, first("/api/v2/pForkExtension/list", "extension", e).path("forwardExtension").asText());
		HttpResponse<String> report = pdf("/api/v2/pForkExtension", "pForkExtension", search("extension", e, "extension", "forwardExtension"));
		assertEquals(200, report.statusCode(), report.body());
		// The body is read as a string and only its %PDF header is checked.
		assertTrue(report.body().startsWith("%PDF"));

		// Both rules are deleted through ids found by listing on the extension.
		call("/api/v2/fwdExtension/delete", Map.of("intId", List.of(first("/api/v2/fwdExtension/list", "extension", e).path("id").asInt())));
		call("/api/v2/pForkExtension/delete", Map.of("intId", List.of(first("/api/v2/pForkExtension/list", "extension", e).path("id").asInt())));
	}

	@Test
	void forwardingAndParallelForkRulesCheckEveryFlaggedDayAndKeepZeroDaysOff() {
		// Both services get the same checks.
		for (String service : new String[] { "/api/v2/fwdExtension", "/api/v2/pForkExtension" }) {
			String e = J06ExtensionsTest.number(), f = J06ExtensionsTest.next(e, 1);
			// Only Tuesday is flagged; Sunday is sent explicitly as 0.
			call(service + "/create", Map.of("extension", e, "forwardExtension", f, "fromTime", "09:00", "toTime", "10:00", "tuesday", 1, "sunday", 0));
			// A day sent as 0 must not list the rule.
			assertEquals(0, call(service + "/sunday/" + e + "/list", "").size(), service);
			// The new rule flags Monday, which is free, and Tuesday, which clashes; refusing it
			// shows every flagged day is checked, not just the first.
			HttpResponse<String> clash = post(service + "/create", adminToken(), body(Map.of("extension", e, "forwardExtension", f,
					"fromTime", "09:30", "toTime", "10:30", "monday", 1, "tuesday", 1)));
			assertEquals(400, clash.statusCode(), service + " " + clash.body());
			// The stored rule is found through the Tuesday list, since that is its only day.
			call(service + "/delete", Map.of("intId", List.of(call(service + "/tuesday/" + e + "/list", "").path(0).path("id").asInt())));
		}
	}

	@Test
	void operatorMovesToTheQueuesOfItsNewLandingExtension() throws Exception {
		// a and b are consecutive numbers, and e is the operator's own extension.
		String a = J06ExtensionsTest.number(), b = J06ExtensionsTest.next(a, 1), e = J06ExtensionsTest.number();
		String code = RunningService.unique("j08l");
		// The operator starts on landing extension a and is then moved to b.
		call("/api/v2/operator/create", Map.of("operatorcode", code, "landingextension", a, "extension", e));
		call("/api/v2/operator/update", Map.of("operatorcode", code, "landingextension", b, "extension", e));
		List<String> queues = new ArrayList<>();
		// The tiers table lives in a separate database and is read directly: one row per queue the
		// agent e sits in, ordered by queue name.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/coralapps", "postgres", "");
				PreparedStatement s = c.prepareStatement("select queue from tiers where agent = ? order by queue")) {
			s.setString(1, e);
			try (ResultSet rs = s.executeQuery()) {
				while (rs.next())
					queues.add(rs.getString(1));
			}
		}
		// All five expected queues carry b's prefix and none carry a's. Two queue names end with
		// the operator's extension and three do not.
		String q = "ACD_" + b + "_";
		assertEquals(List.of(q + "AB_" + e, q + "AR_" + e, q + "AS", q + "AT", q + "AV"), queues);
		call("/api/v2/operator/delete", Map.of("intId", List.of(first("/api/v2/operator/list", "operatorcode", code).path("id").asInt())));
	}

	@Test
	void acdGroupOperatorAndBusyLampFields() {
		String a = J06ExtensionsTest.number(), e = J06ExtensionsTest.number(), f = J06ExtensionsTest.next(e, 1);
		// An ACD group spanning only extension a, with the ring-all strategy.
		call("/api/v2/acd/create", Map.of("from", a, "to", a, "strategy", "ring-all"));
		// The ocgroup list must include a as a quoted string.
		assertTrue(call("/api/v2/acd/extensions/ocgroup", "").toString().contains("\"" + a + "\""));
		// Creates extensions e through f for the operator and BLF below.
		J06ExtensionsTest.createRange(e, f);

		String code = RunningService.unique("j08o");
		Map<String, Object> operator = Map.of("operatorcode", code, "landingextension", a, "extension", e, "operatormode", "With Headphone");
		call("/api/v2/operator/create", operator);
		// Creating the same operator again answers 400.
		assertEquals(400, post("/api/v2/operator/create", adminToken(), body(operator)).statusCode());
		JsonNode stored = first("/api/v2/operator/list", "operatorcode", code);
		assertEquals(e, stored.path("extension").asText());
		assertEquals("With Headphone", stored.path("operatormode").asText());

		// The destination is sent as a list but read back as one value on the first row.
		call("/api/v2/blfExtension/create", Map.of("sourceExtension", e, "destinationExtension", List.of(f)));
		assertEquals(f, call("/api/v2/blfExtension/" + e, "").path(0).path("destinationExtension").asText());

		call("/api/v2/operator/delete", Map.of("intId", List.of(stored.path("id").asInt())));
		// ACD delete takes the number in the path, and multiDelete takes a bare JSON array of
		// extensions.
		call("/api/v2/acd/delete/" + a, "");
		call("/api/v2/extensions/multiDelete", List.of(e, f));
	}

	@Test
	void holidaysByDateRefuseOverlapsToggleAndReport() {
		String name = RunningService.unique("j08h");
		// A fixed epoch-millisecond base plus up to 10^12 ms drawn from nanoTime, so different
		// runs land on different days and do not clash.
		long date = 4_000_000_000_000L + System.nanoTime() % 1_000_000_000L * 1000;
		Map<String, Object> holiday = Map.of("date", date, "holidayName", name, "fromTime", "09:00", "toTime", "18:00",
				"timezone", "Asia/Kolkata", "servingApp", "hangup", "servingData", "x");
		call("/api/v2/non-holiday/yearlyCreate", holiday);
		// Same date, 10:00 to 11:00, lies inside 09:00 to 18:00, so the request must answer 400.
		HttpResponse<String> overlap = post("/api/v2/non-holiday/yearlyCreate", adminToken(), body(Map.of("date", date,
				"holidayName", name, "fromTime", "10:00", "toTime", "11:00", "servingApp", "hangup")));
		assertEquals(400, overlap.statusCode(), overlap.body());
		JsonNode stored = first("/api/v2/non-holiday/list", "holidayName", name);
		// servingData was sent as x but reads back empty.
		assertEquals("", stored.path("servingData").asText());

		// Only isActive is sent to the toggle; the listed row must then report false.
		call("/api/v2/non-holiday/isActiveToggle", Map.of("id", stored.path("id").asInt(), "isActive", false));
		assertEquals(false, first("/api/v2/non-holiday/list", "holidayName", name).path("isActive").asBoolean(true));
		// The columns are holidayName and fromTime, and the search matches this holiday.
		HttpResponse<String> report = pdf("/api/v2/non-holiday", "NonWorkingHolidayPdf", search("holidayName", name, "holidayName", "fromTime"));
		assertEquals(200, report.statusCode(), report.body());
		assertTrue(report.body().startsWith("%PDF"));
		call("/api/v2/non-holiday/delete", Map.of("intId", List.of(stored.path("id").asInt())));
	}

	@Test
	void holidayListDateFilterEndsWithTheChosenDayAndSkipsABadTimeSearch() {
		String name = RunningService.unique("j08d");
		// floorMod keeps the offset non-negative, picking one day within a century after a fixed
		// base.
		LocalDate day = LocalDate.of(2100, 1, 1).plusDays(Math.floorMod(System.nanoTime(), 36500L));
		// The date is sent as epoch milliseconds of local midnight in the system zone.
		call("/api/v2/non-holiday/yearlyCreate", Map.of("date", day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
				"holidayName", name, "fromTime", "09:00", "toTime", "18:00", "timezone", "Asia/Kolkata", "servingApp", "hangup"));
		Map<String, Object> list = new HashMap<>(search("holidayName", name));
		// A to-filter on the previous day must exclude the holiday.
		list.put("advancedFilters", List.of(Map.of("direction", "to", "dataType", "date", "fieldName", "date", "value", day.minusDays(1).toString())));
		assertEquals(0, call("/api/v2/non-holiday/list", list).path("currentPageData").size());
		// A to-filter on the chosen day must include it, so the upper bound covers that whole day.
		list.put("advancedFilters", List.of(Map.of("direction", "to", "dataType", "date", "fieldName", "date", "value", day.toString())));
		assertEquals(1, call("/api/v2/non-holiday/list", list).path("currentPageData").size());

		// A text search on a time column with sortDataType time; call asserts 200, so the
		// unparsable text must not fail the list.
		Map<String, Object> time = new HashMap<>(search("fromTime", "nine"));
		time.put("sortDataType", "time");
		call("/api/v2/non-holiday/list", time);
		// The holiday is found again by name for its id before deleting.
		call("/api/v2/non-holiday/delete", Map.of("intId", List.of(first("/api/v2/non-holiday/list", "holidayName", name).path("id").asInt())));
	}
}
