/*
 * Exercises the running service's user-group and user-location endpoints over HTTP, using the
 * shared helpers from RunningService and J03UsersRolesTest to post JSON with the admin token and
 * unwrap successful answers. The group test first writes an area row straight into the telemetry
 * database. It then creates a group and links it to that area, assigns a freshly registered user,
 * and signs in as that user to read the group's area back. Finally it empties the user's groups
 * and deletes the group. The location test assigns one real and one unknown location code to a
 * username, then replaces, edits and deletes those assignments. Names come from unique, so
 * repeated runs do not collide.
 */
package com.welrozo;

import static com.welrozo.J03UsersRolesTest.ok;
import static com.welrozo.J03UsersRolesTest.register;
import static com.welrozo.J03UsersRolesTest.roleId;
import static com.welrozo.J03UsersRolesTest.search;
import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static com.welrozo.RunningService.signIn;
import static com.welrozo.RunningService.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J04: user groups with their areas, and locations of users. */
class J04UserGroupsTest {

	@Test
	void groupMembersSeeTheirGroupAndArea() throws Exception {
		// One name serves as group code, user name and area name, which is what the later
		// assertions compare against.
		String name = unique("j04g");
		int area;
		// The area is a closed triangle whose first and last points are equal, so areaOfUser later
		// has a polygon whose third point can be checked.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/telemetry", "postgres", "");
				PreparedStatement insert = c.prepareStatement("insert into m_area(name, type, coordinate) values (?, 'polygon',"
						+ " ST_GeomFromText('POLYGON((77.2 28.6, 77.3 28.6, 77.3 28.7, 77.2 28.6))', 4326)) returning id")) {
			insert.setString(1, name);
			// The returning clause makes the insert a query, so next() moves onto its single row
			// before the generated id is read.
			ResultSet rs = insert.executeQuery();
			rs.next();
			area = rs.getInt(1);
		}
		ok(post("/api/v2/userGroupMaster/create", adminToken(), body(Map.of("code", name, "description", name, "active", true))));
		// A second create with the same code is refused with 400, and so is a create with an empty
		// code.
		assertEquals(400, post("/api/v2/userGroupMaster/create", adminToken(), body(Map.of("code", name, "description", "x"))).statusCode());
		assertEquals(400, post("/api/v2/userGroupMaster/create", adminToken(), body(Map.of("code", "", "description", name + "x"))).statusCode());
		// The search helper sends a list body matching the code, so the first row of
		// currentPageData is the group just created.
		JsonNode group = ok(post("/api/v2/userGroupMaster/list", adminToken(), search("code", name))).path("currentPageData").get(0);
		int id = group.path("id").asInt();
		// Update takes a list of ids. It sets the description to name plus b, which the member
		// list and user list below expect as groupName, and links the inserted area.
		ok(post("/api/v2/userGroupMaster/update", adminToken(), body(Map.of("id", List.of(id), "description", name + "b", "areaId", area))));
		// one code cannot be given to two groups
		ok(post("/api/v2/userGroupMaster/create", adminToken(), body(Map.of("code", name + "2", "description", name + "2", "active", true))));
		// The second group exists only to give the multi-id update below two rows that would share
		// one code; it is deleted straight after.
		int id2 = ok(post("/api/v2/userGroupMaster/list", adminToken(), search("code", name + "2"))).path("currentPageData").get(0).path("id").asInt();
		assertEquals(400, post("/api/v2/userGroupMaster/update", adminToken(), body(Map.of("id", List.of(id, id2), "code", name + "c"))).statusCode());
		ok(post("/api/v2/userGroupMaster/delete", adminToken(), body(Map.of("intId", List.of(id2)))));

		// only administrators may call the user's own endpoint below (api-security-mapping.json)
		int user = register(name, roleId("ROLE_ADMIN"));
		// users is a single user id while group is a list of group ids.
		ok(post("/api/v2/userGroup/create", adminToken(), body(Map.of("users", user, "group", List.of(id)))));
		// a request without a group list is refused and leaves the user in the group
		assertEquals(400, post("/api/v2/userGroup/create", adminToken(), body(Map.of("users", user))).statusCode());
		// The group id travels in the path and the body is empty; the answer carries the group
		// description as groupName.
		JsonNode members = ok(post("/api/v2/userGroup/list/" + id, adminToken(), ""));
		assertEquals(name + "b", members.path("groupName").asText());
		assertEquals(name, members.path("userList").get(0).path("username").asText());
		// the user list reads the user's group column back as group ids
		JsonNode listed = ok(post("/api/v2/user/list", adminToken(), search("username", name))).path("currentPageData").get(0);
		// Compared as raw JSON text, so groupName must be an array holding exactly the one
		// description.
		assertEquals("[\"" + name + "b\"]", listed.path("groupName").toString());

		// Pass@1234 is the password register gives the user, so this token belongs to the new user
		// rather than the admin.
		String token = ok(signIn(name, "Pass@1234")).path("token").asText();
		JsonNode own = ok(post("/api/v2/userGroupMaster/areaOfUser", token, ""));
		assertEquals(name, own.path("areaCoordinate").path("name").asText());
		// The triangle's third point (77.3 28.7) comes back as strings with lat first, the reverse
		// of the x y order used in the polygon text.
		assertEquals("{\"lat\":\"28.7\",\"lng\":\"77.3\"}", own.path("areaCoordinate").path("coordinates").get(2).toString());

		// An empty group list is accepted, unlike the missing list above, and it clears the user's
		// membership before the group is deleted.
		ok(post("/api/v2/userGroup/create", adminToken(), body(Map.of("users", user, "group", List.of()))));
		ok(post("/api/v2/userGroupMaster/delete", adminToken(), body(Map.of("intId", List.of(id)))));
		// A second delete of the same id answers 400, and so does listing the members of the
		// deleted group.
		assertEquals(400, post("/api/v2/userGroupMaster/delete", adminToken(), body(Map.of("intId", List.of(id)))).statusCode());
		assertEquals(400, post("/api/v2/userGroup/list/" + id, adminToken(), "").statusCode());
	}

	@Test
	void locationsOfUserAreStoredNamedAndReplaced() {
		String name = unique("j04l");
		// Only the first of the two codes assigned below exists as a location; X is never created.
		ok(post("/api/v2/location/create", adminToken(), body(Map.of("code", name, "name", name + " place"))));
		// The known code is expected to show its name plus place, while the unknown X shows an
		// empty locationName.
		ok(post("/api/v2/userLocation/create", adminToken(), body(Map.of("username", name, "locationCodes", List.of(name, "X")))));
		JsonNode rows = ok(post("/api/v2/userLocation/list", adminToken(), search("username", name))).path("currentPageData");
		// One row is expected per assigned code.
		assertEquals(2, rows.size());
		for (JsonNode row : rows)
			assertEquals(row.path("locationCode").asText().equals(name) ? name + " place" : "", row.path("locationName").asText());

		// updateLocations replaces the whole set, so afterwards only Y is listed.
		ok(post("/api/v2/userLocation/updateLocations", adminToken(), body(Map.of("username", name, "locationCodes", List.of("Y")))));
		// a request without a code list is refused and leaves the user's locations
		assertEquals(400, post("/api/v2/userLocation/updateLocations", adminToken(), body(Map.of("username", name))).statusCode());
		JsonNode own = ok(post("/api/v2/userLocation/locationList", adminToken(), body(Map.of("username", name))));
		assertEquals("[{\"locationCode\":\"Y\"}]", own.toString());
		// The id of the single remaining row is read as text because delete takes it in stringId.
		String row = ok(post("/api/v2/userLocation/list", adminToken(), search("username", name))).path("currentPageData").get(0).path("id").asText();
		// Edits that one row in place, turning Y into Z.
		ok(post("/api/v2/userLocation/update", adminToken(), body(Map.of("id", row, "locationCode", "Z"))));
		assertEquals("Z", ok(post("/api/v2/userLocation/locationList", adminToken(), body(Map.of("username", name)))).get(0).path("locationCode").asText());
		ok(post("/api/v2/userLocation/delete", adminToken(), body(Map.of("stringId", List.of(row)))));
		// A second delete of the same row answers 400.
		assertEquals(400, post("/api/v2/userLocation/delete", adminToken(), body(Map.of("stringId", List.of(row)))).statusCode());
		// With no rows left, updateLocations answers Not Found; json is used instead of ok because
		// only the message is checked here, not the status.
		assertEquals("Not Found", json(post("/api/v2/userLocation/updateLocations", adminToken(),
				body(Map.of("username", name, "locationCodes", List.of("Y"))))).path("message").asText());
	}
}
