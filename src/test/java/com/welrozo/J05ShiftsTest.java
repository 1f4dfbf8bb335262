/*
 * Drives the shift-time and user-shift endpoints of the running service, with a small JDBC helper
 * for rows no endpoint creates and for counting side effects. The test creates a one-hour shift in
 * a far-future hour slot and checks that overlapping or reversed shifts are refused. It widens
 * that shift to two hours, inserts a route row by SQL, registers a user and assigns shift and
 * route to it. The assignment is then read back as the user, as the admin, through the list and
 * through a date filter. It ends by unassigning the route and deleting the assignment and the
 * shift, checking that repeated deletes or updates answer 400.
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
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J05: shift times and the shifts, routes and zones of field users. */
class J05ShiftsTest {

	/** The first column of the first row of a telemetry query with one text parameter. */
	private static int first(String sql, String value) throws Exception {
		// Opens a fresh connection per call and reads one integer. The query must yield a row,
		// because next() is not tested; callers pass either an insert with returning id or a
		// count(*).
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/telemetry", "postgres", "");
				PreparedStatement statement = c.prepareStatement(sql)) {
			statement.setString(1, value);
			ResultSet rs = statement.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void fieldUserGetsShiftWithRoute() throws Exception {
		String name = unique("j05s");
		// an hour in the future no other run is likely to take (shifts must not overlap)
		LocalDateTime from = LocalDateTime.of(2040, 1, 1, 0, 0).plusHours(Math.floorMod(System.nanoTime(), 24L * 365 * 20));
		Map<String, Object> shift = Map.of("name", name, "fromDateTime", from.toString(), "toDateTime", from.plusHours(1).toString());
		ok(post("/api/v2/shiftTime/create", adminToken(), body(shift)));
		// Starting 30 minutes into the existing hour, this clashes. The answer is read with json
		// so that its ERROR status and a messageDetail naming the existing shift can be checked
		// instead of the HTTP status.
		JsonNode overlap = json(post("/api/v2/shiftTime/create", adminToken(), body(Map.of("name", name + "x",
				"fromDateTime", from.plusMinutes(30).toString(), "toDateTime", from.plusHours(2).toString()))));
		assertEquals("ERROR", overlap.path("status").asText());
		assertTrue(overlap.path("messageDetail").asText().contains(name));
		// a shift starting before the existing one and ending inside it overlaps too
		assertTrue(json(post("/api/v2/shiftTime/create", adminToken(), body(Map.of("name", name + "z", "fromDateTime",
				from.minusMinutes(30).toString(), "toDateTime", from.plusMinutes(30).toString())))).path("messageDetail").asText().contains("overlaps"));
		// An end before the start is refused with a plain 400 rather than an ERROR body.
		assertEquals(400, post("/api/v2/shiftTime/create", adminToken(), body(Map.of("name", name + "y",
				"fromDateTime", from.minusHours(1).toString(), "toDateTime", from.minusHours(2).toString()))).statusCode());
		int id = ok(post("/api/v2/shiftTime/list", adminToken(), search("name", name))).path("currentPageData").get(0).path("id").asInt();
		// Extends the shift to two hours, which is why the later checks expect toTime at from plus
		// 2 hours.
		ok(post("/api/v2/shiftTime/update", adminToken(), body(Map.of("id", id, "toDateTime", from.plusHours(2).toString()))));
		// an earlier shift moved to run across this one is refused
		ok(post("/api/v2/shiftTime/create", adminToken(), body(Map.of("name", name + "e",
				"fromDateTime", from.minusHours(3).toString(), "toDateTime", from.minusHours(2).toString()))));
		int early = ok(post("/api/v2/shiftTime/list", adminToken(), search("name", name + "e"))).path("currentPageData").get(0).path("id").asInt();
		assertTrue(json(post("/api/v2/shiftTime/update", adminToken(), body(Map.of("id", early,
				"toDateTime", from.plusHours(3).toString())))).path("messageDetail").asText().contains("overlaps"));
		// The helper shift is removed so that only the tested shift remains for the checks that
		// follow.
		ok(post("/api/v2/shiftTime/delete", adminToken(), body(Map.of("intId", List.of(early)))));
		// listAll labels each shift with its name followed by a space and an opening parenthesis.
		assertTrue(ok(post("/api/v2/shiftTime/listAll", adminToken(), "")).toString().contains(name + " ("));

		// The route shares the test name and has two points; the second point is checked later.
		int route = first("insert into m_route(name, type, coordinate) values (?, 'line',"
				+ " ST_GeomFromText('LINESTRING(77.1 28.5, 77.2 28.6)', 4326)) returning id", name);
		// only administrators may call the user's own endpoint below (api-security-mapping.json)
		register(name, roleId("ROLE_ADMIN"));
		// userId carries the username, not a numeric id.
		Map<String, Object> assignment = Map.of("userId", name, "shiftId", id, "routeId", route);
		ok(post("/api/v2/userShift/create", adminToken(), body(assignment)));
		// An identical second assignment is refused.
		assertEquals(400, post("/api/v2/userShift/create", adminToken(), body(assignment)).statusCode());
		// The assignment writes exactly one event_notify row addressed to the username.
		assertEquals(1, first("select count(*) from event_notify where event_destination = ?", name));

		String token = ok(signIn(name, "Pass@1234")).path("token").asText();
		JsonNode own = ok(post("/api/v2/userShift/loggedUserInfo", token, "")).get(0);
		// loggedUserInfo gives only the time of day; on a whole hour, LocalTime.toString prints
		// HH:mm.
		assertEquals(from.toLocalTime().toString(), own.path("shiftData").path("fromTime").asText());
		assertEquals(from.plusHours(2).toLocalTime().toString(), own.path("shiftData").path("toTime").asText());
		// The second route point (77.2 28.6) comes back as strings with latitude first.
		assertEquals("{\"latitude\":\"28.6\",\"longitude\":\"77.2\"}", own.path("routeData").path("coordinates").get(1).toString());
		// The admin's per-user endpoint must return JSON identical to the user's own view.
		assertEquals(own.toString(), ok(post("/api/v2/userShift/user/" + name, adminToken(), "")).get(0).toString());
		JsonNode listed = ok(post("/api/v2/userShift/list", adminToken(), search("userId", name))).path("currentPageData").get(0);
		assertEquals(name, listed.path("routeName").asText());
		assertEquals(name, listed.path("shiftName").asText());
		// The window, from one hour before to three hours after the start, covers the two-hour
		// shift.
		JsonNode filtered = ok(post("/api/v2/userShift/routeFilter", adminToken(), body(Map.of("userId", name,
				"fromDateTime", from.minusHours(1).toString(), "toDateTime", from.plusHours(3).toString()))));
		assertEquals(id, filtered.get(0).path("shiftId").asInt());
		assertEquals(route, filtered.get(0).path("routeServiceModel2").get(0).path("routeId").asInt());

		// Unassigning the route keeps the assignment, and its routeData becomes null.
		ok(post("/api/v2/userShift/unAssignRoute", adminToken(), body(Map.of("id", id, "userId", name))));
		assertTrue(ok(post("/api/v2/userShift/user/" + name, adminToken(), "")).get(0).path("routeData").isNull());
		// The assignment id comes from the list row read earlier; the second delete of it answers
		// 400.
		ok(post("/api/v2/userShift/delete", adminToken(), body(Map.of("intId", List.of(listed.path("id").asInt())))));
		assertEquals(400, post("/api/v2/userShift/delete", adminToken(), body(Map.of("intId", List.of(listed.path("id").asInt())))).statusCode());
		ok(post("/api/v2/shiftTime/delete", adminToken(), body(Map.of("intId", List.of(id)))));
		// Updating the deleted shift answers 400.
		assertEquals(400, post("/api/v2/shiftTime/update", adminToken(), body(Map.of("id", id, "name", "x"))).statusCode());
	}
}
