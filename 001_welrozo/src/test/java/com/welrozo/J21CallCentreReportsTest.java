package com.welrozo;

import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J21: the agent's disposition pop-up stores the call outcome; the callback report and the DND list show it. */
class J21CallCentreReportsTest {

	static final String NAME = RunningService.unique("j21q");
	static int queueId;
	static String system;

	static String request(String search, String sortBy, String... columns) {
		return body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", sortBy, "sortDirection", "desc", "search", search,
				"sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of(columns)));
	}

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
		ok(post("/api/v2/queue/create", adminToken(), body(Map.of("description", NAME, "queueType", "inbound", "acdType", 0,
				"acdNumber", String.valueOf(50000000 + System.nanoTime() % 10000000), "dispositionForm", "dial"))));
		JsonNode queue = rows("/api/v2/queue/list", NAME, "description").get(0);
		queueId = queue.path("id").asInt();
		system = queue.path("systemName").asText();
	}

	@AfterAll
	static void dropQueue() {
		post("/api/v2/queue/delete/" + queueId, adminToken(), "");
	}

	static String popUp(String phone, String disposition) {
		String when = LocalDateTime.now().minusMinutes(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
		return body(Map.of("formData", Map.of("phoneNumber", phone, "description", NAME + " customer", "disposition", disposition,
				"recordLastModifiedOn", when), "customerInfoData", Map.of("phoneNumber", phone, "formType", "in", "queueName", system)));
	}

	@Test
	void callbackFromPopUpIsReportedUntilDialed() {
		String phone = String.valueOf(9000000000L + System.nanoTime() % 1000000000L);
		ok(post("/api/v2/dynamicPopUpData/create", adminToken(), popUp(phone, "CALLBACK")));

		JsonNode callbacks = rows("/api/v2/callbackReport/list", phone, "callerId");
		assertEquals(1, callbacks.size(), callbacks.toString());
		assertEquals(List.of("Pending", NAME, "admin"), List.of(callbacks.get(0).path("status").asText(),
				callbacks.get(0).path("queueName").asText(), callbacks.get(0).path("callbackActivatedBy").asText()));
		String report = request(phone, "callerId", "callerId", "queueName", "status");
		assertEquals("caller Id,Queue Name,Status\r\n" + phone + "," + NAME + ",Pending\r\n",
				ok(post("/api/v2/callbackReport/downloadCSV", adminToken(), report)).body());
		assertTrue(ok(post("/api/v2/callbackReport/generateAndDownloadPdf?reportType=callbackPDF", adminToken(), report)).body().startsWith("%PDF"));

		JsonNode stored = rows("/api/v2/dynamicPopUpData/listWithQueue/" + system, phone, "phoneNumber");
		assertEquals(NAME, stored.get(0).path("queueName").asText(), stored.toString());
		assertTrue(ok(post("/api/v2/dynamicPopUpData/downloadCSV/" + system, adminToken(), request(phone, "phoneNumber"))).body()
				.contains("," + NAME + " customer," + phone));

		ok(post("/api/v2/dynamicPopUpData/updateCallback/" + callbacks.get(0).path("callbackId").asInt(), adminToken(), ""));
		assertEquals(0, rows("/api/v2/callbackReport/list", phone, "callerId").size());
	}

	@Test
	void dndDispositionPutsTheNumberOnTheDndList() {
		String phone = String.valueOf(8000000000L + System.nanoTime() % 1000000000L);
		ok(post("/api/v2/dynamicPopUpData/create", adminToken(), popUp(phone, "DND")));
		JsonNode dnd = rows("/api/v2/dnd/list", phone, "phoneNo");
		assertEquals(1, dnd.size(), dnd.toString());
		assertEquals(0, rows("/api/v2/callbackReport/list", phone, "callerId").size());
	}
}
