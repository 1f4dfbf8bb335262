/*
 * Each test drives the hotel endpoints as the admin against the running service. The helpers wrap
 * `RunningService.post` with the admin token. `ok` insists on 200 and returns the parsed body,
 * `refused` insists on 400 and returns the error message, and `room` re-reads the floor listing to
 * find one room. Extensions and floors are derived from `System.nanoTime` so each run works on
 * fresh rooms. The first test walks one guest through check-in, alarms, room shift, temporary
 * check-out, upgrade and check-out, in that order, since each step needs the state the previous
 * one left.
 */
package com.welrozo;

import static com.welrozo.RunningService.LIST;
import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J22: hotel rooms, check-in and out, alarms, feature codes and the HMS configuration. */
class J22HotelTest {

	private static HttpResponse<String> post(String path, Object body) {
		// A String body is sent as it is (for example "" or `LIST`); any other object is
		// serialized by `RunningService.body`.
		return RunningService.post(path, adminToken(), body instanceof String ? (String) body : RunningService.body(body));
	}

	private static JsonNode ok(String path, Object body) {
		HttpResponse<String> response = post(path, body);
		// On failure, the message shows the path and the service's answer.
		assertEquals(200, response.statusCode(), path + " " + response.body());
		return json(response);
	}

	private static String refused(String path, Object body) {
		HttpResponse<String> response = post(path, body);
		assertEquals(400, response.statusCode(), path + " " + response.body());
		// The reason for the refusal is read from the `message` field of the error JSON.
		return json(response).path("message").asText();
	}

	private static JsonNode room(int floor, String extension) {
		// The listing groups rooms by floor, so this checks every floor and returns the first room
		// on the wanted floor with that extension. It lists again on each call, so it reflects the
		// latest state.
		for (JsonNode level : ok("/api/v2/hms/listAll", "").path("data"))
			if (level.path("floor").asInt() == floor)
				for (JsonNode room : level.path("rooms"))
					if (room.path("extension").asText().equals(extension))
						return room;
		// Not finding the room fails the test at once.
		throw new AssertionError("room " + extension + " not listed on floor " + floor);
	}

	private static JsonNode featureCode(String code) {
		// Only the first page that `LIST` asks for is searched.
		for (JsonNode row : ok("/api/v2/featureCode/list", LIST).path("data").path("currentPageData"))
			if (row.path("featureCode").asText().equals(code))
				return row;
		// Returning `MissingNode` instead of null lets callers test `isMissingNode` and chain
		// `path` calls safely.
		return com.fasterxml.jackson.databind.node.MissingNode.getInstance();
	}

	/** The number of rows a list request finds; with a field, only rows whose field is the given code count. */
	private static int total(String path, String sortBy, String type, String search, String field, String code) {
		// Equal "from" and "to" bounds on one field act as an exact match; with a null field no
		// filter is sent.
		List<Object> only = field == null ? List.of() : List.of(Map.of("dataType", "string", "direction", "from", "fieldName", field, "value", code),
				Map.of("dataType", "string", "direction", "to", "fieldName", field, "value", code));
		return ok(path, Map.of("currentPage", 0, "pageSize", 50, "sortBy", sortBy, "sortDirection", "desc", "search", search, "sortDataType", type,
				"advancedFilters", only, "columnNames", List.of())).path("data").path("totalRecords").asInt();
	}

	@Test
	void roomsAreCheckedInGivenAlarmsShiftedAndCheckedOut() {
		long n = System.nanoTime();
		// `from` is always even. For example, nanoTime/1000 mod 100,000,000 = 12,345,678 gives
		// 600,000,000 + 24,691,356 = 624,691,356, and `b` is 624,691,357. At most this reaches
		// 799,999,998, which fits in an int. The floor lies between 10,000 and 1,009,999.
		int from = 600_000_000 + (int) (n / 1000 % 100_000_000) * 2, floor = 10_000 + (int) (n % 1_000_000);
		String a = String.valueOf(from), b = String.valueOf(from + 1), code = RunningService.unique("wake");
		ok("/api/v2/hms/createHotelExtension", Map.of("from", a, "to", b, "floor", floor));
		// A repeat request for the same range, this time without a floor, must be refused.
		assertEquals(400, post("/api/v2/hms/createHotelExtension", Map.of("from", a, "to", b)).statusCode());
		// New rooms start out not checked in, and they have the intercom flag set.
		assertEquals(0, room(floor, b).path("checkIn").asInt());
		assertTrue(room(floor, a).path("intercom").asBoolean());

		ok("/api/v2/alarmType/create", Map.of("alarmCode", code, "retryCount", 2, "retryDelay", 30, "active", true, "defaultFile", "wake.wav"));
		// The same code padded with spaces still counts as a duplicate.
		assertEquals("Alarm code already exists.", refused("/api/v2/alarmType/create", Map.of("alarmCode", " " + code + " ")));
		// An alarm can only be set on an occupied room.
		assertEquals("room not checkIn to set alarm!", refused("/api/v2/hms/alarm", Map.of("extension", a, "alarmTypeCode", code, "scheduledTime", "07:30", "activate", true)));

		ok("/api/v2/hms/checkIn", Map.of("extension", a, "level", 4, "name", "Guest " + code, "budget", 100));
		// A room that is already occupied cannot be checked in again, and level 2 is refused for
		// the second room.
		assertEquals("Room Unavailable!", refused("/api/v2/hms/checkIn", Map.of("extension", a, "level", 4)));
		assertEquals("Invalid level value!", refused("/api/v2/hms/checkIn", Map.of("extension", b, "level", 2)));
		JsonNode guest = room(floor, a);
		assertEquals(1, guest.path("checkIn").asInt());
		assertEquals("Guest " + code, guest.path("name").asText());
		// Level 4 gives national but not international calling.
		assertTrue(guest.path("std").asBoolean() && !guest.path("isd").asBoolean());

		// Two alarms are set at different times through two endpoints, and both must appear on the
		// room; the repeat at 08:15 must be refused.
		ok("/api/v2/hms/alarm", Map.of("extension", a, "alarmTypeCode", code, "scheduledTime", "07:30", "activate", true));
		ok("/api/v2/alarmDetail/create", Map.of("phoneNumber", a, "alarmTypeCode", code, "scheduledTime", "08:15"));
		assertTrue(refused("/api/v2/alarmDetail/create", Map.of("phoneNumber", a, "alarmTypeCode", code, "scheduledTime", "08:15")).startsWith("Alarm already scheduled"));
		assertEquals(2, room(floor, a).path("alarm").size());

		// The room shift moves the guest and both alarms from `a` to `b` and frees `a`.
		ok("/api/v2/hms/roomShift", Map.of("extension", a, "newExtension", b));
		// `LIST` is reused with `sortBy` blanked. Each listed alarm takes its file from the alarm
		// type's `defaultFile`.
		JsonNode alarms = ok("/api/v2/alarmDetail/list/" + b, LIST.replace("\"sortBy\":\"id\"", "\"sortBy\":\"\"")).path("data");
		assertEquals(2, alarms.path("totalRecords").asInt());
		assertEquals("wake.wav", alarms.path("currentPageData").get(0).path("filePath").asText());
		assertEquals(0, room(floor, a).path("checkIn").asInt());
		assertEquals("Guest " + code, room(floor, b).path("name").asText());

		// A temporary check-out sets `checkIn` to 2, and the temporary check-in restores the
		// guest's calling rights.
		ok("/api/v2/hms/tempCheckOut", Map.of("extension", b));
		assertEquals(2, room(floor, b).path("checkIn").asInt());
		ok("/api/v2/hms/tempCheckIn", Map.of("extension", b));
		assertTrue(room(floor, b).path("std").asBoolean());
		ok("/api/v2/hms/update", Map.of("extension", b, "isd", true, "dnd", true));
		JsonNode upgraded = room(floor, b);
		assertTrue(upgraded.path("isd").asBoolean() && upgraded.path("dnd").asBoolean());

		// Checking out frees the room, flags it for feedback and clears its alarms.
		ok("/api/v2/hms/checkOut", Map.of("extension", b));
		JsonNode left = room(floor, b);
		assertEquals(0, left.path("checkIn").asInt());
		assertTrue(left.path("isFeedback").asBoolean());
		assertEquals(0, left.path("alarm").size());
		// A room flagged for feedback refuses check-in as not clean until `cleanDirty` clears the
		// flag; the request key there is spelled `isFeedBack`.
		assertEquals("Room not clean!", refused("/api/v2/hms/checkIn", Map.of("extension", b, "level", 0)));
		ok("/api/v2/hms/cleanDirty", Map.of("extension", b, "isFeedBack", false));
		ok("/api/v2/hms/checkIn", Map.of("extension", b, "level", 0));
	}

	/** Turning do-not-disturb on keeps the room's voicemail on. */
	@Test
	void doNotDisturbKeepsVoicemail() {
		long n = System.nanoTime();
		// The room number lies between 900,000,000 and 999,999,999, which fits in an int.
		String room = String.valueOf(900_000_000 + (int) (n / 1000 % 100_000_000));
		int floor = 10_000 + (int) (n % 1_000_000);
		ok("/api/v2/hms/createHotelExtension", Map.of("from", room, "to", room, "floor", floor));
		// Voicemail is turned on first, so the second call shows whether turning on DND leaves it
		// set.
		ok("/api/v2/hotelExtension/updateVmOrDnd", Map.of("extension", room, "extensionServices", "vm", "value", true));
		ok("/api/v2/hotelExtension/updateVmOrDnd", Map.of("extension", room, "extensionServices", "dnd", "value", true));
		JsonNode set = room(floor, room);
		assertTrue(set.path("vm").asBoolean() && set.path("dnd").asBoolean(), set.toString());
	}

	@Test
	void featureCodesAndHmsConfiguration() {
		long n = System.nanoTime();
		// `from` is even and lies in the 400,000,000 range; the feature code comes from `unique`
		// with the given prefix.
		String from = String.valueOf(400_000_000 + (int) (n / 1000 % 100_000_000) * 2), code = RunningService.unique("*7");
		ok("/api/v2/hms/createHotelExtension", Map.of("from", from, "to", from, "floor", 10_000 + (int) (n % 1_000_000)));
		ok("/api/v2/featureCode/create", Map.of("featureCode", code, "description", "laundry", "extension", from));
		// A second create with the same code is refused, and so is a code for an extension that
		// does not exist.
		assertTrue(refused("/api/v2/featureCode/create", Map.of("featureCode", code, "extension", from)).contains("already exists"));
		assertEquals("Extension not found.", refused("/api/v2/featureCode/create", Map.of("featureCode", code, "extension", "x" + from)));
		JsonNode stored = featureCode(code);
		assertEquals(from, stored.path("extension").asText());
		assertEquals("laundry", stored.path("description").asText());
		// Delete takes a list of ids; afterwards the code is no longer on the list.
		ok("/api/v2/featureCode/delete", Map.of("id", List.of(stored.path("id").asLong())));
		assertTrue(featureCode(code).isMissingNode());

		// This block runs only when no configuration exists. It creates one, checks that a second
		// is refused, and deletes the one it made.
		if (ok("/api/v2/hmsConfig/listAll", "").path("data").size() == 0) {
			ok("/api/v2/hmsConfig/create", Map.of("callLevel", "3"));
			assertEquals("Only one HMS configuration is allowed.", refused("/api/v2/hmsConfig/create", Map.of("callLevel", "5")));
			JsonNode config = ok("/api/v2/hmsConfig/listAll", "").path("data").get(0);
			assertEquals("3", config.path("callLevel").asText());
			// The delete request takes its ids under the key `intId`.
			ok("/api/v2/hmsConfig/delete", Map.of("intId", List.of(config.path("id").asInt())));
		}
		assertEquals(0, ok("/api/v2/hmsConfig/listAll", "").path("data").size());
	}

	@Test
	void alarmListsIgnoreTheCaseOfTheSearchAndKeepActiveRowsWhenSortedByAFlag() {
		long n = System.nanoTime();
		String room = String.valueOf(800_000_000 + (int) (n / 1000 % 100_000_000)), code = RunningService.unique("wake");
		ok("/api/v2/hms/createHotelExtension", Map.of("from", room, "to", room, "floor", 10_000 + (int) (n % 1_000_000)));
		ok("/api/v2/hms/checkIn", Map.of("extension", room, "level", 4, "name", "Guest " + code));
		ok("/api/v2/alarmType/create", Map.of("alarmCode", code, "retryCount", 1, "retryDelay", 30, "active", true, "defaultFile", "wake.wav"));
		ok("/api/v2/alarmDetail/create", Map.of("phoneNumber", room, "alarmTypeCode", code, "scheduledTime", "06:45"));

		// The code is searched in upper case; each list must still find exactly the one row.
		String typed = code.toUpperCase();
		assertEquals(1, total("/api/v2/alarmType/list", "alarmCode", "string", typed, null, null));
		assertEquals(1, total("/api/v2/alarmDetail/list/" + room, "alarmTypeCode", "string", typed, null, null));
		// sorting by a flag column with no search text filters nothing
		assertEquals(1, total("/api/v2/alarmType/list", "active", "boolean", "", "alarmCode", code));
		assertEquals(1, total("/api/v2/alarmDetail/list", "isActive", "boolean", "", "alarmTypeCode", code));
	}
}
