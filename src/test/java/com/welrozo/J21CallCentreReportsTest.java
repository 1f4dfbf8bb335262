/*
 * Checks against a running service that saving an agent's disposition pop-up feeds the callback
 * report, the DND list, the call disposition lead report and the lead summaries, including their
 * CSV and PDF downloads. One inbound queue named NAME, with the "dial" disposition form, is
 * created before all tests and deleted after them. Its id and systemName are shared through static
 * fields that every test reads. request builds the paged search body, whose columnNames choose the
 * export columns and their order; rows lists the current page, and ok asserts 200 and passes the
 * response on. PDF text comes from J15BillingLogsTest.pdf and is searched line by line.
 */
package com.welrozo;

import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J21: the agent's disposition pop-up stores the call outcome; the callback report, the DND list and the lead disposition report show it. */
class J21CallCentreReportsTest {

	/**
	 * Unique per run, so searches on it match only this class's queue and campaigns.
	 */
	static final String NAME = RunningService.unique("j21q");
	/**
	 * Set by queue() before any test runs.
	 */
	static int queueId;
	static String system;

	/**
	 * With no columns given, columnNames is sent as an empty list.
	 */
	static String request(String search, String sortBy, String... columns) {
		return body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", sortBy, "sortDirection", "desc", "search", search,
				"sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of(columns)));
	}

	/**
	 * Unlike J20's ok, it returns the raw response, so callers can read CSV and PDF bodies as
	 * text.
	 */
	static HttpResponse<String> ok(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		return response;
	}

	static JsonNode rows(String path, String search, String sortBy) {
		return json(ok(post(path, adminToken(), request(search, sortBy)))).path("data").path("currentPageData");
	}

	/** An inbound queue whose disposition form is the "dial" form the program deploys. */
	@BeforeAll
	static void queue() {
		// The ACD number comes from the 50000000 range, apart from the 60000000 range that J20's
		// number() uses.
		ok(post("/api/v2/queue/create", adminToken(), body(Map.of("description", NAME, "queueType", "inbound", "acdType", 0,
				"acdNumber", String.valueOf(50000000 + System.nanoTime() % 10000000), "dispositionForm", "dial"))));
		JsonNode queue = rows("/api/v2/queue/list", NAME, "description").get(0);
		queueId = queue.path("id").asInt();
		system = queue.path("systemName").asText();
	}

	@AfterAll
	static void dropQueue() {
		// The delete's status is not asserted, so a failed cleanup does not fail the run.
		post("/api/v2/queue/delete/" + queueId, adminToken(), "");
	}

	static String popUp(String phone, String disposition) {
		// The record time is set five minutes in the past, in yyyy-MM-dd'T'HH:mm form without
		// seconds.
		String when = LocalDateTime.now().minusMinutes(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
		// formType "in" with the queue's systemName marks this as an inbound call on the shared
		// queue.
		return body(Map.of("formData", Map.of("phoneNumber", phone, "description", NAME + " customer", "disposition", disposition,
				"recordLastModifiedOn", when), "customerInfoData", Map.of("phoneNumber", phone, "formType", "in", "queueName", system)));
	}

	@Test
	void callbackFromPopUpIsReportedUntilDialed() {
		// A ten-digit number built as 9000000000 plus the clock's last nine digits.
		String phone = String.valueOf(9000000000L + System.nanoTime() % 1000000000L);
		ok(post("/api/v2/dynamicPopUpData/create", adminToken(), popUp(phone, "CALLBACK")));

		JsonNode callbacks = rows("/api/v2/callbackReport/list", phone, "callerId");
		assertEquals(1, callbacks.size(), callbacks.toString());
		// The callback is listed as Pending, under the queue's description, and activated by the
		// admin who posted the pop-up.
		assertEquals(List.of("Pending", NAME, "admin"), List.of(callbacks.get(0).path("status").asText(),
				callbacks.get(0).path("queueName").asText(), callbacks.get(0).path("callbackActivatedBy").asText()));
		// The first two arguments are the search and the sort field, and the rest are the CSV
		// columns; the header then uses the report's own labels.
		String report = request(phone, "callerId", "callerId", "queueName", "status");
		assertEquals("caller Id,Queue Name,Status\r\n" + phone + "," + NAME + ",Pending\r\n",
				ok(post("/api/v2/callbackReport/downloadCSV", adminToken(), report)).body());
		// A PDF body begins with the "%PDF" signature.
		assertTrue(ok(post("/api/v2/callbackReport/generateAndDownloadPdf?reportType=callbackPDF", adminToken(), report)).body().startsWith("%PDF"));

		// The stored pop-up is listed under the queue's systemName and shows the queue's
		// description.
		JsonNode stored = rows("/api/v2/dynamicPopUpData/listWithQueue/" + system, phone, "phoneNumber");
		assertEquals(NAME, stored.get(0).path("queueName").asText(), stored.toString());
		assertTrue(ok(post("/api/v2/dynamicPopUpData/downloadCSV/" + system, adminToken(), request(phone, "phoneNumber"))).body()
				.contains("," + NAME + " customer," + phone));

		// Marking the callback as dialed removes it from the callback report.
		ok(post("/api/v2/dynamicPopUpData/updateCallback/" + callbacks.get(0).path("callbackId").asInt(), adminToken(), ""));
		assertEquals(0, rows("/api/v2/callbackReport/list", phone, "callerId").size());
	}

	@Test
	void campaignCallDispositionIsListedAndTheLeadInTheDialingSummary() throws Exception {
		ok(post("/api/v2/campaign/create", adminToken(), body(Map.of("description", NAME, "queue", queueId, "fromTime", "09:00", "toTime", "18:00"))));
		int campaign = rows("/api/v2/campaign/list", NAME, "description").get(0).path("id").asInt();
		String phone = String.valueOf(7000000000L + System.nanoTime() % 1000000000L), boundary = "j21" + System.nanoTime();
		// Uploads one lead with the test's phone number to the new campaign.
		ok(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RunningService.base() + "/api/v2/leadUpload/upload?campaignId=" + campaign))
				.header("Authorization", "Bearer " + adminToken()).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + NAME
						+ ".csv\"\r\nContent-Type: text/csv\r\n\r\nphoneNumber,city\r\n" + phone + ",Pune\r\n--" + boundary + "--\r\n")).build(),
				HttpResponse.BodyHandlers.ofString()));
		// formType "out" with the campaignId ties this disposition to the campaign's lead.
		ok(post("/api/v2/dynamicPopUpData/create", adminToken(), body(Map.of("formData", Map.of("phoneNumber", phone, "description", NAME + " customer",
				"disposition", "SALE"), "customerInfoData", Map.of("phoneNumber", phone, "formType", "out", "queueName", system, "campaignId", campaign)))));

		JsonNode lead = rows("/api/v2/callDispositionLead/list", phone, "phoneNumber");
		assertEquals(1, lead.size(), lead.toString());
		// The agent is "admin" because the admin token posted the disposition.
		assertEquals(List.of(NAME, queueId, "SALE", NAME + " customer", "admin"), List.of(lead.get(0).path("campaign").asText(), lead.get(0).path("queueId").asInt(),
				lead.get(0).path("disposition").asText(), lead.get(0).path("customerName").asText(), lead.get(0).path("agentId").asText()));
		String report = request(phone, "phoneNumber", "phoneNumber", "campaign", "disposition");
		assertEquals("PhoneNumber,Campaign,Disposition\r\n" + phone + "," + NAME + ",SALE\r\n",
				ok(post("/api/v2/callDispositionLead/downloadCSV", adminToken(), report)).body());
		assertTrue(ok(post("/api/v2/callDispositionLead/generateAndDownloadPdf?reportType=callDispositionPDF", adminToken(), report)).body().startsWith("%PDF"));

		// An empty sortBy, with a campaign filter running from NAME upward, finds this campaign's
		// rows.
		String unsorted = body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "", "sortDirection", "desc", "search", "", "advancedFilters",
				List.of(Map.of("fieldName", "campaign", "value", NAME, "dataType", "string", "direction", "from"))));
		JsonNode dialing = json(ok(post("/api/v2/leadSummaryView/leadDialingSummary/list", adminToken(), unsorted))).path("data").path("currentPageData");
		assertEquals(1, dialing.size(), dialing.toString());
		// Exactly one dialing-summary row, for the uploaded number, whose uploaded count is 1.
		assertEquals(List.of(phone, 1), List.of(dialing.get(0).path("phoneNumber").asText(), dialing.get(0).path("uploaded").asInt()));
		// A lead not redialed has no redialed date: the Redialed On column stays empty, it does not repeat Redialed's "No".
		String redial = body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "phoneNumber", "sortDirection", "desc", "search", phone, "sortDataType", "string",
				"advancedFilters", List.of(Map.of("fieldName", "campaign", "value", NAME, "dataType", "string", "direction", "from")), "columnNames", List.of("phoneNumber", "redialed", "redialedOn")));
		assertEquals("Dialed No,Redialed,Redialed On\r\n" + phone + ",No,\r\n", ok(post("/api/v2/leadSummaryView/leadDialingSummary/downloadCSV", adminToken(), redial)).body());
		// The PDF line must read exactly the phone number followed by "No", with no date after it.
		String pdf = J15BillingLogsTest.pdf("/api/v2/leadSummaryView/generateAndDownloadPdf?reportType=leadDialSummaryPdf", adminToken(), redial);
		assertTrue(pdf.lines().anyMatch((phone + " No")::equals), pdf);
		// asked for with no sort direction (null), the PDF holds the lead, unsorted
		Map<String, Object> noDirection = new HashMap<>(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "phoneNumber", "search", phone, "sortDataType", "string",
				"advancedFilters", List.of(Map.of("fieldName", "campaign", "value", NAME, "dataType", "string", "direction", "from")), "columnNames", List.of("phoneNumber", "redialed")));
		// Put after the copy because Map.of rejects nulls.
		noDirection.put("sortDirection", null);
		pdf = J15BillingLogsTest.pdf("/api/v2/leadSummaryView/generateAndDownloadPdf?reportType=leadDialSummaryPdf", adminToken(), body(noDirection));
		assertTrue(pdf.lines().anyMatch((phone + " No")::equals), pdf);
		JsonNode upload = json(ok(post("/api/v2/leadSummaryView/list", adminToken(), unsorted))).path("data").path("currentPageData");
		// The upload summary holds one row whose upload count is 1.
		assertEquals(List.of(1, 1), List.of(upload.size(), upload.get(0).path("upload").asInt()), upload.toString());
		// The lead and disposition rows are left in place; only the campaign is deleted.
		ok(post("/api/v2/campaign/delete", adminToken(), body(Map.of("id", List.of(campaign)))));
	}

	@Test
	void dndDispositionPutsTheNumberOnTheDndList() {
		String phone = String.valueOf(8000000000L + System.nanoTime() % 1000000000L);
		ok(post("/api/v2/dynamicPopUpData/create", adminToken(), popUp(phone, "DND")));
		JsonNode dnd = rows("/api/v2/dnd/list", phone, "phoneNo");
		// A DND disposition puts the number on the DND list and creates no callback.
		assertEquals(1, dnd.size(), dnd.toString());
		assertEquals(0, rows("/api/v2/callbackReport/list", phone, "callerId").size());
	}

	/** Reports asked for without a sort field (the default) keep their rows; the campaign id column shows the campaign's id; each PDF keeps other files of the temp folder. */
	@Test
	void callbackAndCampaignSummaryPdfsShowTheirRows() throws Exception {
		String phone = String.valueOf(6000000000L + System.nanoTime() % 1000000000L);
		ok(post("/api/v2/dynamicPopUpData/create", adminToken(), popUp(phone, "CALLBACK")));
		// From and to bounds on callerId that both equal the phone number pin the report to this
		// one caller.
		String unsorted = body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "", "sortDirection", "desc", "search", "", "advancedFilters",
				List.of(Map.of("fieldName", "callerId", "value", phone, "dataType", "string", "direction", "from"),
						Map.of("fieldName", "callerId", "value", phone, "dataType", "string", "direction", "to")),
				"columnNames", List.of("callerId", "status")));
		// A file in /tmp that shares the report type's prefix; deleteIfExists later answers true
		// only if the PDF request left it in place.
		Path keptCallback = Files.writeString(Path.of("/tmp", RunningService.unique("callbackPDF_j21k") + ".pdf"), "kept");
		String callbacks = J15BillingLogsTest.pdf("/api/v2/callbackReport/generateAndDownloadPdf?reportType=callbackPDF", adminToken(), unsorted);
		assertTrue(callbacks.contains(phone), callbacks);
		assertTrue(Files.deleteIfExists(keptCallback), keptCallback.toString());
		// Marks the callback as dialed so that it leaves the pending report.
		ok(post("/api/v2/dynamicPopUpData/updateCallback/" + rows("/api/v2/callbackReport/list", phone, "callerId").get(0).path("callbackId").asInt(),
				adminToken(), ""));

		// "j21c" sorts before NAME, so this campaign stays out of the other case's "from NAME" filter.
		String name = RunningService.unique("j21c"), boundary = "j21" + System.nanoTime();
		ok(post("/api/v2/campaign/create", adminToken(), body(Map.of("description", name, "queue", queueId, "fromTime", "09:00", "toTime", "18:00"))));
		int campaign = rows("/api/v2/campaign/list", name, "description").get(0).path("id").asInt();
		ok(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RunningService.base() + "/api/v2/leadUpload/upload?campaignId=" + campaign))
				.header("Authorization", "Bearer " + adminToken()).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
						+ ".csv\"\r\nContent-Type: text/csv\r\n\r\nphoneNumber,city\r\n" + phone + ",Pune\r\n--" + boundary + "--\r\n")).build(),
				HttpResponse.BodyHandlers.ofString()));
		// Same check for the campaign summary's prefix.
		Path keptSummary = Files.writeString(Path.of("/tmp", RunningService.unique("campaignSummaryPDF_j21k") + ".pdf"), "kept");
		String summary = J15BillingLogsTest.pdf("/api/v2/campaignSummary/generateAndDownloadPdf?reportType=campaignSummaryPDF", adminToken(),
				request(name, "campaign", "campaignId"));
		// The campaignId column must print the campaign's numeric id on a line of its own.
		assertTrue(summary.lines().anyMatch(String.valueOf(campaign)::equals), summary);
		assertTrue(Files.deleteIfExists(keptSummary), keptSummary.toString());
		ok(post("/api/v2/campaign/delete", adminToken(), body(Map.of("id", List.of(campaign)))));
	}

	/** A queue form with a phone field and no customer-name field still exports; the phone column follows the fixed ones. */
	@Test
	void popUpExportOfAFormWithoutANameField() throws Exception {
		String code = RunningService.unique("j21f");
		Path form = Path.of("/etc/welrozo/forms", code + ".json");
		// A form file with only a phone field, written where the service reads disposition forms
		// and removed in the finally block.
		Files.writeString(form, "{\"formType\":\"dial\",\"content\":[{\"id\":\"phoneNumber\",\"Header\":\"Phone Number\",\"accessor\":\"phoneNumber\",\"allowInForm\":true}]}");
		try {
			// The queue names the new form as its dispositionForm.
			ok(post("/api/v2/queue/create", adminToken(), body(Map.of("description", code, "queueType", "inbound", "acdType", 0,
					"acdNumber", String.valueOf(50000000 + System.nanoTime() % 10000000), "dispositionForm", code))));
			JsonNode queue = rows("/api/v2/queue/list", code, "description").get(0);
			// Only the header row is compared: the fixed columns come first and the form's phone
			// column after them.
			assertEquals("Record Created On,Queue,Queue Name,Agent Id,Agent Name,Phone Number",
					ok(post("/api/v2/dynamicPopUpData/downloadCSV/" + queue.path("systemName").asText(), adminToken(), request("", "phoneNumber"))).body().split("\r\n")[0]);
			ok(post("/api/v2/queue/delete/" + queue.path("id").asInt(), adminToken(), ""));
		} finally {
			Files.deleteIfExists(form);
		}
	}

	/** An outbound pop-up whose queue name is not a number is stored once, under its campaign. */
	@Test
	void outboundPopUpWithATextQueueName() {
		String campaignName = RunningService.unique("j21o");
		ok(post("/api/v2/campaign/create", adminToken(), body(Map.of("description", campaignName, "queue", queueId, "fromTime", "09:00", "toTime", "18:00"))));
		int campaign = rows("/api/v2/campaign/list", campaignName, "description").get(0).path("id").asInt();
		String phone = String.valueOf(6000000000L + System.nanoTime() % 1000000000L);
		// The queueName is the text "Sales", not a systemName; the campaignId still ties the row
		// to the campaign.
		ok(post("/api/v2/dynamicPopUpData/create", adminToken(), body(Map.of("formData", Map.of("phoneNumber", phone, "description", NAME + " customer",
				"disposition", "SALE"), "customerInfoData", Map.of("phoneNumber", phone, "formType", "out", "queueName", "Sales", "campaignId", campaign)))));
		JsonNode lead = rows("/api/v2/callDispositionLead/list", phone, "phoneNumber");
		// Exactly one row, showing the campaign's description.
		assertEquals(1, lead.size(), lead.toString());
		assertEquals(campaignName, lead.get(0).path("campaign").asText());
		ok(post("/api/v2/campaign/delete", adminToken(), body(Map.of("id", List.of(campaign)))));
	}

	/** The agent-action report without a sort field sorts on the phone number in its list, CSV and PDF. */
	@Test
	void agentActionReportWithoutASortField() {
		// An empty sortBy with a single phoneNumber column.
		String unsorted = request("", "", "phoneNumber");
		ok(post("/api/v2/report/list", adminToken(), unsorted));
		// The CSV header starts with the phone column's label.
		assertTrue(ok(post("/api/v2/report/downloadCSV", adminToken(), unsorted)).body().startsWith("Phone Number"));
		assertTrue(ok(post("/api/v2/report/agentAction/generateAndDownloadPdf?reportType=skippedNumberPdf", adminToken(), unsorted)).body().startsWith("%PDF"));
	}
}
