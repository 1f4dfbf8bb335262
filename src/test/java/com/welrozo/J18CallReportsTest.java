/*
 * Exercises the call report endpoints end to end against a running service. Call records are
 * written straight into the telemetry database, then list, CSV and PDF requests are posted and
 * their rows, cells and headers are checked. The @BeforeAll method seeds billing and agent rows
 * keyed by EXT, DEPT and AGENT, and the first tests search for these. Later tests insert their own
 * rows under fresh names through J14UnifiedCommunicationsTest.sql. Requests come from search, or
 * from a HashMap when sortDirection must be null. rows unwraps data.currentPageData after
 * asserting status 200, and assertPdf checks the %PDF header.
 */
package com.welrozo;

import static com.welrozo.RunningService.LIST;
import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J18: call detail and performance reports (lists, CSV, PDF) over the call records the switch writes. */
class J18CallReportsTest {

	/**
	 * Names made by RunningService.unique. The counts expected below, such as two billing rows and
	 * one department row, assume only the rows seeded here carry these values.
	 */
	static final String EXT = RunningService.unique("j18e");
	static final String DEPT = RunningService.unique("j18d");
	static final String AGENT = RunningService.unique("j18a");

	/** Call records as the switch stores them: one outgoing, one incoming (transferred), one internal call of EXT. */
	@BeforeAll
	static void switchWritesCallRecords() throws Exception {
		// Epoch seconds, the unit the billing_cdr epoch columns are filled with here. Each seeded
		// call starts at now - 600, is answered at now - 590 and ends at now - 540.
		long now = System.currentTimeMillis() / 1000;
		// Connects directly to the telemetry database on the local PostgreSQL instance, not
		// through the service, so the rows arrive as if the switch had written them.
		// Try-with-resources closes the connection after all four inserts.
		try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/telemetry", "postgres", "")) {
			// Thirteen placeholders. Literals fix duration 60, talk_duration 50, call_connected
			// true, coral_app 'pbx', department_name 'J18 dept' and mos 0 for every seeded call,
			// and the loop binds the rest.
			PreparedStatement cdr = db.prepareStatement("insert into billing_cdr (caller_id_number, destination_number, coral_call_direction,"
					+ " start_epoch, answer_epoch, end_epoch, duration, talk_duration, ring_duration, call_connected, call_type, cost, coral_app,"
					+ " caller_extension_type, destination_extension_type, transfer_agent, department_code, department_name, mos)"
					+ " values (?, ?, ?, ?, ?, ?, 60, 50, ?, true, ?, ?, 'pbx', ?, ?, ?, ?, 'J18 dept', 0)");
			// Each entry gives, in order: caller, destination, direction, ring seconds, call_type,
			// cost, caller and destination extension types, and transfer agent. Only the first and
			// third rows have EXT as caller; the IN row has EXT only as destination and is the
			// only one carrying transfer agent 2001. The OUT row is the single LOCAL call.
			Object[][] rows = { { EXT, "9876543210", "OUT", 7, "LOCAL", 250, "phone", "trunk", null },
					{ "9876500000", EXT, "IN", 5, "INTERCOM", 0, "trunk", "phone", "2001" },
					{ EXT, EXT + "b", "INT", 3, "INTERCOM", 0, "phone", "phone", null } };
			for (Object[] row : rows) {
				cdr.setObject(1, row[0]);
				cdr.setObject(2, row[1]);
				cdr.setObject(3, row[2]);
				cdr.setLong(4, now - 600);
				cdr.setLong(5, now - 590);
				cdr.setLong(6, now - 540);
				// Parameter 7 is ring_duration: 7, 5 and 3 s for the three rows, so the 00:00:05
				// checked later can only come from the transferred IN row.
				cdr.setObject(7, row[3]);
				cdr.setObject(8, row[4]);
				cdr.setObject(9, row[5]);
				cdr.setObject(10, row[6]);
				cdr.setObject(11, row[7]);
				cdr.setObject(12, row[8]);
				// All three calls share DEPT, so the department summary folds them into one row.
				cdr.setObject(13, DEPT);
				cdr.executeUpdate();
			}
			// One answered inbound agent call on queue 7001: 40 s of talk, starting at now - 300
			// and ending at now - 250.
			PreparedStatement agentCdr = db.prepareStatement("insert into agent_cdr (uuid, agent_name, full_name, call_direction, queue,"
					+ " start_time, end_time, talk_duration, is_missed) values (?, ?, 'J18 Agent', 'IN', '7001', ?, ?, 40, false)");
			agentCdr.setString(1, AGENT);
			agentCdr.setString(2, AGENT);
			agentCdr.setLong(3, now - 300);
			agentCdr.setLong(4, now - 250);
			agentCdr.executeUpdate();
		}
	}

	/** A list request as the web client sends it: the search text applies to the sortBy field. */
	static String search(String search, String sortBy, String... columns) {
		// Always asks for the first page of 50 rows, descending, with string sorting. columnNames
		// picks both the CSV columns and their order, as the header checks show. Map.of rejects
		// null values, so requests needing a null sortDirection are built from a HashMap instead.
		return RunningService.body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", sortBy, "sortDirection", "desc", "search", search,
				"sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of(columns)));
	}

	/**
	 * Asserts status 200, showing the body on failure. path() yields a missing node rather than
	 * null, so a reply without these fields fails in the later size or value checks instead of
	 * throwing.
	 */
	static JsonNode rows(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		return json(response).path("data").path("currentPageData");
	}

	/**
	 * A PDF is recognised only by the %PDF signature at the start of the body; its content is not
	 * parsed here.
	 */
	static void assertPdf(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().startsWith("%PDF"), response.body());
	}

	@Test
	void billingRecordsListCsvAndPdf() {
		// Searches EXT against callerIdNumber only. The OUT and INT rows match, while the IN row,
		// whose EXT is the destination, must not: hence two rows, each with EXT as caller.
		String request = search(EXT, "callerIdNumber", "callerIdNumber", "destinationNumber", "coralCallDirection", "callType");
		JsonNode rows = rows(post("/api/v2/billingCDR/list", adminToken(), request));
		assertEquals(2, rows.size(), rows.toString());
		for (JsonNode row : rows)
			assertEquals(EXT, row.path("callerIdNumber").asText());

		// The same request drives the CSV. Its header is the labels of the four requested columns
		// in request order, and the OUT row appears as EXT,9876543210,OUT,LOCAL.
		HttpResponse<String> csv = post("/api/v2/billingCDR/downloadCSV", adminToken(), request);
		assertEquals(200, csv.statusCode());
		assertTrue(csv.body().startsWith("Caller No,Destination No,Call Direction,call Type"), csv.body());
		assertTrue(csv.body().contains(EXT + ",9876543210,OUT,LOCAL"), csv.body());

		// reportType in the query string selects the PDF layout; the body is the same list
		// request.
		assertPdf(post("/api/v2/billingCDR/generateAndDownloadPdf?reportType=billingCDRPdf", adminToken(), request));
	}

	@Test
	void billingCsvExportsACallWithoutMosAsAnEmptyCell() throws Exception {
		String extension = RunningService.unique("j18m");
		// Inserts a row with mos null and almost no other call fields, under a fresh caller. The
		// exact-match check below expects it to be the only exported row.
		J14UnifiedCommunicationsTest.sql("telemetry", "insert into billing_cdr (caller_id_number, destination_number, coral_call_direction,"
				+ " start_epoch, mos) values (?, '9876500002', 'OUT', ?, null)", extension, System.currentTimeMillis() / 1000 - 60);
		HttpResponse<String> csv = post("/api/v2/billingCDR/downloadCSV", adminToken(), search(extension, "callerIdNumber", "callerIdNumber", "mos"));
		assertEquals(200, csv.statusCode(), csv.body());
		// Rows end in CRLF, and the null MOS must come out as an empty cell after the comma.
		assertEquals("Caller No,MOS\r\n" + extension + ",\r\n", csv.body());
	}

	@Test
	void extensionCsvShowsTheDestinationName() throws Exception {
		String extension = RunningService.unique("j18n");
		// The row carries destination_name 'Reception' and feature code '*9', and is read through
		// the extensionCDR export rather than the billingCDR one.
		J14UnifiedCommunicationsTest.sql("telemetry", "insert into billing_cdr (caller_id_number, destination_number, destination_name, coral_call_direction,"
				+ " start_epoch, coral_featurecode) values (?, '9876500003', 'Reception', 'OUT', ?, '*9')", extension, System.currentTimeMillis() / 1000 - 60);
		HttpResponse<String> csv = post("/api/v2/extensionCDR/downloadCSV", adminToken(), search(extension, "callerIdNumber", "callerIdNumber", "destinationName"));
		assertEquals(200, csv.statusCode(), csv.body());
		assertEquals("Caller No,Destination Name\r\n" + extension + ",Reception\r\n", csv.body());
	}

	@Test
	void reportsReadRingTransferAndDepartmentOfTheCall() {
		// Searches the extension summary by extensionNo, then picks the IN call by calledNo: the
		// far party 9876500000, which was that row's caller.
		JsonNode in = rows(post("/api/v2/extensionSummary/list", adminToken(), search(EXT, "extensionNo")));
		JsonNode transferred = null;
		for (JsonNode row : in)
			if (row.path("calledNo").asText().equals("9876500000"))
				transferred = row;
		assertTrue(transferred != null, in.toString());
		// The 5 s ring seeded for that row, formatted as HH:MM:SS. transferAgent 2001 and the YES
		// flag come from the same row's transfer_agent.
		assertEquals("00:00:05", transferred.path("ringDuration").asText());
		assertEquals("2001", transferred.path("transferAgent").asText());
		assertEquals("YES", transferred.path("transfer").asText());

		// The three seeded calls share DEPT, so there is one summary row. localCall counts the
		// calls whose call_type is LOCAL; only the OUT row qualifies, giving 1.
		JsonNode dept = rows(post("/api/v2/billingCDRDepartment/summary/list", adminToken(), search(DEPT, "departmentCode")));
		assertEquals(1, dept.size(), dept.toString());
		assertEquals("J18 dept", dept.get(0).path("departmentName").asText());
		assertEquals("1", dept.get(0).path("localCall").asText());
	}

	@Test
	void extensionSummaryAveragesOverTheWholeRange() throws Exception {
		String extension = RunningService.unique("j18s");
		// Two inbound calls to the extension, three days and one day ago, with talk of 10 and 30 s
		// and a 4 s ring each.
		long now = System.currentTimeMillis() / 1000;
		for (long[] call : new long[][] { { now - 3 * 86400, 10 }, { now - 86400, 30 } })
			J14UnifiedCommunicationsTest.sql("telemetry", "insert into billing_cdr (caller_id_number, destination_number, coral_call_direction,"
					+ " start_epoch, talk_duration, ring_duration, call_connected, destination_extension_type) values ('9876500001', ?, 'IN', ?, ?, 4, true, 'phone')",
					extension, call[0], call[1]);
		JsonNode rows = rows(post("/api/v2/extensionSummaryCDR/listSummary", adminToken(), search(extension, "extension")));
		// Both days fold into one row. Average talk is (10 + 30) / 2 = 20 s, shown as 00:00:20,
		// and average ring is (4 + 4) / 2 = 4 s, shown as 00:00:04.
		assertEquals(1, rows.size(), rows.toString());
		assertEquals("00:00:20", rows.get(0).path("avgCallDuration").asText());
		assertEquals("00:00:04", rows.get(0).path("avgRingDuration").asText());
	}

	@Test
	void dailyAgentReportCountsAMissingAfterCallWorkTimeAsZero() throws Exception {
		String agent = RunningService.unique("j18p");
		// The summary row leaves the after-call-work column unset. Its durations are: login 3600
		// s, unservice 0, dialed 0, ring 300, talk 1200 and break 600.
		J14UnifiedCommunicationsTest.sql("telemetry", "insert into agent_performance_summary (agent_name, record_epoch, full_name, login_time, logout_time,"
				+ " total_login_duration, unservice_duration, total_dialed_duration, total_ring_duration, total_talk_duration, total_break_duration,"
				+ " total_answered, total_no_answered, total_offered) values (?, ?, 'J18 Agent', now() - interval '1 hour', now(), 3600, 0, 0, 300, 1200, 600, 4, 0, 4)",
				agent, System.currentTimeMillis() / 1000);
		JsonNode rows = rows(post("/api/v2/agentSummary/dailyReportList", adminToken(), search(agent, "agentName")));
		assertEquals(1, rows.size(), rows.toString());
		assertEquals("00:00:00", rows.get(0).path("totalAcwDuration").asText());
		// 00:25:00 is 1500 s: the 3600 s login minus 0 + 0 + 300 + 1200 + 600, with the missing
		// ACW counted as 0 here too.
		assertEquals("00:25:00", rows.get(0).path("totalIdleDuration").asText());
		// the daily performance PDF cannot add up the row's answered calls (no outgoing count): it fails, instead of being saved without the row
		assertEquals(400, post("/api/v2/agentSummary/generateAndDownloadPdf?reportType=dailyPerformancePDF", adminToken(),
				search(agent, "agentName", "agentName", "totalAnswered")).statusCode());
	}

	/** The daily performance summary report lists the agents in the order asked for, ascending or descending. */
	@Test
	void dailyPerformanceSummaryKeepsTheRequestedOrder() throws Exception {
		String agent = RunningService.unique("j18o");
		// Inserted in the order b, c, a, so insertion order already matches neither expected
		// ordering.
		for (String suffix : List.of("b", "c", "a"))
			J14UnifiedCommunicationsTest.sql("telemetry", "insert into agent_performance_summary (agent_name, record_epoch, full_name) values (?, ?, 'J18 Agent')",
					agent + suffix, System.currentTimeMillis() / 1000);
		// Captures each agent name's suffix letter in the order it appears in the PDF or CSV text,
		// so the joined matches spell out the row order, e.g. abc for asc.
		Pattern name = Pattern.compile(agent + "([abc])");
		for (String[] direction : new String[][] { { "asc", "abc" }, { "desc", "cba" } }) {
			String request = RunningService.body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "agentName", "sortDirection", direction[0],
					"search", agent, "sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of("agentName")));
			String pdf = J15BillingLogsTest.pdf("/api/v2/agentPerformanceSummary/generateAndDownloadPdf?reportType=dailyPerformanceSummaryPDF", adminToken(), request);
			assertEquals(direction[1], name.matcher(pdf).results().map(found -> found.group(1)).collect(Collectors.joining()), direction[0]);
			String csv = post("/api/v2/agentPerformanceSummary/dailyPerformanceReportDownloadCSV", adminToken(), request).body();
			assertEquals(direction[1], name.matcher(csv).results().map(found -> found.group(1)).collect(Collectors.joining()), direction[0]);
		}
		// asked for with no sort direction (null), the PDF lists the agents, unsorted
		Map<String, Object> unsorted = new HashMap<>(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "agentName", "search", agent,
				"sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of("agentName")));
		// Map.of cannot hold a null value; copying into a HashMap lets sortDirection be sent as
		// JSON null.
		unsorted.put("sortDirection", null);
		String pdf = J15BillingLogsTest.pdf("/api/v2/agentPerformanceSummary/generateAndDownloadPdf?reportType=dailyPerformanceSummaryPDF", adminToken(), RunningService.body(unsorted));
		// Only the count is checked: three matches, one per agent, whatever their order.
		assertEquals(3, name.matcher(pdf).results().count(), pdf);
		// and so does the daily performance PDF
		pdf = J15BillingLogsTest.pdf("/api/v2/agentSummary/generateAndDownloadPdf?reportType=dailyPerformancePDF", adminToken(), RunningService.body(unsorted));
		assertEquals(3, name.matcher(pdf).results().count(), pdf);
	}

	/** The caller call data PDF, asked for with no sort direction (null), lists the call, unsorted. */
	@Test
	void callerCallDataPdfWithoutSortDirectionListsTheCall() throws Exception {
		String queue = RunningService.unique("j18c");
		// The same fresh value serves as uuid, queue and search text; the row starts a minute ago.
		J14UnifiedCommunicationsTest.sql("telemetry", "insert into customer_cdr (uuid, queue, start_time) values (?, ?, ?)", queue, queue, System.currentTimeMillis() / 1000 - 60);
		Map<String, Object> fields = new HashMap<>(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "queue", "search", queue,
				"sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of("queue")));
		fields.put("sortDirection", null);
		String pdf = J15BillingLogsTest.pdf("/api/v2/customerCDR/generateAndDownloadPdf?reportType=callerCallDataAnalysis", adminToken(), RunningService.body(fields));
		assertTrue(pdf.contains(queue), pdf);
	}

	/** An agent's last calls without a talk time, asked for with no sort direction (null): listed, exported with an empty talk time, and the PDF keeps other files. */
	@Test
	void lastCallsShowACallWithoutTalkTime() throws Exception {
		String agent = RunningService.unique("j18l");
		// Pairs each report name with the record_group its rows carry: OUT-A, IN-M and IN-A. Every
		// row has the agent as agent_name and a uuid made of the agent plus the group.
		String[][] reports = { { "dialedCall", "OUT-A" }, { "missedCall", "IN-M" }, { "receivedCall", "IN-A" } };
		for (String[] report : reports)
			J14UnifiedCommunicationsTest.sql("telemetry", "insert into last_n_agent_cdr (uuid, agent_name, record_group, start_time) values (?, ?, ?, ?)",
					agent + report[1], agent, report[1], System.currentTimeMillis() / 1000 - 60);
		Map<String, Object> fields = new HashMap<>(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "agentName", "search", agent,
				"sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of("agentName", "talkDuration")));
		fields.put("sortDirection", null);
		String request = RunningService.body(fields);
		// The combined last-calls list returns all three groups. Each report in the loop must
		// return only its own group's single row.
		assertEquals(3, rows(post("/api/v2/lastAgentCdr/list", adminToken(), request)).size());
		// A file named dialedCallPdf_ plus the agent, with .pdf, is put in /tmp before any PDF is
		// generated. After all three exports it must still exist; the finally block removes it
		// whether or not the assertions pass.
		Path kept = Path.of("/tmp", "dialedCallPdf_" + agent + ".pdf");
		Files.writeString(kept, "kept");
		try {
			for (String[] report : reports) {
				JsonNode rows = rows(post("/api/v2/" + report[0] + "/list", adminToken(), request));
				assertEquals(1, rows.size(), rows.toString());
				// asText("") yields the default for a null or missing node, so an absent, null or
				// empty talkDuration all pass.
				assertEquals("", rows.get(0).path("talkDuration").asText(""), rows.toString());
				HttpResponse<String> csv = post("/api/v2/" + report[0] + "/downloadCSV", adminToken(), request);
				assertEquals(200, csv.statusCode(), csv.body());
				// Exact CSV: the header plus one row whose talk time cell is empty.
				assertEquals("Agent Name,Talk Time\r\n" + agent + ",\r\n", csv.body());
				assertPdf(post("/api/v2/" + report[0] + "/generateAndDownloadPdf?reportType=" + report[0] + "Pdf", adminToken(), request));
			}
			assertTrue(Files.exists(kept));
		} finally {
			Files.deleteIfExists(kept);
		}
	}

	@Test
	void queuePerformanceReadsRowsWithoutTalkTimeAndSumsTheWaitsOverDays() throws Exception {
		String queue = RunningService.unique("j18q");
		// One day back from now. The first row goes one more day back, so the two records are
		// 86400 s apart.
		long day = System.currentTimeMillis() / 1000 - 86400;
		// two days of one queue as the switch stores them, without talk or customer time
		for (long[] waits : new long[][] { { day - 86400, 100, 60, 40 }, { day, 50, 30, 20 } })
			J14UnifiedCommunicationsTest.sql("telemetry", "insert into queue_performance (queue, call_direction, record_epoch, queue_name, total_joined,"
					+ " total_connected_with_agent, total_wait_time, total_answer_wait_time, total_abandoned_wait_time) values (?, 'IN', ?, 'J18 queue', 3, 2, ?, ?, ?)",
					queue, waits[0], waits[1], waits[2], waits[3]);
		// One row per record. With no talk columns stored, talk time reads 00:00:00 both in the
		// list and in the CSV cell after the queue.
		JsonNode rows = rows(post("/api/v2/queuePerformance/list", adminToken(), search(queue, "queue")));
		assertEquals(2, rows.size(), rows.toString());
		assertEquals("00:00:00", rows.get(0).path("totalCustomerAgentTalkTime").asText());
		HttpResponse<String> csv = post("/api/v2/queuePerformance/downloadCSV", adminToken(), search(queue, "queue", "queue", "totalCustomerAgentTalkTime"));
		assertEquals(200, csv.statusCode(), csv.body());
		assertTrue(csv.body().contains(queue + ",00:00:00"), csv.body());

		// The summary adds the two days together. Wait is 100 + 50 = 150 s (00:02:30), answer wait
		// 60 + 30 = 90 s (00:01:30), and abandoned wait 40 + 20 = 60 s (00:01:00).
		JsonNode summary = rows(post("/api/v2/queuePerformanceSummary/list", adminToken(), search(queue, "queue")));
		assertEquals(1, summary.size(), summary.toString());
		assertEquals("00:02:30", summary.get(0).path("totalWaitTime").asText());
		assertEquals("00:01:30", summary.get(0).path("totalAnswerWaitTime").asText());
		assertEquals("00:01:00", summary.get(0).path("totalAbandonedWaitTime").asText());
		HttpResponse<String> summaryCsv = post("/api/v2/queuePerformanceSummary/downloadCSV", adminToken(),
				search(queue, "queue", "queue", "totalWaitTime", "totalAnswerWaitTime", "totalAbandonedWaitTime"));
		assertEquals(200, summaryCsv.statusCode(), summaryCsv.body());
		assertTrue(summaryCsv.body().contains(queue + ",00:02:30,00:01:30,00:01:00"), summaryCsv.body());

		// the second CSV export keeps a team leader to the leader's own queues (here none), as the first does
		J14UnifiedCommunicationsTest.sql("telemetry", "insert into customer_cdr (uuid, queue, start_time) values (?, ?, ?)", queue, queue, day);
		// These customer_cdr and agent_cdr rows on the same queue give the callerCall and agentCDR
		// exports a row that the admin can see.
		J14UnifiedCommunicationsTest.sql("telemetry", "insert into agent_cdr (uuid, agent_name, queue, start_time) values (?, ?, ?, ?)", queue, queue, queue, day);
		String leader = RunningService.unique("j18t");
		// Registers a new team leader, then signs in and takes the token from data.token.
		J03UsersRolesTest.register(leader, J03UsersRolesTest.roleId("ROLE_TEAMLEADER"));
		String leaderToken = json(RunningService.signIn(leader, "Pass@1234")).path("data").path("token").asText();
		// downloadCSV1 takes a different body from the list requests. It has filters with field,
		// dataType, operator and a value3 list, plus sorts and selectedColumns. This one keeps
		// only the test queue and selects just its queue column.
		String filter = RunningService.body(Map.of("filters", List.of(Map.of("field", "queue", "dataType", "string", "operator", "is", "value3", List.of(queue))),
				"sorts", List.of(), "selectedColumns", List.of("queue")));
		// Each pair is an export path and its queue column header. The admin export must contain
		// the queue, while the leader's must be that header alone followed by CRLF.
		for (String[] report : new String[][] { { "queuePerformance", "Queue ID" }, { "queuePerformanceSummary", "Queue ID" },
				{ "customerCDR/callerCall", "Queue" }, { "agentCDR", "Queue" } }) {
			assertTrue(post("/api/v2/" + report[0] + "/downloadCSV1", adminToken(), filter).body().contains(queue), report[0]);
			HttpResponse<String> own = post("/api/v2/" + report[0] + "/downloadCSV1", leaderToken, filter);
			assertEquals(200, own.statusCode(), report[0]);
			assertEquals(report[1] + "\r\n", own.body(), report[0]);
		}
		// a plain agent exporting with an API key gets only the agent's own calls, as from the first export
		String agent = RunningService.unique("j18g");
		// Creates an agent user and an API key for it; the key is the data string of the response.
		// The user's ipaddress column is then set to 'all-ip' before the key is used.
		String key = json(post("/api/v2/user/createAPIKey", J14UnifiedCommunicationsTest.user(agent, "ROLE_AGENT"), "")).path("data").asText();
		J14UnifiedCommunicationsTest.sql("users", "update m_user set ipaddress = 'all-ip' where username = ?", agent);
		// This row names the agent. The earlier agent_cdr row on the same queue names someone
		// else.
		J14UnifiedCommunicationsTest.sql("telemetry", "insert into agent_cdr (uuid, agent_name, queue, start_time) values (?, ?, ?, ?)", agent, agent, queue, day);
		// Built by hand because the key is sent in an 'Opaque' Authorization header instead of
		// through the post helper. The body must be the header plus the agent's one row, so the
		// other agent's row on this queue is left out.
		HttpResponse<String> mine = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RunningService.base() + "/api/v2/agentCDR/downloadCSV1"))
				.header("Content-Type", "application/json").header("Authorization", "Opaque " + key).POST(HttpRequest.BodyPublishers.ofString(filter)).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals("Queue\r\n" + queue + "\r\n", mine.body());
	}

	/** The queue summary's agent count is the average over the days, a day of several rows counted once, in the list, CSV and PDF. */
	@Test
	void queuePerformanceSummaryAveragesTheAgentsOverTheDays() throws Exception {
		String queue = RunningService.unique("j18v");
		// Noon UTC two days ago: the epoch floored to a multiple of 86400 is the current UTC
		// midnight, then minus 172800 plus 43200. With day at 12:00, day + 600 (12:10) stays on
		// the same date and day + 86400 is noon of the next date.
		long day = System.currentTimeMillis() / 1000 / 86400 * 86400 - 2 * 86400 + 43200;
		// Three records over two days: two on the first day and one on the second.
		for (long epoch : new long[] { day, day + 600, day + 86400 })
			J14UnifiedCommunicationsTest.sql("telemetry", "insert into queue_performance (queue, call_direction, record_epoch, queue_name, total_joined)"
					+ " values (?, 'IN', ?, 'J18 queue', 1)", queue, epoch);
		// two agents on the first day, four on the second
		for (int agent = 0; agent < 6; agent++)
			J14UnifiedCommunicationsTest.sql("telemetry", "insert into agent_cdr (uuid, agent_name, queue, call_direction, start_time) values (?, ?, ?, 'IN', ?)",
					queue + agent, queue + "a" + agent % 4, queue, agent < 2 ? day : day + 86400);
		// Agent names are queue + "a" + agent % 4. Agents 0 and 1 (a0, a1) fall on day and agents
		// 2–5 (a2, a3, a0, a1) on the next day: 2 and 4 distinct agents. Their average over the
		// two days is (2 + 4) / 2 = 3, the value the list, CSV and PDF must each show. Counting
		// the first day's two records separately would give (2 + 2 + 4) / 3 instead.
		String request = search(queue, "queue", "queue", "averageNumberAgent");
		assertEquals(3, rows(post("/api/v2/queuePerformanceSummary/list", adminToken(), request)).get(0).path("averageNumberAgent").asInt());
		assertEquals("Queue ID,Avg No of Agent\r\n" + queue + ",3\r\n", post("/api/v2/queuePerformanceSummary/downloadCSV", adminToken(), request).body());
		String pdf = J15BillingLogsTest.pdf("/api/v2/queuePerformanceSummary/generateAndDownloadPdf?reportType=queuePerformanceSummariesPdf", adminToken(), request);
		// In the PDF text, the queue is followed by whitespace and a standalone 3.
		assertTrue(Pattern.compile(queue + "\\s+3\\b").matcher(pdf).find(), pdf);
	}

	@Test
	void pdfReportsByTypeAndUnknownType() {
		// Three more report types must answer with a PDF. The search text is empty, and the sortBy
		// column varies or is left empty.
		assertPdf(post("/api/v2/extensionSummary/generateAndDownloadextensionDetailPdf?reportType=extensionDetailSummaryPdf", adminToken(),
				search("", "id", "extensionNo", "calledNo", "callDate", "ringDuration", "transfer")));
		assertPdf(post("/api/v2/agentTimeInterval/generateAndDownloadPdf?reportType=AgentTimeIntervalThirtyPdf", adminToken(),
				search("", "", "st", "et", "agentName", "callOffered")));
		assertPdf(post("/api/v2/agentCDR/generateAndDownloadPdf?reportType=agentCdrPdf", adminToken(), search("", "", "agentName", "startTime")));
		// A reportType with no known layout answers 400 with a message naming the unknown type.
		HttpResponse<String> unknown = post("/api/v2/billingCDR/generateAndDownloadPdf?reportType=noSuchPdf", adminToken(), LIST);
		assertEquals(400, unknown.statusCode());
		assertTrue(json(unknown).path("message").asText().contains("Unknown reportType"), unknown.body());
	}
}
