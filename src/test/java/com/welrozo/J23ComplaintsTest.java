/*
 * Runs the complaint desk and two related screens against a running service. Complaint calls are
 * written straight into pbx.t_cdr on the switch database. They are then read back through the
 * complaintDetail list endpoints, and one is walked through assignment, engineer update and
 * approval before its closed PDF is checked. search and complaint build a paged search body and
 * fetch the single row that matches it. The remaining tests cover the disposition queue and its
 * CSV, engineer tagging, caller search with capitals and PDF edge cases. Tests that seed rows by
 * caller delete them in finally blocks.
 */
package com.welrozo;

import static com.welrozo.J14UnifiedCommunicationsTest.rows;
import static com.welrozo.J14UnifiedCommunicationsTest.sql;
import static com.welrozo.J15BillingLogsTest.pdf;
import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static com.welrozo.RunningService.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/**
 * J23: complaints. A complaint is a call of the complaint application that the switch records in
 * pbx.t_cdr; the test stores one, then takes it from assignment to closing as the desk does.
 */
class J23ComplaintsTest {

	/**
	 * Searches for the complaint number as text, sorted by complaintNo descending as a long, and
	 * asks for three columns; the PDF endpoint takes the same body.
	 */
	static String search(long complaintNo) {
		return body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "complaintNo", "sortDirection", "desc", "sortDataType",
				"long", "search", String.valueOf(complaintNo), "advancedFilters", List.of(), "columnNames",
				List.of("complaintNo", "ext", "currentStatus")));
	}

	/**
	 * Posts the search to a stage list such as "assignment/list" and requires exactly one row, so
	 * a complaint missing from that stage fails here; the message carries the list name and the
	 * rows found.
	 */
	static JsonNode complaint(String list, String token, long complaintNo) {
		JsonNode rows = rows(post("/api/v2/complaintDetail/" + list, token, search(complaintNo)));
		assertEquals(1, rows.size(), list + " " + rows);
		return rows.get(0);
	}

	@Test
	void complaintGoesFromAssignmentToClosed() throws Exception {
		// Makes a ten-digit number by adding the nanoTime remainder to one billion, e.g. remainder
		// 789012345 gives 1789012345, so runs rarely collide on the dial id.
		long complaintNo = 1_000_000_000L + System.nanoTime() % 1_000_000_000L;
		String caller = "j23" + complaintNo;
		// Stores the call for the 'cms' application with the current epoch in seconds and no
		// agent; the next line expects it waiting in the assignment list.
		sql("switch", "insert into pbx.t_cdr(coral_dialid, coral_app, caller_id_number, start_epoch) values (?, 'cms', ?, ?)",
				complaintNo, caller, System.currentTimeMillis() / 1000);
		assertEquals("pending for assignment", complaint("assignment/list", adminToken(), complaintNo).path("currentStatus").asText());

		String engineer = unique("j23e");
		String token = J14UnifiedCommunicationsTest.user(engineer, "ROLE_ENGINEER");

		// Assigns the complaint to the new engineer by user name, so that engineer's own token
		// must then find it in engineer/list together with the admin's remarks.
		assertEquals(200, post("/api/v2/complaintDetail/update/assignment", adminToken(),
				body(Map.of("coralDialId", complaintNo, "ccAgent", engineer, "remarks", "please fix"))).statusCode());
		JsonNode assigned = complaint("engineer/list", token, complaintNo);
		assertEquals("assigned to agent", assigned.path("currentStatus").asText());
		assertEquals("please fix", assigned.path("adminRemarks").asText());

		// The engineer reports the fix; the complaint must then reach the admin's approval list
		// carrying the engineer's remarks.
		assertEquals(200, post("/api/v2/complaintDetail/update/engineer", token, body(Map.of("coralDialId", complaintNo,
				"ccAgent", engineer, "ext", caller, "remarks", "fixed", "markAsRead", true))).statusCode());
		assertEquals("fixed", complaint("approval/list", adminToken(), complaintNo).path("agentRemarks").asText());

		// Approval moves the complaint to the closed list, with closedBy set to "admin", the
		// account behind adminToken.
		assertEquals(200, post("/api/v2/complaintDetail/update/approved", adminToken(), body(Map.of("coralDialId", complaintNo))).statusCode());
		JsonNode closed = complaint("closed/list", adminToken(), complaintNo);
		assertEquals("closed", closed.path("currentStatus").asText());
		assertEquals("admin", closed.path("closedBy").asText());
		String report = pdf("/api/v2/complaintDetail/generateAndDownloadPdf?reportType=closedComplaint", adminToken(), search(complaintNo));
		assertTrue(report.contains(String.valueOf(complaintNo)) && report.contains(caller), report);

		// A dial id of -1 matches no stored complaint; the service answers 400 with status
		// RECORDS_NOT_FOUND in the JSON.
		HttpResponse<String> unknown = post("/api/v2/complaintDetail/update/approved", adminToken(), body(Map.of("coralDialId", -1)));
		assertEquals(400, unknown.statusCode());
		assertEquals("RECORDS_NOT_FOUND", json(unknown).path("status").asText());
	}

	@Test
	void storedDispositionIsListedInTheQueueAndItsCsv() {
		// Builds a phone number of "7" followed by the nanoTime remainder, e.g. "7" + "123456789".
		String phone = "7" + System.nanoTime() % 1_000_000_000L;
		assertEquals(200, post("/api/v2/dynamicPopUpData/create", adminToken(), body(Map.of("formData", Map.of("phoneNumber", phone,
				"disposition", "INTERESTED"), "customerInfoData", Map.of("phoneNumber", phone, "formType", "in")))).statusCode());
		String search = body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "phoneNumber", "sortDirection", "desc", "search", phone,
				"advancedFilters", List.of(), "columnNames", List.of("phoneNumber", "agentId")));
		assertEquals("admin", rows(post("/api/v2/callDispositionQueue/list", adminToken(), search)).get(0).path("agentId").asText());
		String csv = post("/api/v2/callDispositionQueue/downloadCSV", adminToken(), search).body();
		// The CSV must end with this phone's row and agent, terminated by CRLF, after a line
		// ending with a newline.
		assertTrue(csv.endsWith("\n" + phone + ",admin\r\n"), csv);
	}

	@Test
	void assignmentListFindsACallerSearchedWithCapitals() throws Exception {
		long complaintNo = 1_000_000_000L + System.nanoTime() % 1_000_000_000L;
		// The caller id starts with a capital J, and the search below uses it with the same
		// capitals.
		String caller = "J23c" + complaintNo;
		sql("switch", "insert into pbx.t_cdr(coral_dialid, coral_app, caller_id_number, start_epoch) values (?, 'cms', ?, ?)",
				complaintNo, caller, System.currentTimeMillis() / 1000);
		String search = body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "ext", "sortDirection", "desc", "sortDataType", "string",
				"search", caller, "advancedFilters", List.of(), "columnNames", List.of("ext")));
		assertEquals(1, rows(post("/api/v2/complaintDetail/assignment/list", adminToken(), search)).size());
	}

	@Test
	void engineerTaggingIsListedWithItsDepartment() throws Exception {
		String engineer = unique("j23t");
		sql("switch", "insert into complaint.m_dept_engineer_tagging(createdby, deptname, deptid, userid, isdisabled) values ('admin', 'Plumbing', 7, ?, false)", engineer);
		// Scans every tagging row for the new user id; the last match wins.
		JsonNode tagging = null;
		for (JsonNode row : json(post("/api/v2/deptEngineerTagging/listAll", adminToken(), "{}")).path("data"))
			if (row.path("userId").asText().equals(engineer))
				tagging = row;
		// Joins the four fields into one string so that a single assertion reports all of them on
		// failure.
		assertEquals("Plumbing 7 admin false", tagging.path("department").asText() + " " + tagging.path("deptId").asLong() + " "
				+ tagging.path("createdBy").asText() + " " + tagging.path("isDisabled").asText());
	}

	/** A complaint call stored without a number is listed with an empty number, and the complaints after it still are; no sort field is needed. */
	@Test
	void complaintPdfsKeepTheRowsAfterAComplaintWithoutNumber() throws Exception {
		// One call carries a number and a second call has none, and its caller id is the first one
		// plus "n", so both fall inside a from/to range on ext.
		long complaintNo = 1_000_000_000L + System.nanoTime() % 1_000_000_000L, now = System.currentTimeMillis() / 1000;
		String caller = unique("j23p");
		sql("switch", "insert into pbx.t_cdr(coral_dialid, coral_app, caller_id_number, start_epoch) values (?, 'cms', ?, ?)", complaintNo, caller, now);
		sql("switch", "insert into pbx.t_cdr(coral_app, caller_id_number, start_epoch) values ('cms', ?, ?)", caller + "n", now);
		try {
			String byExt = body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "ext", "sortDirection", "desc", "sortDataType", "string",
					"search", caller, "advancedFilters", List.of(), "columnNames", List.of("complaintNo", "ext")));
			String report = pdf("/api/v2/complaintDetail/generateAndDownloadPdf?reportType=newComplaint", adminToken(), byExt);
			assertTrue(report.contains(caller + "n") && report.contains(String.valueOf(complaintNo)), report);

			// Sends an empty sortBy with an ext range running from caller to caller + "n", which
			// covers both seeded calls.
			String unsorted = body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "", "sortDirection", "desc", "search", "", "advancedFilters",
					List.of(Map.of("fieldName", "ext", "value", caller, "dataType", "string", "direction", "from"),
							Map.of("fieldName", "ext", "value", caller + "n", "dataType", "string", "direction", "to")),
					"columnNames", List.of("complaintNo", "ext")));
			report = pdf("/api/v2/complaintDetail/generateAndDownloadPdf?reportType=cmsPDF", adminToken(), unsorted);
			assertTrue(report.contains(caller + "n") && report.contains(String.valueOf(complaintNo)), report);
		} finally {
			// Removes both seeded calls by caller id, even when an assertion fails.
			sql("switch", "delete from pbx.t_cdr where caller_id_number in (?, ?)", caller, caller + "n");
		}
	}

	/** The approval and engineer complaint PDFs asked for with no sort direction (null) list their complaint, unsorted. */
	@Test
	void approvalAndEngineerPdfsNeedNoSortDirection() throws Exception {
		long complaintNo = 1_000_000_000L + System.nanoTime() % 1_000_000_000L, now = System.currentTimeMillis() / 1000;
		String caller = unique("j23s");
		// Seeds two calls for the same caller with numbers n and n + 1, coral_balance 2 and 1, and
		// cc_agent 'admin'.
		sql("switch", "insert into pbx.t_cdr(coral_dialid, coral_app, caller_id_number, start_epoch, coral_balance, cc_agent) values (?, 'cms', ?, ?, 2, 'admin'), (?, 'cms', ?, ?, 1, 'admin')",
				complaintNo, caller, now, complaintNo + 1, caller, now);
		// Uses a mutable HashMap because Map.of rejects null values, and the next line stores a
		// null sortDirection.
		Map<String, Object> fields = new HashMap<>(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "ext", "sortDataType", "string",
				"search", caller, "advancedFilters", List.of(), "columnNames", List.of("complaintNo", "ext")));
		fields.put("sortDirection", null);
		try {
			for (String reportType : List.of("approvalComplaint", "complaintEngineer")) {
				String report = pdf("/api/v2/complaintDetail/generateAndDownloadPdf?reportType=" + reportType, adminToken(), body(fields));
				assertTrue(report.contains(caller), reportType + " " + report);
			}
		} finally {
			sql("switch", "delete from pbx.t_cdr where caller_id_number = ?", caller);
		}
	}
}
