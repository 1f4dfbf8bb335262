/*
 * Drives the field-operation endpoints of a running service through create, list, update, export
 * and delete round trips. It covers tasks and their notifications, activity and event logs, user
 * coordinates, zones, telephony deployments, the train alert export and zone broadcasts. Most
 * calls go through ok, which posts as admin and requires status 200; search builds the list
 * request, and find reads its currentPageData. Each test creates its own records under names from
 * unique and finds them again by those names. A few steps write straight to the databases through
 * J14UnifiedCommunicationsTest.sql, or act as a user created for the test.
 */
package com.welrozo;

import static com.welrozo.J14UnifiedCommunicationsTest.sql;
import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
import static com.welrozo.RunningService.get;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static com.welrozo.RunningService.signIn;
import static com.welrozo.RunningService.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J19: tasks, notifications, activity and event logs, train alerts, coordinates, zones and telephony deployment. */
class J19FieldOperationsTest {

	/**
	 * A String body, such as the empty string for endpoints that need no body, is sent unchanged;
	 * any other object is serialized with body. Fails with the path and response body unless the
	 * status is 200, then returns the parsed JSON.
	 */
	private static JsonNode ok(String path, Object body) {
		HttpResponse<String> response = post(path, adminToken(), body instanceof String ? (String) body : body(body));
		assertEquals(200, response.statusCode(), path + " " + response.body());
		return json(response);
	}

	/**
	 * Like the J18 request but without sortDataType. Map.of makes it immutable, so callers that
	 * add keys copy it into a HashMap first.
	 */
	private static Map<String, Object> search(String searchBy, String value, String... columns) {
		return Map.of("currentPage", 0, "pageSize", 50, "sortBy", searchBy, "sortDirection", "desc", "search", value,
				"advancedFilters", List.of(), "columnNames", List.of(columns));
	}

	/**
	 * Searches value in the searchBy column, with no columns named, and returns the rows of the
	 * current page.
	 */
	private static JsonNode find(String path, String searchBy, String value) {
		return ok(path, search(searchBy, value)).path("data").path("currentPageData");
	}

	@Test
	void taskIsNotifiedUpdatedReportedAndDeleted() throws Exception {
		String name = unique("j19t");
		// The expected completion date is long past, which later puts the unfinished task on the
		// overdue list.
		ok("/api/v2/task/create", Map.of("tasksName", name, "taskDescription", "d", "taskPriority", "High", "assignedUser", "admin",
				"currentStats", "New", "expectedCompletionDate", "2020-01-01 10:00"));
		JsonNode task = find("/api/v2/task/list", "tasksName", name).get(0);
		int id = task.path("id").asInt();
		assertEquals("2020-01-01 10:00", task.path("expectedCompletionDate").asText());
		// a search on a date column matches the date as the list shows it
		Map<String, Object> byDate = new HashMap<>(search("expectedCompletionDate", "2020-01-01 10"));
		byDate.put("sortDataType", "datetime");
		assertTrue(ok("/api/v2/task/list", byDate).path("data").path("currentPageData").toString().contains(name));

		List<Integer> created = new ArrayList<>();
		// Collects the ids of every 'New task is created' notification listed for admin, including
		// the one this task raised.
		for (JsonNode event : ok("/api/v2/eventNotify/list", "").path("data"))
			if (event.path("eventMessage").asText().equals("New task is created"))
				created.add(event.path("id").asInt());
		assertTrue(!created.isEmpty());
		// another admin marking them read leaves them unread for admin
		post("/api/v2/eventNotify/update", J14UnifiedCommunicationsTest.user(unique("j19o"), "ROLE_ADMIN"), body(Map.of("intId", created)));
		assertTrue(ok("/api/v2/eventNotify/list", "").toString().contains("New task is created"));
		ok("/api/v2/eventNotify/update", Map.of("intId", created));
		assertTrue(!ok("/api/v2/eventNotify/list", "").toString().contains("New task is created"));

		ok("/api/v2/task/update", Map.of("id", id, "currentStats", "In progress", "remarks", name));
		// The remarks sent with the update appear on the first entry of the task's detail history.
		assertEquals(name, ok("/api/v2/taskDetails/listAll/" + id, "").path("data").get(0).path("remarks").asText());
		// The CSV holds just the two requested columns, in request order, and shows the updated
		// status.
		String csv = post("/api/v2/task/downloadCSV", adminToken(), body(search("tasksName", name, "tasksName", "currentStats"))).body();
		assertEquals("Tasks Name,Current Status\r\n" + name + ",In progress\r\n", csv);
		HttpResponse<String> pdf = post("/api/v2/task/generateAndDownloadPdf?reportType=taskPDF", adminToken(),
				body(search("tasksName", name, "tasksName", "currentStats")));
		assertEquals(200, pdf.statusCode());
		assertTrue(pdf.body().startsWith("%PDF"));
		// the PDF asked for with no sort direction (null) holds the task, unsorted
		Map<String, Object> unsorted = new HashMap<>(search("tasksName", name, "tasksName", "currentStats"));
		unsorted.put("sortDirection", null);
		assertTrue(J15BillingLogsTest.pdf("/api/v2/task/generateAndDownloadPdf?reportType=taskPDF", adminToken(), body(unsorted)).contains(name));
		// unfinished past its expected date: overdue
		assertEquals(id, find("/api/v2/taskDelay/list", "tasksName", name).get(0).path("id").asInt());

		ok("/api/v2/task/delete", Map.of("intId", List.of(id)));
		assertEquals(0, find("/api/v2/task/list", "tasksName", name).size());
		// Deleting the same id a second time answers 400.
		assertEquals(400, post("/api/v2/task/delete", adminToken(), body(Map.of("intId", List.of(id)))).statusCode());
	}

	@Test
	void logsAreStoredAndExportedInTheDefaultOrder() throws InterruptedException {
		String event = unique("j19e"), caller = unique("j19c");
		ok("/api/v2/activityLog/create", Map.of("event", event, "eventStatus", "open", "callerNumber", caller, "eventData", "x"));
		Thread.sleep(1100); // creation times are kept in whole seconds
		ok("/api/v2/activityLog/create", Map.of("event", event, "eventStatus", "closed", "callerNumber", caller, "eventData", "y"));
		// Both entries share the event and the caller, so the list under that event holds two.
		assertEquals(2, find("/api/v2/activityLog/list/" + event, "callerNumber", caller).size());
		// with no sortBy the export is ordered by creation time, newest first
		String logs = post("/api/v2/activityLog/downloadCSV/" + event, adminToken(), body(search("", "", "eventStatus", "callerNumber"))).body();
		assertEquals("Event Status,Caller Number\r\nclosed," + caller + "\r\nopen," + caller + "\r\n", logs);
		// A create carrying only the event, without status, caller or data, answers 400.
		assertEquals(400, post("/api/v2/activityLog/create", adminToken(), body(Map.of("event", event))).statusCode());

		ok("/api/v2/eventActivityLog/create", Map.of("callType", "in", "callerNumber", caller, "destinationNumber", "200"));
		assertEquals("in", find("/api/v2/eventActivityLog/list", "callerNumber", caller).get(0).path("callType").asText());
		String events = post("/api/v2/eventActivityLog/downloadCSV", adminToken(), body(search("", "", "callerNumber", "callType"))).body();
		assertTrue(events.contains(caller + ",in"), events);
	}

	@Test
	void lastActivityLogsShowTheirStoredTime() throws InterruptedException {
		String caller = unique("j19l");
		// before and after bracket the create in epoch seconds, and the stored createdOn must fall
		// within them.
		long before = System.currentTimeMillis() / 1000;
		ok("/api/v2/activityLog/create", Map.of("event", unique("j19e"), "eventStatus", "open", "callerNumber", caller, "eventData", "x"));
		long after = System.currentTimeMillis() / 1000;
		// Waits over two seconds, so a time stamped when the list is read would fall after 'after'
		// and fail the check.
		Thread.sleep(2100);
		JsonNode logs = ok("/api/v2/activityLog/last50Records", "").path("data");
		// Only the last 50 records are searched. The first entry with this caller decides the
		// test; if none is found, it fails showing the whole list.
		for (JsonNode log : logs)
			if (log.path("callerNumber").asText().equals(caller)) {
				long createdOn = log.path("createdOn").asLong();
				assertTrue(createdOn >= before && createdOn <= after, before + " " + createdOn + " " + after);
				return;
			}
		throw new AssertionError(logs.toString());
	}

	@Test
	void coordinatesZonesAndDeploymentsRoundTrip() {
		String name = unique("j19u");
		// Coordinates are sent as strings and read back as strings.
		ok("/api/v2/userCoordinate/create", Map.of("username", name, "extensionNumber", name, "geoX", "12.5", "geoY", "77.5"));
		int coordinate = find("/api/v2/userCoordinate/list", "username", name).get(0).path("id").asInt();
		ok("/api/v2/userCoordinate/update", Map.of("id", coordinate, "username", name, "geoX", "13.5", "geoY", "78.5"));
		assertEquals("13.5", find("/api/v2/userCoordinate/list", "username", name).get(0).path("geoX").asText());
		assertTrue(json(get("/api/v2/userCoordinate/listAll", adminToken())).path("data").toString().contains(name));
		ok("/api/v2/userCoordinate/delete", Map.of("intId", List.of(coordinate)));
		assertEquals(0, find("/api/v2/userCoordinate/list", "username", name).size());

		// northEastX holds the unique name so the zone can be picked out of the listAll result
		// below.
		ok("/api/v2/userZone/create", Map.of("code", name, "description", name, "northEastX", name, "northEastY", "1", "southWestX", "0", "southWestY", "0"));
		JsonNode zone = null;
		for (JsonNode row : ok("/api/v2/userZone/listAll", "").path("data"))
			if (row.path("northEastX").asText().equals(name))
				zone = row;
		// The update sends only id and northEastY. The substring check then needs northEastX to
		// still be the name, serialized directly before a northEastY of 2.
		ok("/api/v2/userZone/update", Map.of("id", zone.path("id").asInt(), "northEastY", "2"));
		assertTrue(ok("/api/v2/userZone/listAll", "").path("data").toString().contains("\"northEastX\":\"" + name + "\",\"northEastY\":\"2\""));
		ok("/api/v2/userZone/delete", Map.of("intId", List.of(zone.path("id").asInt())));
		// Deleting the same zone again answers 400.
		assertEquals(400, post("/api/v2/userZone/delete", adminToken(), body(Map.of("intId", List.of(zone.path("id").asInt())))).statusCode());

		ok("/api/v2/telephonyDeployment/create", Map.of("nodeIp", "192.0.2.1", "priority", 1, "rluCode", name, "serverCode", "s", "virtualIp", "192.0.2.2"));
		long deployment = find("/api/v2/telephonyDeployment/list", "rluCode", name).get(0).path("id").asLong();
		ok("/api/v2/telephonyDeployment/update", Map.of("id", deployment, "priority", 2));
		assertEquals(2, find("/api/v2/telephonyDeployment/list", "rluCode", name).get(0).path("priority").asInt());
		// Deployments take the ids to delete under id, not intId as the other deletes do.
		ok("/api/v2/telephonyDeployment/delete", Map.of("id", List.of(deployment)));
		assertEquals(0, find("/api/v2/telephonyDeployment/list", "rluCode", name).size());
	}

	@Test
	void zoneIsListedWithItsCodeAndDescription() {
		String code = unique("j19z");
		ok("/api/v2/userZone/create", Map.of("code", code, "description", code + " area", "northEastX", "1", "northEastY", "1", "southWestX", "0", "southWestY", "0"));
		JsonNode zone = zone(code);
		assertEquals(code + " area", zone.path("description").asText());
		// Both code and description change, and the zone is then found under the new code.
		ok("/api/v2/userZone/update", Map.of("id", zone.path("id").asInt(), "code", code + "b", "description", code + " moved"));
		assertEquals(code + " moved", zone(code + "b").path("description").asText());
		ok("/api/v2/userZone/delete", Map.of("intId", List.of(zone.path("id").asInt())));
	}

	/**
	 * Scans the whole listAll result and returns the first row whose code equals the argument,
	 * failing if there is none.
	 */
	private static JsonNode zone(String code) {
		for (JsonNode row : ok("/api/v2/userZone/listAll", "").path("data"))
			if (row.path("code").asText().equals(code))
				return row;
		throw new AssertionError(code + " not listed");
	}

	@Test
	void taskListSkipsAnEmptyNumberFilter() {
		String name = unique("j19n");
		ok("/api/v2/task/create", Map.of("tasksName", name, "taskDescription", "d", "taskPriority", "High", "assignedUser", "admin",
				"currentStats", "New", "expectedCompletionDate", "2020-01-01 10:00"));
		Map<String, Object> request = new HashMap<>(search("tasksName", name));
		// An integer filter on id with an empty value must not stop the task from coming back as
		// the first row.
		request.put("advancedFilters", List.of(Map.of("fieldName", "id", "dataType", "integer", "direction", "from", "value", "")));
		assertEquals(name, ok("/api/v2/task/list", request).path("data").path("currentPageData").get(0).path("tasksName").asText());
	}

	@Test
	void userInNoGroupListsTheTasksAssignedToThem() {
		// The group exists and owns a task, but the new ROLE_TASKUSER user is never added to it.
		String group = unique("j19g"), name = unique("j19w");
		ok("/api/v2/userGroupMaster/create", Map.of("code", group, "description", group, "active", true));
		ok("/api/v2/task/create", Map.of("tasksName", group, "taskDescription", "d", "taskPriority", "High", "assignedGroup", group, "currentStats", "New"));
		ok("/api/v2/user/register", Map.of("username", name, "password", "Pass@1234", "description", name, "enabled", true,
				"role", List.of(J03UsersRolesTest.roleId("ROLE_TASKUSER"))));
		ok("/api/v2/task/create", Map.of("tasksName", name, "taskDescription", "d", "taskPriority", "High", "assignedUser", name, "currentStats", "New"));
		String token = json(signIn(name, "Pass@1234")).path("data").path("token").asText();
		// Signed in as that user, listAll must return only the one task assigned to them by name,
		// not the group's task.
		HttpResponse<String> tasks = post("/api/v2/task/listAll", token, "");
		assertEquals(200, tasks.statusCode(), tasks.body());
		JsonNode own = json(tasks).path("data");
		assertEquals(1, own.size(), own.toString());
		assertEquals(name, own.get(0).path("tasksName").asText());

		// the user may not update (nor take) the group's task, which is not theirs
		int groupTask = find("/api/v2/task/list", "tasksName", group).get(0).path("id").asInt();
		// The update, which would also reassign the group task to the user, answers 400, and the
		// task's status stays New.
		assertEquals(400, post("/api/v2/task/update", token,
				body(Map.of("id", groupTask, "currentStats", "In progress", "assignedUser", name))).statusCode());
		assertEquals("New", find("/api/v2/task/list", "tasksName", group).get(0).path("currentStats").asText());
	}

	@Test
	void trainAlertExportLabelsItsColumns() {
		// The search value matches no alert, so the export is just the header labels in request
		// order.
		String csv = post("/api/v2/trainAlert/downloadCSV", adminToken(), body(search("zone", unique("j19a"), "createdOn", "zone", "description"))).body();
		assertEquals("Created On,Zone,Description\r\n", csv);
	}

	@Test
	void zonePlaybackAndCallAreReportedStarted() throws Exception {
		String zone = unique("j19z");
		// Writes an extension of type 'ec' in the zone to the switch database; its number comes
		// from J06ExtensionsTest.number.
		sql("switch", "insert into pbx.extensions (extension, extension_type, zone) values (?, 'ec', ?)", J06ExtensionsTest.number(), zone);
		// The polygon uses x = longitude and y = latitude with SRID 4326: a triangle with corners
		// (77.2, 28.6), (77.3, 28.6) and (77.3, 28.7). The user's point, longitude 77.28 and
		// latitude 28.62, lies inside, since 28.62 - 28.6 = 0.02 does not exceed 77.28 - 77.2 =
		// 0.08.
		sql("telemetry", "insert into user_zone (name, code, coordinate) values (?, ?,"
				+ " ST_GeomFromText('POLYGON((77.2 28.6, 77.3 28.6, 77.3 28.7, 77.2 28.6))', 4326))", zone, zone);
		// a user inside the zone (geoX holds the latitude) whose device has no extension
		ok("/api/v2/userCoordinate/create", Map.of("username", zone, "geoX", "28.62", "geoY", "77.28"));
		// Both the playback and the call to the zone must answer 200.
		assertEquals(200, post("/api/v2/extensions/play/zone", adminToken(), body(Map.of("zone", zone, "wavFile", "broadcastmsg.wav"))).statusCode());
		assertEquals(200, post("/api/v2/extensions/call/zone", adminToken(), body(Map.of("zone", zone, "callType", "presenter"))).statusCode());
	}
}
