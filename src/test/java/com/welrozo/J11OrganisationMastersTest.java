/*
 * Checks the organisation master endpoints of the running service as the admin user. A table of
 * eleven masters drives one create, search, update and delete cycle each. Further tests cover
 * department uniqueness, the emergency extension tied to a department's contact number, bulk
 * tenant delete and a case-insensitive range filter. ok asserts a 200 and returns the whole JSON,
 * and find builds a search request and returns data.currentPageData. The emergency extension is
 * checked directly in the switch database's pbx.extensions table.
 */
package com.welrozo;

import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static com.welrozo.RunningService.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J11: company, department, designation, tenant, manufacturer, model, taxonomy and task masters. */
class J11OrganisationMastersTest {

	/** path, list path, searched field, create body ("U" stands for the unique name). */
	private static final String[][] MASTERS = {
			{ "company", "list", "description", "{'description':'U','code':'U','address':'street','email':'a@b.test'}" },
			{ "designation", "list", "description", "{'description':'U','code':'U','active':true}" },
			{ "manufacturer", "filteredList", "description", "{'description':'U','code':'U'}" },
			{ "tenantMaster", "filteredList", "name", "{'name':'U','code':'U','prefix':'9'}" },
			{ "modelDetail", "list", "modelDescription", "{'manufacturerId':1,'modelCode':'U','modelDescription':'U','fileExtension':'cfg'}" },
			{ "taskPriority", "list", "taskPriority", "{'taskPriority':'U'}" },
			{ "taskStatus", "list", "taskStatus", "{'taskStatus':'U'}" },
			{ "taskType", "list", "taskType", "{'taskType':'U'}" },
			{ "taxonomyCategory", "list", "description", "{'code':'U','description':'U'}" },
			{ "taxonomy", "list", "description", "{'code':'U','description':'U','category':'U'}" },
			{ "department", "list", "description", "{'description':'U','code':'U','color':'red'}" } };

	/**
	 * Returns the whole response JSON, so callers step into data themselves.
	 */
	private static JsonNode ok(String path, String body) {
		HttpResponse<String> response = post("/api/v2/" + path, adminToken(), body.replace('\'', '"'));
		assertEquals(200, response.statusCode(), path + " " + response.body());
		return json(response);
	}

	/**
	 * list is the endpoint's list name, either list or filteredList, and the request sorts on
	 * field as a string.
	 */
	private static JsonNode find(String master, String list, String field, String text) {
		return ok(master + "/" + list, "{'currentPage':0,'pageSize':50,'sortBy':'" + field + "','sortDirection':'desc','search':'" + text
				+ "','sortDataType':'string','advancedFilters':[],'columnNames':[]}").path("data").path("currentPageData");
	}

	/**
	 * Returns true when pbx.extensions holds an extension of type ec with this number and
	 * department code. The nested try closes the result set before the statement and connection.
	 */
	private static boolean extensionOfDepartment(String number, String code) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/switch", "postgres", "");
				PreparedStatement s = c.prepareStatement("select 1 from pbx.extensions where extension = ? and extension_type = 'ec' and department = ?")) {
			s.setString(1, number);
			s.setString(2, code);
			try (ResultSet rs = s.executeQuery()) {
				return rs.next();
			}
		}
	}

	@Test
	void eachMasterIsStoredListedUpdatedAndDeleted() {
		// Every capital U in a template is replaced by the name, so no field name in the table may
		// contain one.
		for (String[] m : MASTERS) {
			String name = unique("j11");
			ok(m[0] + "/create", m[3].replace("U", name));
			JsonNode rows = find(m[0], m[1], m[2], name);
			assertEquals(1, rows.size(), m[0] + " " + rows);
			int id = rows.get(0).path("id").asInt();

			// The update body is the create body with an x added to the name and the id placed
			// after the opening brace; for example, {'taskType':'U'} becomes
			// {'id':7,'taskType':'namex'}.
			ok(m[0] + "/update", m[3].replace("U", name + "x").replace("{", "{'id':" + id + ","));
			rows = find(m[0], m[1], m[2], name + "x");
			// Finding the same id under the new name shows the row was changed rather than created
			// again.
			assertEquals(id, rows.get(0).path("id").asInt(), m[0] + " " + rows);
			assertEquals(name + "x", rows.get(0).path(m[2]).asText());

			ok(m[0] + "/delete", "{'intId':[" + id + "]}");
			// The old name is a prefix of the new one, so getting zero rows here depends on the
			// row itself being gone.
			assertEquals(0, find(m[0], m[1], m[2], name).size(), m[0]);
		}
	}

	@Test
	void departmentIsUniqueAndKeepsItsEmergencyExtension() throws Exception {
		String name = unique("j11d");
		// A number taken from the clock, below one billion, serves as the contact number, and the
		// create must add an ec extension for it.
		String number = String.valueOf(System.nanoTime() % 1_000_000_000L);
		ok("department/create", "{'description':'" + name + "','code':'" + name + "','departmentPriority':'" + name + "','contactNo':'" + number + "'}");
		assertTrue(extensionOfDepartment(number, name));
		// Three refusals, each with a fresh description: a repeated code, a new code with a
		// repeated departmentPriority, and a new code with a repeated contactNo.
		for (String duplicate : new String[] { "'code':'" + name + "'", "'code':'o" + name + "','departmentPriority':'" + name + "'",
				"'code':'p" + name + "','contactNo':'" + number + "'" }) {
			HttpResponse<String> refused = post("/api/v2/department/create", adminToken(), ("{'description':'n" + name + "'," + duplicate + "}").replace('\'', '"'));
			assertEquals(400, refused.statusCode(), duplicate);
		}
		int id = find("department", "list", "description", name).get(0).path("id").asInt();
		// Clearing contactNo must remove the department's emergency extension.
		ok("department/update", "{'id':" + id + ",'contactNo':''}");
		assertFalse(extensionOfDepartment(number, name));
		ok("department/delete", "{'intId':[" + id + "]}");
		// Deleting a company with id 2147483647, the largest int, is refused with 400.
		assertEquals(400, post("/api/v2/company/delete", adminToken(), "{\"intId\":[2147483647]}").statusCode());
	}

	@Test
	void departmentUpdateWithoutContactNumberKeepsItsEmergencyExtension() throws Exception {
		String name = unique("j11k");
		String number = String.valueOf(System.nanoTime() % 1_000_000_000L);
		ok("department/create", "{'description':'" + name + "','code':'" + name + "','contactNo':'" + number + "'}");
		int id = find("department", "list", "description", name).get(0).path("id").asInt();
		// An update that omits contactNo must keep both the stored number and its extension.
		ok("department/update", "{'id':" + id + ",'floor':'2'}");
		assertEquals(number, find("department", "list", "description", name).get(0).path("contactNo").asText());
		assertTrue(extensionOfDepartment(number, name));
		ok("department/delete", "{'intId':[" + id + "]}");
	}

	@Test
	void tenantBulkDeleteWithAMissingIdKeepsTheOthers() {
		String name = unique("j11t");
		ok("tenantMaster/create", "{'name':'" + name + "','code':'" + name + "','prefix':'9'}");
		int id = find("tenantMaster", "filteredList", "name", name).get(0).path("id").asInt();
		// A bulk delete naming one real id and one absent id is refused with 400, and the real
		// tenant is still listed afterwards.
		assertEquals(400, post("/api/v2/tenantMaster/delete", adminToken(), "{\"intId\":[" + id + ",2147483647]}").statusCode());
		assertEquals(1, find("tenantMaster", "filteredList", "name", name).size());
		ok("tenantMaster/delete", "{'intId':[" + id + "]}");
	}

	@Test
	void rangeBoundWithCapitalsIgnoresCase() {
		String name = unique("j11r");
		// Two companies share the unique name, one prefixed with a and one with m.
		for (String first : new String[] { "a", "m" })
			ok("company/create", "{'description':'" + first + name + "','code':'" + first + name + "','address':'street','email':'a@b.test'}");
		// The filter sets a from-bound of capital M. A case-sensitive compare would let the a row
		// through too, because lower-case letters sort after capitals, so only the m row passing
		// shows that case is ignored.
		JsonNode rows = ok("company/list", "{'currentPage':0,'pageSize':50,'sortBy':'description','sortDirection':'desc','search':'" + name
				+ "','sortDataType':'string','advancedFilters':[{'fieldName':'description','dataType':'string','direction':'from','value':'M'}],"
				+ "'columnNames':[]}").path("data").path("currentPageData");
		assertEquals(1, rows.size(), rows.toString());
		assertEquals("m" + name, rows.get(0).path("description").asText());
	}
}
