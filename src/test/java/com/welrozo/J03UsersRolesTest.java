/*
 * Drives a running service over HTTP as the admin to check users, roles, menus, departments, user
 * statuses and external applications, and reads the call-centre database directly over JDBC in one
 * test. Small helpers build a list request, demand a 200 answer and unwrap its data node, look up
 * a role id by short code and register users. Each test creates its own records under names from
 * unique(), then checks them through list, read and sign-in answers. Three of the four tests end
 * by deleting what they made and expect a repeated read or delete to fail with 400.
 */
package com.welrozo;

import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static com.welrozo.RunningService.signIn;
import static com.welrozo.RunningService.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J03: users, roles, menus, departments, user statuses and external applications. */
class J03UsersRolesTest {

	/**
	 * Builds the list request body: first page of up to 50 rows, sorted descending as strings by
	 * the given field, filtered by the search text, with no advanced filters or column names.
	 */
	static String search(String field, String value) {
		return body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", field, "sortDirection", "desc", "search", value,
				"sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of()));
	}

	/**
	 * Fails the test with the response body as the message unless the status is 200, then answers
	 * the "data" node. A reply without one yields Jackson's missing node, whose reads give empty
	 * or zero values instead of throwing.
	 */
	static JsonNode ok(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		return json(response).path("data");
	}

	/**
	 * Scans the role dropdown and answers the id of the first role whose shortCode matches
	 * exactly. When none matches, the AssertionError carries the code that was looked for.
	 */
	static int roleId(String shortCode) {
		for (JsonNode role : ok(post("/api/v2/role/dropdownList", adminToken(), "")))
			if (role.path("shortCode").asText().equals(shortCode))
				return role.path("id").asInt();
		throw new AssertionError(shortCode);
	}

	/** Registers a user with password Pass@1234 and the given roles; answers its id. */
	static int register(String name, Integer... roles) {
		// The roles vararg becomes the JSON role list, so a call with no roles sends an empty
		// list. The new id is read from the data node.
		return ok(post("/api/v2/user/register", adminToken(), body(Map.of("username", name, "password", "Pass@1234",
				"description", name, "enabled", true, "role", List.of(roles))))).path("id").asInt();
	}

	/** The disabled flag of the user's call-centre (coralapps) row, or null without a row. */
	static Boolean callCentreUserDisabled(String name) throws Exception {
		// Matches the login id against the user name in the call-centre database. A missing row
		// answers null, while a row whose flag is SQL NULL reads as false through getBoolean.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/coralapps", "postgres", "");
				PreparedStatement s = c.prepareStatement("select isdisabled from users.m_users where loginid = ?")) {
			s.setString(1, name);
			try (ResultSet rs = s.executeQuery()) {
				return rs.next() ? rs.getBoolean(1) : null;
			}
		}
	}

	@Test
	void userWithAPhoneNumberBeyondAnExtensionReachesTheCallCentreUsersAndTheirUpdates() throws Exception {
		// an 11-digit phone number does not fit the call-centre extension, yet the user is kept there
		String name = unique("j03c");
		ok(post("/api/v2/user/register", adminToken(), body(Map.of("username", name, "password", "Pass@1234", "description", name,
				"enabled", true, "contactNo", "9" + J06ExtensionsTest.number(), "userType", "normalUser"))));
		// false rather than null shows the row was written, with enabled true at registration
		// mapping to not disabled.
		assertEquals(false, callCentreUserDisabled(name));
		// and such a number given on update does not drop the update of the call-centre user
		String other = unique("j03u");
		// Registered with an empty role list, then updated below with enabled false, so its
		// call-centre row must flip to disabled.
		int id = register(other);
		ok(post("/api/v2/user/update", adminToken(), body(Map.of("id", id, "username", other, "enabled", false,
				"contactNo", "9" + J06ExtensionsTest.number(), "userType", "normalUser"))));
		// true can only come from the update reaching the call-centre row, since registration left
		// it enabled.
		assertEquals(true, callCentreUserDisabled(other));
	}

	@Test
	void roleGivenToUserReachesUserListAndItsApplicationsAtSignIn() {
		String name = unique("j03r");
		// The role name doubles as its description and its "roles" text, so the read-back and the
		// sign-in checks can match it.
		int role = ok(post("/api/v2/role/create", adminToken(),
				body(Map.of("description", name, "enabled", true, "roles", name)))).path("id").asInt();
		assertEquals(name, ok(post("/api/v2/role/" + role, adminToken(), "")).path("roles").asText());
		// Registered without roles, so the single user-role link asserted below can only come from
		// multiCreate.
		int user = register(name);
		// a user may also be registered without a role list
		ok(post("/api/v2/user/register", adminToken(), body(Map.of("username", unique("j03n"), "password", "Pass@1234", "description", name))));
		// multiCreate takes parallel lists of user ids and role ids; one of each here links the
		// new user to the new role.
		ok(post("/api/v2/userRole/multiCreate", adminToken(), body(Map.of("userId", List.of(user), "roleId", List.of(role)))));
		JsonNode userRoles = ok(post("/api/v2/userRole/user/" + user, adminToken(), ""));
		assertEquals(1, userRoles.size());
		assertEquals(name, userRoles.get(0).path("role").asText());
		// the user list reads the user's role column back as role ids
		JsonNode listed = ok(post("/api/v2/user/list", adminToken(), search("username", name))).path("currentPageData").get(0);
		// Jackson turns the JSON integers into Integer values, so the list equals List.of(role)
		// only if the role column holds exactly this one id.
		assertEquals(List.of(role), RunningService.JSON.convertValue(listed.path("role"), List.class));

		ok(post("/api/v2/extApplication/create", adminToken(),
				body(Map.of("applicationName", name, "url", "http://127.0.0.1/" + name, "cookieName", "c", "role", role))));
		// -1 remains only if listAll lacks the new application; a later match overwrites an
		// earlier one.
		int app = -1;
		for (JsonNode a : ok(post("/api/v2/extApplication/listAll", adminToken(), "")))
			if (a.path("applicationName").asText().equals(name))
				app = a.path("id").asInt();
		// Renaming to name + "b" lets the sign-in check show that the session reads the current
		// application row.
		ok(post("/api/v2/extApplication/update", adminToken(), body(Map.of("id", app, "applicationName", name + "b"))));
		// Signs in as the new user with its registration password. Its only role is the fresh one,
		// tied to this application alone, so this application must be the first entry.
		JsonNode session = ok(signIn(name, "Pass@1234"));
		assertEquals(name + "b", session.path("coralApplication").get(0).path("applicationName").asText());

		// Cleanup removes the application, then the user-role link, then the role, so nothing
		// still points at the role when it is deleted.
		ok(post("/api/v2/extApplication/delete", adminToken(), body(Map.of("intId", List.of(app)))));
		ok(post("/api/v2/userRole/delete", adminToken(), body(Map.of("intId", List.of(userRoles.get(0).path("id").asInt())))));
		ok(post("/api/v2/role/delete", adminToken(), body(Map.of("intId", List.of(role)))));
		// Once deleted, the role can no longer be read, and linking a user to it is refused with
		// 400.
		assertEquals(400, post("/api/v2/role/" + role, adminToken(), "").statusCode());
		assertEquals(400, post("/api/v2/userRole/create", adminToken(), body(Map.of("userId", user, "roleId", role))).statusCode());
	}

	@Test
	void activatedMenuIsOfferedAtSignIn() {
		String name = unique("j03m");
		// The menu is created without a group name, which is the case the sign-in check covers.
		int menu = ok(post("/api/v2/menu/create", adminToken(),
				body(Map.of("menuName", name, "menuDetail", name, "urlPath", "/" + name)))).path("id").asInt();
		// The update resends every field; the read-back checks that urlPath took the new value.
		ok(post("/api/v2/menu/update/" + menu, adminToken(), body(Map.of("menuName", name, "menuDetail", "d", "urlPath", "/x"))));
		assertEquals("/x", ok(post("/api/v2/menu/" + menu, adminToken(), "")).path("urlPath").asText());
		// Activation and sign-in sit inside try so that finally always deactivates and deletes the
		// menu, keeping it out of later sign-in answers.
		try {
			ok(post("/api/v2/menu/updateMenu", adminToken(), body(Map.of("id", List.of(menu), "isActive", true))));
			// a menu without a group name must not break the sign-in answer
			JsonNode groups = ok(signIn(RunningService.ADMIN, RunningService.ADMIN_PASSWORD)).path("menu").get(0);
			// On failure the message prints the whole first menu node, showing what the sign-in
			// answer held instead.
			assertTrue(groups.path("").toString().contains(name), groups.toString());
		} finally {
			// The deactivation answer is not checked, so the delete below still runs whatever
			// status it returns.
			post("/api/v2/menu/updateMenu", adminToken(), body(Map.of("id", List.of(menu), "isActive", false)));
			ok(post("/api/v2/menu/delete/" + menu, adminToken(), ""));
		}
		// After the delete, a search by the menu name must count no records.
		assertEquals(0, ok(post("/api/v2/menu/list", adminToken(), search("menuName", name))).path("totalRecords").asInt());
	}

	@Test
	void departmentsStatusesAndAgentsOfUsers() {
		String name = unique("j03d");
		register(name);
		// The same user gets two creates. The check below expects only the second set, so a create
		// replaces the user's departments instead of adding to them.
		ok(post("/api/v2/userDepartment/create", adminToken(), body(Map.of("username", List.of(name), "department", List.of("A", "B")))));
		ok(post("/api/v2/userDepartment/create", adminToken(), body(Map.of("username", List.of(name), "department", List.of("C")))));
		// a request without a department list is refused and leaves the user's departments
		assertEquals(400, post("/api/v2/userDepartment/create", adminToken(), body(Map.of("username", List.of(name)))).statusCode());
		JsonNode grouped = ok(post("/api/v2/userDepartment/list/userDepartmentFilter", adminToken(), search("username", name)));
		// The department field is compared as raw JSON text, so both order and count must match
		// exactly.
		assertEquals("[\"C\"]", grouped.path("currentPageData").get(0).path("department").toString());
		// a list asked for with no sort direction (null) is answered, sorted ascending
		Map<String, Object> unsorted = new HashMap<>(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "username", "search", name,
				"sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of()));
		// Map.of refuses null values, so the map is copied into a HashMap and sortDirection is put
		// in as an explicit JSON null.
		unsorted.put("sortDirection", null);
		assertEquals(1, ok(post("/api/v2/userDepartment/list/userDepartmentFilter", adminToken(), body(unsorted))).path("totalRecords").asInt());
		// a search matching only the department finds its user in the list sorted by username
		String department = unique("j03e");
		// A unique department replaces C, so the search text below matches the department only,
		// not the user name.
		ok(post("/api/v2/userDepartment/create", adminToken(), body(Map.of("username", List.of(name), "department", List.of(department)))));
		grouped = ok(post("/api/v2/userDepartment/list/userDepartmentFilter", adminToken(), search("username", department)));
		assertEquals(name, grouped.path("currentPageData").path(0).path("username").asText(), grouped.toString());
		// a delete naming a user without departments deletes none
		assertEquals(400, post("/api/v2/userDepartment/delete", adminToken(), body(Map.of("stringId", List.of(name, unique("j03n"))))).statusCode());
		assertEquals(1, ok(post("/api/v2/userDepartment/list/userDepartmentFilter", adminToken(), search("username", name))).path("totalRecords").asInt());
		ok(post("/api/v2/userDepartment/delete", adminToken(), body(Map.of("stringId", List.of(name)))));
		// Repeating the delete once the user has no departments is refused the same way.
		assertEquals(400, post("/api/v2/userDepartment/delete", adminToken(), body(Map.of("stringId", List.of(name)))).statusCode());

		// ROLE_AGENT must already exist; otherwise roleId fails the test.
		int agent = roleId("ROLE_AGENT");
		// The user id is read from the list because the answer of register was not kept.
		int user = ok(post("/api/v2/user/list", adminToken(), search("username", name))).path("currentPageData").get(0).path("id").asInt();
		ok(post("/api/v2/userRole/create", adminToken(), body(Map.of("userId", user, "roleId", agent))));
		// register set the description to the name, so the test expects the view's text to hold
		// name - name once the agent role is given.
		assertTrue(ok(post("/api/v2/userInfoView/listAll", adminToken(), "")).toString().contains(name + " - " + name));

		ok(post("/api/v2/userStatusMaster/create", adminToken(), body(Map.of("description", name, "roleId", agent))));
		// The same description with the same role a second time is refused with 400.
		assertEquals(400, post("/api/v2/userStatusMaster/create", adminToken(), body(Map.of("description", name, "roleId", agent))).statusCode());
		JsonNode status = ok(post("/api/v2/userStatusMaster/list", adminToken(), search("description", name))).path("currentPageData").get(0);
		// Only id and description are sent, yet roleStatus below must still list the status under
		// the agent role, so the update keeps the role.
		ok(post("/api/v2/userStatusMaster/update", adminToken(), body(Map.of("id", status.path("id").asInt(), "description", name + "b"))));
		assertTrue(ok(post("/api/v2/userStatusMaster/roleStatus", adminToken(), body(Map.of("roleId", agent)))).toString().contains(name + "b"));
		ok(post("/api/v2/userStatusMaster/delete", adminToken(), body(Map.of("intId", List.of(status.path("id").asInt())))));
		// Deleting an id that is already deleted answers 400.
		assertEquals(400, post("/api/v2/userStatusMaster/delete", adminToken(), body(Map.of("intId", List.of(status.path("id").asInt())))).statusCode());
	}
}
