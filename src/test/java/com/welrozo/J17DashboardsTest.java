/*
 * Exercises dashboard groups, dashboards, widget types, widgets and user widgets, mostly as the
 * admin user, plus users made with J14's user helper. ok and find work as in the inventory tests:
 * ok demands a 200 reply, and find asks for the first 50 rows sorted descending on a search
 * column. KINDS drives one loop over every user widget endpoint, pairing each with the widget type
 * id that the shared user widget list reports. The tests check storage, update and delete, that
 * another user's changes are refused, per-creator code uniqueness, and that a delete naming a
 * missing id removes nothing.
 */
package com.welrozo;

import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static com.welrozo.RunningService.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J17: dashboards, dashboard groups, widget types, widgets and every kind of user widget. */
class J17DashboardsTest {

	/** Each user widget endpoint with the widget type id its service files the widget under. */
	private static final Object[][] KINDS = { { "lineChart", 1 }, { "barChart", 2 }, { "topology", 3 }, { "severPaginatedTable", 4 },
			{ "table", 5 }, { "pieChart", 6 }, { "doughnut", 7 }, { "calendar", 8 }, { "dashboard", 9 }, { "iframe", 10 },
			{ "graphTopology", 11 }, { "smartTopology", 12 }, { "speedoMeter", 13 }, { "graphTopologyNoLeaf", 14 },
			{ "topologyNoLeaf", 15 }, { "videoStream", 18 } };

	/**
	 * The failure message names the path and reply body.
	 */
	private static JsonNode ok(String path, Object body) {
		HttpResponse<String> response = post(path, adminToken(), body instanceof String ? (String) body : body(body));
		assertEquals(200, response.statusCode(), path + " " + response.body());
		return json(response);
	}

	/**
	 * Asks for page 0, up to 50 rows, sorted descending on searchBy, with no filters.
	 */
	private static JsonNode find(String path, String searchBy, String value) {
		return ok(path, Map.of("currentPage", 0, "pageSize", 50, "sortBy", searchBy, "sortDirection", "desc", "search", value,
				"advancedFilters", List.of(), "columnNames", List.of())).path("data").path("currentPageData");
	}

	@Test
	void dashboardOfAGroupIsStoredListedUpdatedAndDeleted() {
		String name = unique("j17d");
		ok("/api/v2/dashboardGroup/create", Map.of("code", name, "name", name, "icon", "i"));
		// The group id is read as text; the update and the stringId delete below use the same
		// value.
		String group = find("/api/v2/dashboardGroup/list", "code", name).get(0).path("id").asText();
		// a list with no sort field runs unsorted
		assertEquals(group, find("/api/v2/dashboardGroup/list", "", name).get(0).path("id").asText());
		// The dashboard joins the group through the group's id.
		ok("/api/v2/dashboardWidget/create", Map.of("name", name, "code", name, "dashboardGroup", group, "dashboardLayout", "grid",
				"enabled", true, "export", true));
		JsonNode dashboard = find("/api/v2/dashboardWidget/list", "name", name).get(0);
		assertEquals("grid", dashboard.path("dashboardLayout").asText());
		int id = dashboard.path("id").asInt();
		// Scans the whole listAll reply. |= keeps listed true once any row has this id and widget
		// type 9.
		boolean listed = false;
		for (JsonNode row : ok("/api/v2/dashboardWidget/listAll", "").path("data"))
			listed |= row.path("id").asInt() == id && row.path("widgetType").asInt() == 9;
		assertTrue(listed);
		// After the rename, a search for the new name finds it. After the delete, the old name
		// finds nothing.
		ok("/api/v2/dashboardWidget/update", Map.of("id", id, "name", name + "u"));
		assertEquals(1, find("/api/v2/dashboardWidget/list", "name", name + "u").size());
		ok("/api/v2/dashboardWidget/delete", Map.of("intId", List.of(id)));
		assertEquals(0, find("/api/v2/dashboardWidget/list", "name", name).size());
		// The group is renamed and then deleted by its string id.
		ok("/api/v2/dashboardGroup/update", Map.of("id", group, "name", name + "u"));
		assertEquals(name + "u", find("/api/v2/dashboardGroup/list", "code", name).get(0).path("name").asText());
		ok("/api/v2/dashboardGroup/delete", Map.of("stringId", List.of(group)));
		assertEquals(0, find("/api/v2/dashboardGroup/list", "code", name).size());
	}

	@Test
	void widgetTypesAndWidgetsAreStoredAndDeleted() {
		String code = unique("j17t");
		ok("/api/v2/widgetType/create", Map.of("code", code, "description", "d", "export", true));
		int type = find("/api/v2/widgetType/list", "code", code).get(0).path("id").asInt();
		ok("/api/v2/widgetType/update", Map.of("id", type, "description", "changed"));
		assertEquals("changed", find("/api/v2/widgetType/list", "code", code).get(0).path("description").asText());

		// The widget points to the new type by id. Its list row nests the type, whose code is
		// checked.
		ok("/api/v2/widget/create", Map.of("name", code, "code", code, "widgetType", type, "valueFieldDataType", code));
		JsonNode widget = find("/api/v2/widget/list", "name", code).get(0);
		assertEquals(code, widget.path("widgetType").path("code").asText());
		// dataTypeList must include the valueFieldDataType given above.
		assertTrue(ok("/api/v2/widget/dataTypeList", "").path("data").toString().contains(code));
		ok("/api/v2/widget/delete", Map.of("id", List.of(widget.path("id").asLong())));
		// The widget is deleted before its type. Deleting the type a second time answers 400.
		ok("/api/v2/widgetType/delete", Map.of("id", List.of(type)));
		assertEquals(400, post("/api/v2/widgetType/delete", adminToken(), body(Map.of("id", List.of(type)))).statusCode());
	}

	@Test
	void everyKindOfUserWidgetIsListedForItsCreatorUnderItsKind() {
		// A second admin who did not create any of the widgets below.
		String other = J14UnifiedCommunicationsTest.user(unique("j17o"), "ROLE_ADMIN");
		for (Object[] kind : KINDS) {
			String path = "/api/v2/" + kind[0], name = unique("j17w");
			// Every kind accepts the same create body.
			ok(path + "/create", Map.of("name", name, "code", name, "chartType", "c", "apiURL", "/api", "dashboardLayout", "l"));
			JsonNode rows = find(path + "/list", "name", name);
			assertEquals(1, rows.size(), path);
			// a list with no sort field runs unsorted
			assertEquals(1, ok(path + "/list", Map.of("currentPage", 0, "pageSize", 50, "sortBy", "", "sortDirection", "desc", "search", "",
					"advancedFilters", List.of(Map.of("fieldName", "name", "dataType", "string", "direction", "from", "value", name),
							Map.of("fieldName", "name", "dataType", "string", "direction", "to", "value", name)), "columnNames", List.of()))
					.path("data").path("currentPageData").size(), path);
			int id = rows.get(0).path("id").asInt();
			// another user can neither change nor delete it
			assertEquals(400, post(path + "/update", other, body(Map.of("id", id, "name", name + "x"))).statusCode(), path);
			// The generic user widget update is refused to the other user as well.
			assertEquals(400, post("/api/v2/userWidget/update", other, body(Map.of("id", id, "name", name + "x"))).statusCode(), path);
			assertEquals(400, post(path + "/delete", other, body(Map.of("intId", List.of(id)))).statusCode(), path);
			// the user widget list holds every kind but dashboards (type 9)
			JsonNode all = find("/api/v2/userWidget/list", "name", name);
			// For dashboards (9), the user widget list must be empty. For any other kind, its
			// first row's type must equal the paired id; for example, barChart must report 2.
			assertEquals((int) kind[1] == 9 ? 0 : kind[1], (int) kind[1] == 9 ? all.size() : all.get(0).path("widgetType").asInt(), path);
			// The creator can rename the widget and then delete it.
			ok(path + "/update", Map.of("id", id, "name", name + "u"));
			assertEquals(1, find(path + "/list", "name", name + "u").size(), path);
			ok(path + "/delete", Map.of("intId", List.of(id)));
			assertEquals(0, find(path + "/list", "name", name).size(), path);
		}
	}

	@Test
	void aDeleteNamingAMissingWidgetDeletesNone() {
		// For iframe and topology, a delete naming the real id and -1 answers 400, and the widget
		// stays listed.
		for (String kind : List.of("iframe", "topology")) {
			String path = "/api/v2/" + kind, name = unique("j17m");
			ok(path + "/create", Map.of("name", name, "code", name, "chartType", "c", "apiURL", "/api", "dashboardLayout", "l"));
			int id = find(path + "/list", "name", name).get(0).path("id").asInt();
			assertEquals(400, post(path + "/delete", adminToken(), body(Map.of("intId", List.of(id, -1)))).statusCode(), kind);
			assertEquals(1, find(path + "/list", "name", name).size(), kind);
		}
	}

	@Test
	void userWidgetCodeIsUniqueForItsCreator() {
		String code = unique("j17u");
		// a widget of the same creator saved without a code
		ok("/api/v2/barChart/create", Map.of("name", code + "n", "chartType", "c", "apiURL", "/api", "dashboardLayout", "l"));
		// The first coded create succeeds even though the same creator already has a widget with
		// no code.
		ok("/api/v2/userWidget/create", Map.of("name", code, "code", code, "widgetType", 2));
		// Repeating the code for the same creator answers 400 with this message, and the listed
		// widget keeps type 2.
		HttpResponse<String> again = post("/api/v2/userWidget/create", adminToken(), body(Map.of("name", code, "code", code, "widgetType", 2)));
		assertEquals(400, again.statusCode());
		assertEquals("Code Already Present For The Current User", json(again).path("message").asText());
		assertEquals(2, find("/api/v2/userWidget/list", "name", code).get(0).path("widgetType").asInt());
	}

	@Test
	void userWithCapitalsInTheNameListsTheWidgetsTheyCreated() {
		// The capitalised name is also the search text of the list body below.
		String name = unique("J17Cap");
		String token = J14UnifiedCommunicationsTest.user(name, "ROLE_ADMIN");
		String list = body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "name", "sortDirection", "desc", "search", name,
				"advancedFilters", List.of(), "columnNames", List.of()));
		for (String widget : List.of("barChart", "lineChart")) {
			// Each chart is created with the new user's token and must appear once in that user's
			// own list of its kind.
			assertEquals(200, post("/api/v2/" + widget + "/create", token, body(Map.of("name", name, "code", name + widget, "chartType", "c",
					"apiURL", "/api", "dashboardLayout", "l"))).statusCode());
			assertEquals(1, J14UnifiedCommunicationsTest.rows(post("/api/v2/" + widget + "/list", token, list)).size(), widget);
		}
		// The user widget list must hold both charts for this user.
		assertEquals(2, J14UnifiedCommunicationsTest.rows(post("/api/v2/userWidget/list", token, list)).size());
	}
}
