/*
 * Drives a running service over HTTP to check call-centre set-up: queues, agents and their tiers,
 * campaigns with uploaded lead files, shifts, the system configuration and prompt uploads. Small
 * static helpers wrap the shared RunningService calls. list posts a paged search and answers the
 * current page's rows, and ok asserts a 200 and parses the body. queue and campaign create a
 * record and then find it again by searching its name. Each test builds its names with
 * RunningService.unique so that its searches match only its own rows, and it deletes what it made
 * at the end, so a failed assertion leaves those rows behind. Some tests read or write files under
 * the service's own folders, so they expect the test and the service to share a file system.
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
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J20: call centre set-up: queues, agents, tiers, campaigns, leads, shifts, system configuration. */
class J20CallCentreSetupTest {

	/**
	 * Posts the standard search body: first page, at most 50 rows, descending on sortBy, with no
	 * advanced filters. It fails the test on any status other than 200 and answers
	 * data.currentPageData, which Jackson returns as a missing node of size 0 when the body lacks
	 * it.
	 */
	static JsonNode list(String path, String search, String sortBy) {
		HttpResponse<String> response = post(path, adminToken(), body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", sortBy,
				"sortDirection", "desc", "search", search, "sortDataType", "string", "advancedFilters", List.of())));
		assertEquals(200, response.statusCode(), response.body());
		return json(response).path("data").path("currentPageData");
	}

	/**
	 * Answers the whole parsed body, so callers pick data or other fields themselves.
	 */
	static JsonNode ok(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		return json(response);
	}

	/**
	 * Makes a phone-like number from the clock. For example, a nanoTime of 123456789012 leaves
	 * 6789012 after % 10000000, which gives "66789012". Java's remainder keeps the sign of
	 * nanoTime, so a negative clock value gives a number below 60000000.
	 */
	static String number() {
		return String.valueOf(60000000 + System.nanoTime() % 10000000);
	}

	/** Creates an inbound queue on a new ACD number and answers its stored row. */
	static JsonNode queue(String name, String acd) {
		// Only the create call's status is checked. The exact-one assertion below confirms the
		// unique name found this queue and no other.
		ok(post("/api/v2/queue/create", adminToken(), body(Map.of("description", name, "queueType", "inbound", "acdNumber", acd, "acdType", 0))));
		JsonNode rows = list("/api/v2/queue/list", name, "description");
		assertEquals(1, rows.size(), rows.toString());
		return rows.get(0);
	}

	/** Posts one file part named "file", as the web client's uploads do. */
	static HttpResponse<String> multipart(String path, String fileName, String content) throws Exception {
		// Deriving the boundary from the clock keeps it apart from the short file contents the
		// tests send.
		String boundary = "j20" + System.nanoTime();
		// The multipart body is built by hand: boundary line, part headers, a blank line, the
		// content and the closing "--boundary--", all separated by CRLF. The response is returned
		// unchecked so that callers can assert a refusal.
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RunningService.base() + path))
				.header("Authorization", "Bearer " + adminToken()).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
						+ "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n")).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** Creates a campaign on a new queue and answers the campaign id. */
	static int campaign(String name) {
		// The queue gets the same name as the campaign, which is how dropCampaign finds it again
		// later.
		ok(post("/api/v2/campaign/create", adminToken(), body(Map.of("description", name, "queue", queue(name, number()).path("id").asInt(), "fromTime", "09:00", "toTime", "18:00"))));
		// Takes the first matching row without checking the count, relying on the unique name.
		return list("/api/v2/campaign/list", name, "description").get(0).path("id").asInt();
	}

	static void dropCampaign(String name, int campaign) {
		// The campaign is deleted before the queue it was created on.
		ok(post("/api/v2/campaign/delete", adminToken(), body(Map.of("id", List.of(campaign)))));
		// The queue id is looked up again by the shared name, because campaign() does not return
		// it.
		ok(post("/api/v2/queue/delete/" + list("/api/v2/queue/list", name, "description").get(0).path("id").asInt(), adminToken(), ""));
	}

	@Test
	void queueWithAgentAndTier() {
		String name = RunningService.unique("j20q");
		String acd = number();
		JsonNode queue = queue(name, acd);
		int id = queue.path("id").asInt();
		String system = queue.path("systemName").asText();
		// The update changes the description and strategy, and the read by id then confirms that
		// both were stored.
		ok(post("/api/v2/queue/update", adminToken(), body(Map.of("id", id, "description", name + "u", "strategy", "ring-all"))));
		JsonNode read = ok(post("/api/v2/queue/" + id, adminToken(), "")).path("data");
		assertEquals(List.of(name + "u", "ring-all"), List.of(read.path("description").asText(), read.path("strategy").asText()));
		// Reuses the first queue's ACD number under another description; the 400 below shows that
		// an ACD number can belong to one queue only.
		HttpResponse<String> again = post("/api/v2/queue/create", adminToken(),
				body(Map.of("description", name + "2", "queueType", "inbound", "acdNumber", acd, "acdType", 0)));
		assertEquals(400, again.statusCode(), again.body());

		String agent = number();
		// The agent's login name is a fresh number, and defaultQueue takes the queue's systemName,
		// not its numeric id.
		ok(post("/api/v2/agent/createAgent", adminToken(), body(Map.of("name", agent, "agentFullName", name + " agent", "defaultQueue", system))));
		// Tiers link an agent to a queue by systemName and agent name.
		ok(post("/api/v2/queue/create/tier", adminToken(), body(Map.of("queue", system, "agent", agent))));
		// A freshly created agent who has never logged in reports the status "Logged Out".
		assertEquals("Logged Out", ok(post("/api/v2/agent/" + agent, adminToken(), "")).path("data").path("status").asText());
		JsonNode tiers = ok(post("/api/v2/agent/listQueue/" + system, adminToken(), "")).path("data");
		assertEquals(agent, tiers.get(0).path("name").asText(), tiers.toString());

		// deleteAgent takes numeric row ids under intId, so the agent's row is looked up by name
		// first.
		JsonNode agents = list("/api/v2/agent/filteredList", agent, "name");
		ok(post("/api/v2/agent/deleteAgent", adminToken(), body(Map.of("intId", List.of(agents.get(0).path("id").asInt())))));
		ok(post("/api/v2/queue/delete/" + id, adminToken(), ""));
		// Both searches coming back empty confirm that the deletes removed the rows, not just
		// answered 200.
		assertEquals(0, list("/api/v2/queue/list", name, "description").size());
		assertEquals(0, list("/api/v2/agent/filteredList", agent, "name").size());
	}

	@Test
	void agentInTwoQueuesIsListedOncePerQueue() {
		String name = RunningService.unique("j20t");
		// Two queues, so the same agent can hold a tier in each.
		JsonNode first = queue(name, number()), second = queue(name + "b", number());
		String agent = number();
		ok(post("/api/v2/agent/createAgent", adminToken(), body(Map.of("name", agent, "agentFullName", name, "defaultQueue", first.path("systemName").asText()))));
		for (JsonNode queue : List.of(first, second))
			ok(post("/api/v2/queue/create/tier", adminToken(), body(Map.of("queue", queue.path("systemName").asText(), "agent", agent))));
		// agentQueue answers one row per tier of the agent; the order is not fixed, so the queues
		// are compared as sets.
		JsonNode rows = list("/api/v2/queue/list/agentQueue", agent, "name");
		assertEquals(2, rows.size(), rows.toString());
		assertEquals(Set.of(first.path("systemName").asText(), second.path("systemName").asText()),
				Set.copyOf(List.of(rows.get(0).path("queue").asText(), rows.get(1).path("queue").asText())));

		// The agent is deleted before its queues.
		ok(post("/api/v2/agent/deleteAgent", adminToken(), body(Map.of("intId", List.of(list("/api/v2/agent/filteredList", agent, "name").get(0).path("id").asInt())))));
		for (JsonNode queue : List.of(first, second))
			ok(post("/api/v2/queue/delete/" + queue.path("id").asInt(), adminToken(), ""));
	}

	@Test
	void campaignWithUploadedLeads() throws Exception {
		String name = RunningService.unique("j20c");
		JsonNode queue = queue(name, number());
		ok(post("/api/v2/campaign/create", adminToken(), body(Map.of("description", name, "queue", queue.path("id").asInt(), "fromTime", "09:00", "toTime", "18:00"))));
		JsonNode campaigns = list("/api/v2/campaign/list", name, "description");
		assertEquals(1, campaigns.size(), campaigns.toString());
		int campaign = campaigns.get(0).path("id").asInt();
		// A second campaign with the same description is refused even without times, so
		// descriptions are unique among campaigns.
		assertEquals(400, post("/api/v2/campaign/create", adminToken(), body(Map.of("description", name, "queue", queue.path("id").asInt()))).statusCode());

		// Appending a digit makes a nine-digit number that no number() call returns when nanoTime
		// is non-negative.
		String phone = number() + "9";
		String boundary = "j20" + System.nanoTime();
		// One CSV part with a header row and one lead row. The file name carries the unique name,
		// so the lead master list can be searched on filename.
		String csv = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + ".csv\"\r\nContent-Type: text/csv\r\n\r\n"
				+ "phoneNumber,city\r\n" + phone + ",Pune\r\n--" + boundary + "--\r\n";
		HttpResponse<String> upload = HttpClient.newHttpClient().send(HttpRequest
				.newBuilder(URI.create(RunningService.base() + "/api/v2/leadUpload/upload?campaignId=" + campaign))
				.header("Authorization", "Bearer " + adminToken()).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString(csv)).build(), HttpResponse.BodyHandlers.ofString());
		ok(upload);
		JsonNode leads = list("/api/v2/leadMaster/list", name, "filename");
		assertEquals(1, leads.size(), leads.toString());
		// The upload's uniqueLeadUpload key lists the numbers that this one file brought in.
		JsonNode numbers = ok(post("/api/v2/leadMaster/list/" + leads.get(0).path("uniqueLeadUpload").asText(), adminToken(), "")).path("data");
		assertEquals(phone, numbers.get(0).path("phoneNumber").asText(), numbers.toString());
		// the lead lists asked for with no sort direction (null) are answered unsorted
		Map<String, Object> unsorted = new HashMap<>(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "filename", "search", name,
				"sortDataType", "string", "advancedFilters", List.of()));
		// Map.of rejects null values, so the map is copied into a HashMap before the null
		// sortDirection is put in.
		unsorted.put("sortDirection", null);
		// Checks both the global lead list and the list for this campaign's id.
		for (String path : List.of("/api/v2/leadMaster/list", "/api/v2/leadMaster/listAllLeadMaster/" + campaign))
			assertEquals(1, ok(post(path, adminToken(), body(unsorted))).path("data").path("currentPageData").size(), path);

		ok(post("/api/v2/campaign/delete", adminToken(), body(Map.of("id", List.of(campaign)))));
		ok(post("/api/v2/queue/delete/" + queue.path("id").asInt(), adminToken(), ""));
		// The lead list is read again after the campaign and queue are gone.
		assertEquals(0, list("/api/v2/campaign/list", name, "description").size());
		// the upload outlives its campaign and is still listed, without a campaign name
		leads = list("/api/v2/leadMaster/list", name, "filename");
		assertEquals(1, leads.size(), leads.toString());
		// asText("") answers the default for a missing or null field, so an absent, null or empty
		// campaignName all pass.
		assertEquals("", leads.get(0).path("campaignName").asText(""), leads.toString());
	}

	/** A range bound typed in capitals still matches the lower-cased name, and a blank number bound is skipped. */
	@Test
	void queueRangeFilterIgnoresCaseAndBlankNumbers() {
		String name = RunningService.unique("j20r");
		int id = queue(name, number()).path("id").asInt();
		// The from and to bounds both equal the upper-cased name, so the range holds that one name
		// alone; the third bound leaves id open with an empty value.
		List<Map<String, String>> filters = List.of(
				Map.of("fieldName", "description", "value", name.toUpperCase(), "dataType", "string", "direction", "from"),
				Map.of("fieldName", "description", "value", name.toUpperCase(), "dataType", "string", "direction", "to"),
				Map.of("fieldName", "id", "value", "", "dataType", "integer", "direction", "from"));
		// The search is empty, so only the advanced filters narrow the rows.
		JsonNode rows = ok(post("/api/v2/queue/list", adminToken(), body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "description",
				"sortDirection", "desc", "search", "", "advancedFilters", filters)))).path("data").path("currentPageData");
		assertEquals(1, rows.size(), rows.toString());
		assertEquals(id, rows.get(0).path("id").asInt());
		ok(post("/api/v2/queue/delete/" + id, adminToken(), ""));
	}

	/** A date "to" filter keeps the campaigns ending on that day and not those ending the day after. */
	@Test
	void campaignToDateFilterEndsOnThatDay() {
		String name = RunningService.unique("j20d");
		int queue = queue(name, number()).path("id").asInt();
		// Two campaigns whose end dates differ by one day, with their descriptions suffixed "02"
		// and "03".
		for (String day : List.of("02", "03"))
			ok(post("/api/v2/campaign/create", adminToken(), body(Map.of("description", name + day, "queue", queue, "toDate", "2031-01-" + day))));
		JsonNode rows = ok(post("/api/v2/campaign/list", adminToken(), body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "description",
				"sortDirection", "desc", "search", name, "sortDataType", "string", "advancedFilters",
				List.of(Map.of("fieldName", "toDate", "value", "2031-01-02", "dataType", "date", "direction", "to")))))).path("data").path("currentPageData");
		assertEquals(1, rows.size(), rows.toString());
		assertEquals(name + "02", rows.get(0).path("description").asText());
		// Cleanup deletes every campaign that matches the name, so it removes both.
		for (JsonNode campaign : list("/api/v2/campaign/list", name, "description"))
			ok(post("/api/v2/campaign/delete", adminToken(), body(Map.of("id", List.of(campaign.path("id").asInt())))));
		ok(post("/api/v2/queue/delete/" + queue, adminToken(), ""));
	}

	@Test
	void agentAndInboundFormsAreTheDeployedFiles() {
		for (String form : List.of("getAgentForm", "getInboundForm"))
			assertEquals("[]", ok(post("/api/v2/disposition/" + form, adminToken(), "")).path("data").toString());
	}

	@Test
	void shiftNamesAndSystemConfigurationAreUnique() {
		String name = RunningService.unique("j20s");
		ok(post("/api/v2/shift/create", adminToken(), body(Map.of("shiftName", name, "fromTime", "09:00:00", "toTime", "17:00:00"))));
		// The duplicate name is refused even though its times differ.
		assertEquals(400, post("/api/v2/shift/create", adminToken(), body(Map.of("shiftName", name, "fromTime", "10:00:00", "toTime", "18:00:00"))).statusCode());
		// Times given as bare hours instead of HH:mm:ss are refused as well.
		assertEquals(400, post("/api/v2/shift/create", adminToken(), body(Map.of("shiftName", name + "t", "fromTime", "9", "toTime", "17"))).statusCode());
		JsonNode shift = list("/api/v2/shift/list", name, "shiftName").get(0);
		// The stored start time is answered in full HH:mm:ss form.
		assertEquals("09:00:00", shift.path("fromTime").asText());
		// a list asked for with no sort direction (null) is answered unsorted
		Map<String, Object> unsorted = new HashMap<>(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "shiftName", "search", name,
				"sortDataType", "string", "advancedFilters", List.of()));
		unsorted.put("sortDirection", null);
		assertEquals(1, ok(post("/api/v2/shift/list", adminToken(), body(unsorted))).path("data").path("currentPageData").size());
		ok(post("/api/v2/shift/delete", adminToken(), body(Map.of("intId", List.of(shift.path("id").asInt())))));
		assertEquals(0, list("/api/v2/shift/list", name, "shiftName").size());

		// The configuration is a single row: it is created only when none exists, and a second
		// plain create is then always refused.
		if (list("/api/v2/systemConfiguration/list", "", "id").size() == 0)
			ok(post("/api/v2/systemConfiguration/create", adminToken(), body(Map.of("previewDialingMode", 1))));
		assertEquals(400, post("/api/v2/systemConfiguration/create", adminToken(), body(Map.of("previewDialingMode", 1))).statusCode());
		int id = list("/api/v2/systemConfiguration/list", "", "id").get(0).path("id").asInt();
		// A create that carries the existing id updates that row; the URL is sent with surrounding
		// spaces.
		ok(post("/api/v2/systemConfiguration/create", adminToken(), body(Map.of("id", id, "realtimeDataDaysCallCenter", 3, "postCallDispositionUrl", " http://crm "))));
		JsonNode config = list("/api/v2/systemConfiguration/list", "", "id").get(0);
		// The stored URL comes back with the spaces trimmed.
		assertEquals(List.of(3, "http://crm"), List.of(config.path("realtimeDataDaysCallCenter").asInt(), config.path("postCallDispositionUrl").asText()));
	}

	/** The listed tiers of a queue (the search matches the queue name as text), by agent label. */
	static Map<String, JsonNode> tiers(String queue) {
		// Keyed on the listed agent text; if two tiers had the same text, the later row would
		// replace the earlier one.
		Map<String, JsonNode> tiers = new HashMap<>();
		for (JsonNode tier : list("/api/v2/tiers/list", queue, "queue"))
			tiers.put(tier.path("agent").asText(), tier);
		return tiers;
	}

	/** Moving a tier up swaps it with the tier above it in its own queue, not with another queue's tier whose position lies between. */
	@Test
	void tierMovesUpWithinItsOwnQueue() {
		String name = RunningService.unique("j20m");
		// Spaces test runs apart by a multiple of 3. For example, a nanoTime ending in 000123
		// gives p = 1000000 + 123 * 3 = 1000369.
		int p = 1_000_000 + (int) (System.nanoTime() % 1_000_000) * 3;
		// Queue a holds x at p + 1, which lies between the two positions of queue b.
		ok(post("/api/v2/tiers/create", adminToken(), body(Map.of("queue", name + "a", "agent", name + "x", "position", p + 1, "state", "Ready"))));
		ok(post("/api/v2/tiers/create", adminToken(), body(Map.of("queue", name + "b", "agent", name + "y", "position", p, "state", "Ready"))));
		ok(post("/api/v2/tiers/create", adminToken(), body(Map.of("queue", name + "b", "agent", name + "z", "position", p + 2, "state", "Ready"))));
		// Lookups append "-" because the list shows a tier whose agent has no agent row as its
		// name followed by a hyphen. Moving z up from p + 2 must swap it with y at p.
		ok(post("/api/v2/queue/update/tierPosition?arrowDirection=up", adminToken(), body(Map.of("id", tiers(name + "b").get(name + "z-").path("id").asInt()))));
		Map<String, JsonNode> a = tiers(name + "a"), b = tiers(name + "b");
		// After the move, x keeps p + 1 while y and z trade places: y at p + 2 and z at p.
		assertEquals(List.of(p + 1, p + 2, p), List.of(a.get(name + "x-").path("position").asInt(), b.get(name + "y-").path("position").asInt(),
				b.get(name + "z-").path("position").asInt()));
		// Deletes the tiers of both queues in one call by gathering their ids.
		ok(post("/api/v2/tiers/delete", adminToken(), body(Map.of("intId", Stream.concat(a.values().stream(), b.values().stream()).map(t -> t.path("id").asInt()).toList()))));
	}

	/** A tier's level is updated while the request sends its own agent again, and a tier whose agent has no agent row is listed under its name. */
	@Test
	void tierLevelIsUpdatedWithItsOwnAgent() {
		String name = RunningService.unique("j20l");
		// The tier is created straight on the tiers endpoint, so neither a queue row nor an agent
		// row exists for it.
		ok(post("/api/v2/tiers/create", adminToken(), body(Map.of("queue", name, "agent", name + "x", "state", "Ready"))));
		int id = tiers(name).get(name + "x-").path("id").asInt();
		// The update repeats the tier's own agent, which must not stop the level change.
		ok(post("/api/v2/tiers/update", adminToken(), body(Map.of("id", id, "agent", name + "x", "level", 2))));
		assertEquals(2, tiers(name).get(name + "x-").path("level").asInt());
		ok(post("/api/v2/tiers/delete", adminToken(), body(Map.of("intId", List.of(id)))));
	}

	/** A queue created with a DID number and no DOD number is stored. */
	@Test
	void queueWithOnlyADidNumberIsCreated() {
		String name = RunningService.unique("j20n");
		// A DID number is given and no DOD number is.
		ok(post("/api/v2/queue/create", adminToken(), body(Map.of("description", name, "queueType", "inbound", "acdNumber", number(), "acdType", 0, "didNumber", number()))));
		JsonNode rows = list("/api/v2/queue/list", name, "description");
		assertEquals(1, rows.size(), rows.toString());
		ok(post("/api/v2/queue/delete/" + rows.get(0).path("id").asInt(), adminToken(), ""));
	}

	/** Deleting a stored shift together with an unknown id is refused and deletes nothing. */
	@Test
	void shiftDeleteWithAnUnknownIdKeepsTheShift() {
		String name = RunningService.unique("j20x");
		ok(post("/api/v2/shift/create", adminToken(), body(Map.of("shiftName", name, "fromTime", "09:00:00", "toTime", "17:00:00"))));
		int id = list("/api/v2/shift/list", name, "shiftName").get(0).path("id").asInt();
		// Integer.MAX_VALUE serves as an id that no stored shift has.
		assertEquals(400, post("/api/v2/shift/delete", adminToken(), body(Map.of("intId", List.of(id, Integer.MAX_VALUE)))).statusCode());
		// The known shift is still listed, so the refused request deleted nothing.
		assertEquals(1, list("/api/v2/shift/list", name, "shiftName").size());
		ok(post("/api/v2/shift/delete", adminToken(), body(Map.of("intId", List.of(id)))));
	}

	/** An id column in a lead CSV names no stored lead: the second upload adds a lead and the first upload's lead stays as it was. */
	@Test
	void uploadedLeadIdDoesNotReplaceAStoredLead() throws Exception {
		String name = RunningService.unique("j20i");
		int campaign = campaign(name);
		// Two numbers that differ in the appended digit, one for each upload.
		String first = number() + "1", second = number() + "2";
		ok(multipart("/api/v2/leadUpload/upload?campaignId=" + campaign, name + ".csv", "phoneNumber,city\r\n" + first + ",Pune"));
		// The lead row's id is read by searching on its phone number.
		long id = list("/api/v2/leadUpload/list", first, "phoneNumber").get(0).path("id").asLong();
		// The second file's id column carries the first lead's id.
		ok(multipart("/api/v2/leadUpload/upload?campaignId=" + campaign, name + "b.csv", "id,phoneNumber,city\r\n" + id + "," + second + ",Goa"));
		JsonNode kept = list("/api/v2/leadUpload/list", first, "phoneNumber"), added = list("/api/v2/leadUpload/list", second, "phoneNumber");
		assertEquals(List.of(1, 1), List.of(kept.size(), added.size()), kept + " " + added);
		// The first lead keeps its id and its city of Pune instead of taking Goa from the second
		// file.
		assertEquals(List.of(id, "Pune"), List.of(kept.get(0).path("id").asLong(), kept.get(0).path("city").asText()));
		assertTrue(added.get(0).path("id").asLong() != id, added.toString());
		dropCampaign(name, campaign);
	}

	/** The upload takes every column its row mapping reads; a file failing on a later row leaves no upload, lead or stored copy behind. */
	@Test
	void leadUploadTakesMappedColumnsAndKeepsNothingOfAFailedFile() throws Exception {
		String name = RunningService.unique("j20h");
		int campaign = campaign(name);
		String phone = number() + "3", other = number() + "4";
		// Custom field columns, one holding text and one holding a number.
		ok(multipart("/api/v2/leadUpload/upload?campaignId=" + campaign, name + ".csv", "phoneNumber,customFldC48,customFldN17\r\n" + phone + ",gold,2.5"));
		JsonNode lead = list("/api/v2/leadUpload/list", phone, "phoneNumber").get(0);
		assertEquals(List.of("gold", 2.5), List.of(lead.path("customFldC48").asText(), lead.path("customFldN17").asDouble()), lead.toString());

		// The first row is complete, and the second row leaves alternateContactNumber1 empty; the
		// whole file is expected to be refused.
		HttpResponse<String> failed = multipart("/api/v2/leadUpload/upload?campaignId=" + campaign, name + "x.csv",
				"phoneNumber,alternateContactNumber1\r\n" + other + ",9876\r\n" + other + "5,");
		assertEquals(400, failed.statusCode(), failed.body());
		// Not even the good first row was stored.
		assertEquals(0, list("/api/v2/leadUpload/list", other, "phoneNumber").size());
		assertEquals(0, list("/api/v2/leadMaster/list", name + "x", "filename").size());
		// Stored copies sit in a dated folder under yyyy/MM/dd; the failed file's name must not
		// appear there.
		try (Stream<Path> files = Files.list(Path.of("/var/lib/welrozo", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))))) {
			assertTrue(files.noneMatch(file -> file.toString().endsWith(name + "x.csv")));
		}
		dropCampaign(name, campaign);
	}

	/** A prompt upload without a language is refused and leaves the files lying directly in the sounds folder. */
	@Test
	void ivrPromptUploadNeedsALanguageFolder() throws Exception {
		String name = RunningService.unique("j20v");
		// A one-byte file placed directly in the sounds folder stands for files that must survive
		// a refused upload.
		Path kept = Path.of("/usr/local/freeswitch/sounds", name + ".wav");
		Files.createDirectories(kept.getParent());
		Files.write(kept, new byte[] { 1 });
		try {
			// The language parameter is present but empty.
			HttpResponse<String> upload = multipart("/api/v2/ivr/upload?language=", name + "n.wav", "x");
			assertEquals(400, upload.statusCode(), upload.body());
			assertTrue(Files.exists(kept));
		} finally {
			Files.deleteIfExists(kept);
			// Also removes the uploaded name, in case a wrong run placed it beside the kept file.
			Files.deleteIfExists(kept.resolveSibling(name + "n.wav"));
		}
	}
}
