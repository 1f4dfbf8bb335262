/*
 * Exercises the network monitoring master data endpoints as the admin user. ok posts a body, raw
 * when it is already a String and serialised through body otherwise, and fails unless the reply is
 * 200. The two find overloads wrap ok in a first-page list request and answer its rows. Tests
 * create records under unique names and read them back through quick searches and advanced
 * filters. They check updates, unsorted lists, the case of text bounds, the written configuration
 * file, and that a delete naming a missing id removes nothing.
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J16: network monitoring inventory (categories, locations, SCADA assets, discovery, monitors, rules). */
class J16NetworkInventoryTest {

	/**
	 * Raw strings let tests send an empty body or hand-written JSON. The failure message joins the
	 * path and reply body, so it names the endpoint.
	 */
	private static JsonNode ok(String path, Object body) {
		HttpResponse<String> response = post(path, adminToken(), body instanceof String ? (String) body : body(body));
		assertEquals(200, response.statusCode(), path + " " + response.body());
		return json(response);
	}

	/** The rows of a list whose quick search on the column searchBy holds value. */
	private static JsonNode find(String path, String searchBy, String value) {
		// Asks for page 0, up to 50 rows, sorted descending on the searched column, with no
		// advanced filters or column list.
		return ok(path, Map.of("currentPage", 0, "pageSize", 50, "sortBy", searchBy, "sortDirection", "desc", "search", value,
				"advancedFilters", List.of(), "columnNames", List.of())).path("data").path("currentPageData");
	}

	/** The rows of a list whose quick search on searchBy holds value, narrowed by one advanced filter. */
	private static JsonNode find(String path, String searchBy, String value, Map<String, String> filter) {
		// Sends the same request, but advancedFilters holds the one given filter map.
		return ok(path, Map.of("currentPage", 0, "pageSize", 50, "sortBy", searchBy, "sortDirection", "desc", "search", value,
				"advancedFilters", List.of(filter), "columnNames", List.of())).path("data").path("currentPageData");
	}

	@Test
	void assetListSkipsANumberFilterLeftEmpty() {
		String name = unique("j16n");
		// The asset is stored with nodeId 1, the column the empty filter below targets.
		ok("/api/v2/SCADAAsset/create", Map.of("nodeName", name, "ipAddress", "192.0.2.11", "category", "c", "location", "l",
				"macAddress", name, "productClass", name, "nodeId", 1, "status", true));
		// A from bound on the integer column nodeId whose value is empty must not hide the asset.
		Map<String, String> empty = Map.of("fieldName", "nodeId", "dataType", "integer", "direction", "from", "value", "");
		assertEquals(name, find("/api/v2/SCADAAsset/list", "nodeName", name, empty).get(0).path("nodeName").asText());
	}

	@Test
	void locationListsCompareATextBoundWhateverItsCase() {
		String name = unique("j16c");
		ok("/api/v2/location/create", Map.of("name", name, "code", name, "disableNotification", false));
		// The to bound is the upper-cased name, so it can differ from the stored name in case.
		// Exactly one match is still expected.
		Map<String, String> upTo = Map.of("fieldName", "name", "dataType", "string", "direction", "to", "value", name.toUpperCase());
		assertEquals(1, find("/api/v2/location/list", "name", name, upTo).size());

		ok("/api/v2/locationCategoryService/create", Map.of("location", name, "category", name, "disableNotification", false));
		// Both bounds of the range on location are upper-cased; the created row must fall inside
		// it.
		List<Map<String, String>> range = List.of(Map.of("fieldName", "location", "dataType", "string", "direction", "from", "value", name.toUpperCase()),
				Map.of("fieldName", "location", "dataType", "string", "direction", "to", "value", name.toUpperCase()));
		JsonNode rows = ok("/api/v2/locationCategoryService/list", Map.of("currentPage", 0, "pageSize", 50, "sortBy", "location", "sortDirection",
				"desc", "search", "", "advancedFilters", range, "columnNames", List.of())).path("data").path("currentPageData");
		assertEquals(1, rows.size(), rows.toString());
		// a list with no sort field runs unsorted
		rows = ok("/api/v2/locationCategoryService/list", Map.of("currentPage", 0, "pageSize", 50, "sortBy", "", "sortDirection",
				"desc", "search", "", "advancedFilters", range, "columnNames", List.of())).path("data").path("currentPageData");
		assertEquals(1, rows.size(), rows.toString());
	}

	@Test
	void assetIsStoredAndItsConfigurationFileWrittenFromItsFormData() throws Exception {
		// The MAC value also names the configuration file written below.
		String name = unique("j16a"), formCode = unique("j16f"), mac = unique("j16m");
		// The device model ties productClass to formCode, and formCode names the template file.
		ok("/api/v2/deviceModel/create", Map.of("productClass", name, "manufacturer", "m", "oui", name, "formCode", formCode));
		ok("/api/v2/SCADAAsset/create", Map.of("nodeName", name, "ipAddress", "192.0.2.10", "category", "c", "location", "l",
				"macAddress", mac, "productClass", name, "nodeId", 1, "status", true));
		JsonNode asset = find("/api/v2/SCADAAsset/list", "nodeName", name).get(0);
		long id = asset.path("id").asLong();
		// Fetching the asset by id, with an empty body, answers the stored MAC address.
		assertEquals(mac, ok("/api/v2/SCADAAsset/" + id, "").path("data").path("macAddress").asText());

		// the device's template, as its model's form code names it
		Path template = Path.of("/etc/welrozo/forms/devicemanager/template", formCode + ".template");
		// Creates the template directory if it does not exist yet.
		Files.createDirectories(template.getParent());
		// Each placeholder is a path through the form data joined by hyphens, with array items
		// counted from 1.
		Files.writeString(template, "<cfg name=\"#general-name\" p1=\"#general-ports-p-1\" p2=\"#general-ports-p-2\"/>");
		// a key after an array keeps its own name
		String form = "{\"general\":{\"ports\":[{\"p\":\"a\"},{\"p\":\"b\"}],\"name\":\"" + name + "\"}}";
		// The form JSON is sent raw. The success message is matched exactly, trailing space
		// included.
		assertEquals("JSON and config file update successfully ", ok("/api/v2/SCADAAsset/create/" + id, form).path("message").asText());
		// The template is filled from the form data. general.name fills #general-name, ports[0].p
		// = a fills #general-ports-p-1, and ports[1].p = b fills -2. The result lands in
		// cfg<mac>.xml.
		assertEquals("<cfg name=\"" + name + "\" p1=\"a\" p2=\"b\"/>", Files.readString(Path.of("/var/www/html/configs/cfg" + mac + ".xml")));
		// The stored form data can be read back through getAssetConfig.
		assertEquals(name, ok("/api/v2/SCADAAsset/getAssetConfig/" + id, "").path("data").path("formData").path("general").path("name").asText());
		// Removes the template so it does not stay on disk after the test.
		Files.delete(template);

		// The update sends only id and location. The list below must show the new location.
		ok("/api/v2/SCADAAsset/update", Map.of("id", id, "location", name));
		assertEquals(name, find("/api/v2/SCADAAsset/list", "nodeName", name).get(0).path("location").asText());
		ok("/api/v2/SCADAAsset/delete", Map.of("id", List.of(id)));
		// After deletion, fetching by id answers 400.
		assertEquals(400, post("/api/v2/SCADAAsset/" + id, adminToken(), "").statusCode());
	}

	@Test
	void discoveredAddressesBecomeAssetsOnlyOnce() {
		String location = unique("j16d");
		long n = System.nanoTime();
		// Each octet is a byte of the clock, masked to 0..255 (>> binds before &). For example, n
		// = 0x123456 gives 10.18.52.86.
		String ip = "10." + (n >> 16 & 255) + "." + (n >> 8 & 255) + "." + (n & 255);
		// Addresses and locations are sent as parallel lists. The address becomes an asset named
		// after itself under that location.
		ok("/api/v2/discoverIp/create", Map.of("ipAddress", List.of(ip), "location", List.of(location), "category", "c"));
		assertEquals(ip, find("/api/v2/SCADAAsset/list", "location", location).get(0).path("nodeName").asText());
		String again = body(Map.of("ipAddress", List.of(ip), "location", List.of(location), "category", "c"));
		// Discovering the same address again is refused.
		assertEquals(400, post("/api/v2/discoverIp/create", adminToken(), again).statusCode());
		// One address with an added x and an empty location list is refused too.
		String mismatched = body(Map.of("ipAddress", List.of(ip + "x"), "location", List.of(), "category", "c"));
		assertEquals(400, post("/api/v2/discoverIp/create", adminToken(), mismatched).statusCode());
	}

	@Test
	void locationTypeDeleteWithAMissingIdDeletesNone() {
		String name = unique("j16l");
		ok("/api/v2/locationType/create", Map.of("name", name, "zoomLevel", 3));
		String id = find("/api/v2/locationType/list", "name", name).get(0).path("id").asText();
		// A real id next to a missing one makes the delete fail as a whole; the list below still
		// finds the record.
		assertEquals(400, post("/api/v2/locationType/delete", adminToken(), body(Map.of("stringId", List.of(id, "missing")))).statusCode());
		assertEquals(1, find("/api/v2/locationType/list", "name", name).size());
	}

	@Test
	void categoryDeleteWithAMissingIdDeletesNone() {
		String code = unique("j16g");
		ok("/api/v2/category/create", Map.of("code", code, "description", "d", "managementURL", "http://127.0.0.1/m"));
		int id = find("/api/v2/category/list", "code", code).get(0).path("id").asInt();
		// Integer.MAX_VALUE serves as the id that does not exist.
		assertEquals(400, post("/api/v2/category/delete", adminToken(), body(Map.of("intId", List.of(id, Integer.MAX_VALUE)))).statusCode());
		assertEquals(1, find("/api/v2/category/list", "code", code).size());
	}

	@Test
	void alertHistoryDeleteWithAMissingIdDeletesNone() throws Exception {
		String alias = unique("j16h");
		// The alert is seeded straight into the telemetry database through J14's sql helper.
		J14UnifiedCommunicationsTest.sql("telemetry", "insert into alerthistory (alias, name, status) values (?, ?, false)", alias, alias);
		// This list request also names sortDataType as string.
		Map<String, Object> search = Map.of("currentPage", 0, "pageSize", 50, "sortBy", "alias", "sortDirection", "desc", "search", alias,
				"sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of());
		long id = ok("/api/v2/alertHistory/list", search).path("data").path("currentPageData").get(0).path("id").asLong();
		// The delete names a real id and -1; it must answer 400 and keep the row.
		assertEquals(400, post("/api/v2/alertHistory/delete", adminToken(), body(Map.of("id", List.of(id, -1L)))).statusCode());
		assertEquals(1, ok("/api/v2/alertHistory/list", search).path("data").path("currentPageData").size());
	}

	@Test
	void mastersAreStoredListedUpdatedAndDeleted() {
		// One unique value u names every master, so the loop below can find each by the same
		// search text.
		String u = unique("j16");
		ok("/api/v2/locationType/create", Map.of("name", u, "zoomLevel", 3));
		ok("/api/v2/location/create", Map.of("name", u, "code", u, "disableNotification", false));
		// The severity level is the clock's remainder plus 1000; for example, a remainder of 42
		// gives level 1042.
		ok("/api/v2/severity/create", Map.of("severityLevel", (int) (System.nanoTime() % 100000) + 1000, "severityName", u, "color", "red"));
		ok("/api/v2/discoverSubnet/create", Map.of("ip", "203.0.113.0", "ipType", "v4", "location", u, "subnet", 24));
		ok("/api/v2/monitorService/create", Map.of("code", u, "serviceName", u, "duration", 5, "portNumber", 80, "url", "http://127.0.0.1", "method", "GET"));
		ok("/api/v2/escalation/create", Map.of("level1HoldTime", "00:05", "level2HoldTime", "00:10", "level3HoldTime", "01:00", "level1MailId", u));
		ok("/api/v2/categoryService/create", Map.of("serviceCode", u, "categoryCode", u, "severity", 1, "alertDescription", "d"));
		ok("/api/v2/locationCategoryService/create", Map.of("location", u, "category", u, "disableNotification", false));
		ok("/api/v2/snmpRules/create", Map.of("serviceCode", u, "trapId", "1.3.6.1", "severity", 1, "slot", 1, "snmpVersion", 2));
		// Each pair is a list endpoint and its search column. Each must return exactly one row,
		// and the list name labels any failure.
		for (String[] list : new String[][] { { "locationType", "name" }, { "location", "name" }, { "severity", "severityName" },
				{ "discoverSubnet", "location" }, { "monitorService", "code" }, { "escalation", "level1MailId" },
				{ "categoryService", "serviceCode" }, { "locationCategoryService", "location" }, { "snmpRules", "serviceCode" } })
			assertEquals(1, find("/api/v2/" + list[0] + "/list", list[1], u).size(), list[0]);
		// The escalation's third hold time comes back as stored, 01:00.
		assertEquals("01:00", find("/api/v2/escalation/list", "level1MailId", u).get(0).path("level3HoldTime").asText());
		// a list with no sort field runs unsorted
		for (String list : List.of("severity", "discoverSubnet", "monitorService", "escalation", "categoryService"))
			assertEquals(1, find("/api/v2/" + list + "/list", "", u).size(), list);
		// a delete naming a missing id as well deletes nothing
		long service = find("/api/v2/categoryService/list", "serviceCode", u).get(0).path("id").asLong();
		// The -1 id makes the delete answer 400, and the service row is still listed afterwards.
		assertEquals(400, post("/api/v2/categoryService/delete", adminToken(), body(Map.of("id", List.of(service, -1L)))).statusCode());
		assertEquals(1, find("/api/v2/categoryService/list", "serviceCode", u).size());
		// Unsorted location type and location lists, with both name bounds set to u, must hold
		// exactly one row each.
		for (String list : List.of("locationType", "location"))
			assertEquals(1, ok("/api/v2/" + list + "/list", Map.of("currentPage", 0, "pageSize", 50, "sortBy", "", "sortDirection", "desc", "search", "",
					"advancedFilters", List.of(Map.of("fieldName", "name", "dataType", "string", "direction", "from", "value", u),
							Map.of("fieldName", "name", "dataType", "string", "direction", "to", "value", u)), "columnNames", List.of()))
					.path("data").path("currentPageData").size(), list);
		// The CSV export asks for the severityName and color columns. One line must hold ,u, and
		// end with ,red.
		String severities = post("/api/v2/severity/downloadCSV", adminToken(), body(Map.of("sortBy", "severityName", "sortDirection", "asc",
				"search", u, "advancedFilters", List.of(), "columnNames", List.of("severityName", "color")))).body();
		assertTrue(severities.lines().anyMatch(line -> line.contains("," + u + ",") && line.endsWith(",red")), severities);

		// A category created with a managementURL is listed with hasManagementInterface set.
		ok("/api/v2/category/create", Map.of("code", u, "description", "d", "managementURL", "http://127.0.0.1/m"));
		JsonNode category = find("/api/v2/category/list", "code", u).get(0);
		int id = category.path("id").asInt();
		assertTrue(category.path("hasManagementInterface").asBoolean());
		// the location type and category lists asked for with no sort direction (null) run unsorted
		for (String[] list : new String[][] { { "locationType", "name" }, { "category", "code" } }) {
			// A HashMap is used because Map.of rejects null values, and sortDirection must be sent
			// as null.
			Map<String, Object> unsorted = new HashMap<>(Map.of("currentPage", 0, "pageSize", 50, "sortBy", list[1], "search", u,
					"advancedFilters", List.of(), "columnNames", List.of()));
			unsorted.put("sortDirection", null);
			assertEquals(1, ok("/api/v2/" + list[0] + "/list", unsorted).path("data").path("currentPageData").size(), list[0]);
		}
		// Only the description changes; fetching by id shows it.
		ok("/api/v2/category/update", Map.of("id", id, "description", "changed"));
		assertEquals("changed", ok("/api/v2/category/" + id, "").path("data").path("description").asText());
		ok("/api/v2/category/delete", Map.of("intId", List.of(id)));
		// After deletion, both fetching and deleting the same id again answer 400.
		assertEquals(400, post("/api/v2/category/" + id, adminToken(), "").statusCode());
		assertEquals(400, post("/api/v2/category/delete", adminToken(), body(Map.of("intId", List.of(id)))).statusCode());
	}
}
