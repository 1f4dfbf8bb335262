/*
 * Exercises the conference endpoints of a running service over HTTP as the admin user. Rooms are
 * created, listed, updated, rescheduled, cancelled, restored and deleted, participants are added,
 * and conference settings and mail texts are stored and read back. Every request body is written
 * with single quotes, which send turns into double quotes before posting it under /api/v2/. ok
 * asserts a 200 and returns the response's data node, while send is called directly where a 400 is
 * expected. Each test makes its own rows from a unique name, and several tests work directly on
 * schedule rows in the switch database.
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

/** J10: conference rooms, participants, the conferencer's calendar, settings and mail text. */
class J10ConferencesTest {

	/**
	 * Swaps every single quote for a double quote so bodies can be written inside Java strings
	 * without escapes, so no value placed in a body may itself contain a single quote.
	 */
	private static HttpResponse<String> send(String path, String body) {
		return post("/api/v2/" + path, adminToken(), body.replace('\'', '"'));
	}

	private static JsonNode ok(String path, String body) {
		HttpResponse<String> response = send(path, body);
		// The failure message carries both the path and the body, so a failing call shows what the
		// service answered.
		assertEquals(200, response.statusCode(), path + " " + response.body());
		// Jackson's path returns a missing node rather than null when data is absent, so callers
		// can chain further lookups without a null check.
		return json(response).path("data");
	}

	/**
	 * Builds a request for the first page of up to 50 rows, sorted descending on field and
	 * filtered by text. Callers search on their unique name so that only the rows the test made
	 * come back.
	 */
	private static String search(String field, String text) {
		return "{'currentPage':0,'pageSize':50,'sortBy':'" + field + "','sortDirection':'desc','search':'" + text + "','advancedFilters':[],'columnNames':[]}";
	}

	private static String room(String name) {
		// Builds a body for a one-hour, weekly Meet Me room on 2031-03-04 with one external guest.
		// The guest extension is 5 followed by the absolute hash of the name, so the same name
		// always yields the same extension.
		return "{'roomName':'" + name + "','beepInterval':5,'retryCount':2,'fromTime':'09:00','toTime':'10:00','detail':'weekly',"
				+ "'meetingScheduledDate':'2031-03-04','scheduledToDate':'2031-03-04','voiceRecognition':false,'passwordRequired':true,"
				+ "'nameAnnouncementRequired':false,'meetingType':'Meet Me Conference','retryDelay':10,'recording':false,'conferenceType':'a',"
				+ "'rptt':false,'maxParticipants':10,'authenticationRetry':3,'conferenceMode':'C','participantList':[],"
				+ "'externalParticipant':[{'username':'guest-" + name + "','extension':'5" + Math.abs(name.hashCode()) + "'}]}";
	}

	/**
	 * send is used instead of ok so that the 400 for an empty day does not fail the test.
	 * Iterating the missing data node yields no rows, and the method then returns null.
	 */
	private static JsonNode onDay(String date, String roomName) {
		// a day without meetings is answered 400 with no data
		for (JsonNode row : json(send("conference/dateTimeList", "{'scheduledDate':'" + date + "'}")).path("data"))
			if (row.path("meetingRoom").asText().equals(roomName))
				return row;
		return null;
	}

	@Test
	void meetingIsScheduledJoinedRescheduledCancelledAndDeleted() {
		String name = unique("j10room");
		ok("conferenceRoom/create", room(name));
		JsonNode meeting = ok("conferenceRoom/list", search("roomName", name)).path("currentPageData").get(0);
		assertEquals("admin", meeting.path("participantName").asText());
		assertEquals("Meet Me Conference", meeting.path("meetingType").asText());
		// id identifies the room, while modId identifies its schedule row, which the participant,
		// reschedule and cancel calls take.
		int roomId = meeting.path("id").asInt();
		int modId = meeting.path("modId").asInt();
		String accessCode = meeting.path("accessCode").asText();
		// The access code on the room list must match the one the day view reports for the
		// scheduled date.
		assertEquals(accessCode, onDay("2031-03-04", name).path("accessCode").asText());

		// Adds a participant of memberType O to the schedule. The schedule's participant list must
		// then hold two entries, and each must carry the meeting's access code.
		ok("conferenceParticipant/create", "{'configureConferrerId':" + modId + ",'participantName':'p-" + name + "','extensions':'6" + Math.abs(name.hashCode()) + "','memberType':'O'}");
		JsonNode participants = ok("conferenceParticipant/list/" + modId, "{}");
		assertEquals(2, participants.size(), participants.toString());
		for (JsonNode p : participants)
			assertEquals(accessCode, p.path("accessCode").asText());

		// The update sends only the id, detail and empty lists, and the next list shows whether
		// detail became monthly.
		ok("conferenceRoom/update", "{'id':" + roomId + ",'detail':'monthly','participantList':[],'externalParticipant':[]}");
		assertEquals("monthly", ok("conferenceRoom/list", search("roomName", name)).path("currentPageData").get(0).path("detail").asText());

		// Moves the meeting one day later, to 11:00–12:00. The day views must then find it on
		// 2031-03-05 and no longer on 2031-03-04.
		ok("conference/update/reSchedule", "{'modId':" + modId + ",'meetingScheduledDate':'2031-03-05','scheduledToDate':'2031-03-05','fromTime':'11:00','toTime':'12:00'}");
		assertEquals("11:00", onDay("2031-03-05", name).path("fromTime").asText());
		assertEquals(null, onDay("2031-03-04", name));

		// After the cancel, listAll's meetingList must hold no row with this access code.
		ok("conference/update/cancel", "{'modId':" + modId + "}");
		for (JsonNode row : ok("conferenceRoom/listAll", "{}").path("meetingList"))
			assertFalse(row.path("accessCode").asText().equals(accessCode), "a cancelled meeting is not listed");

		ok("conferenceRoom/delete", "{'intId':[" + roomId + "]}");
		assertEquals(0, ok("conferenceRoom/list", search("roomName", name)).path("totalRecords").asInt());
		// send is used so the status is not checked here; only an empty or absent data node is
		// required once the room is gone.
		assertEquals(0, json(send("conferenceParticipant/list/" + modId, "{}")).path("data").size());
	}

	@Test
	void duplicatesAndUnknownMeetingsAreRefused() {
		String name = unique("j10dup");
		ok("conferenceRoom/create", room(name));
		// A second room with the same name is refused with 400.
		assertEquals(400, send("conferenceRoom/create", room(name)).statusCode());
		JsonNode meeting = ok("conferenceRoom/list", search("roomName", name)).path("currentPageData").get(0);
		String participant = "{'configureConferrerId':" + meeting.path("modId").asInt() + ",'participantName':'q','extensions':'7" + Math.abs(name.hashCode()) + "'}";
		ok("conferenceParticipant/create", participant);
		assertEquals(400, send("conferenceParticipant/create", participant).statusCode());
		ok("conferenceRoom/delete", "{'intId':[" + meeting.path("id").asInt() + "]}");
		assertEquals(400, send("conferenceRoom/delete", "{'intId':[" + meeting.path("id").asInt() + "]}").statusCode());
		// Cancelling modId 2147483647, the largest int, is refused with 400 because no schedule is
		// expected to have that id.
		assertEquals(400, send("conference/update/cancel", "{'modId':2147483647}").statusCode());
	}

	@Test
	void roomWithTwoSchedulesIsListedOncePerSchedule() throws Exception {
		String name = unique("j10two");
		ok("conferenceRoom/create", room(name));
		int roomId = ok("conferenceRoom/list", search("roomName", name)).path("currentPageData").get(0).path("id").asInt();
		// Copies the room's schedule row seven days later with the same access code, times and
		// status, so the room now has two schedules.
		J14UnifiedCommunicationsTest.sql("switch", "insert into pbx.t_configureconferencer (roomid, accesscode, scheduleddate, scheduledtodate, fromtime, totime, status) "
				+ "select roomid, accesscode, scheduleddate + 7, scheduledtodate + 7, fromtime, totime, status from pbx.t_configureconferencer where roomid = ?", roomId);
		// The room list shows one row per schedule, so the same room appears twice with different
		// modIds.
		JsonNode rows = ok("conferenceRoom/list", search("roomName", name)).path("currentPageData");
		assertEquals(2, rows.size(), rows.toString());
		assertFalse(rows.get(0).path("modId").asInt() == rows.get(1).path("modId").asInt(), rows.toString());
		// the room's delete reads a single schedule, so the added one goes first
		J14UnifiedCommunicationsTest.sql("switch", "delete from pbx.t_configureconferencer where id = (select max(id) from pbx.t_configureconferencer where roomid = ?)", roomId);
		ok("conferenceRoom/delete", "{'intId':[" + roomId + "]}");
	}

	@Test
	void meetingNameWithSpacesIsRefusedTwice() {
		// The unique name holds a space, and the second create is still refused.
		String name = unique("j10 sp");
		ok("conferenceRoom/create", room(name));
		assertEquals(400, send("conferenceRoom/create", room(name)).statusCode());
		// The search replaces the space with an underscore, and exactly one room must match,
		// showing the second create stored nothing.
		JsonNode rooms = ok("conferenceRoom/list", search("roomName", name.replace(' ', '_'))).path("currentPageData");
		assertEquals(1, rooms.size(), rooms.toString());
		ok("conferenceRoom/delete", "{'intId':[" + rooms.get(0).path("id").asInt() + "]}");
	}

	@Test
	void restoreOfAFileOutsideTheBackupFolderChangesNothing() throws Exception {
		String name = unique("j10rst");
		ok("conferenceRoom/create", room(name));
		JsonNode meeting = ok("conferenceRoom/list", search("roomName", name)).path("currentPageData").get(0);
		String accessCode = meeting.path("accessCode").asText();
		// Marks the meeting with backup status B directly in the database, then asks for a restore
		// from a file under /tmp.
		J14UnifiedCommunicationsTest.sql("switch", "update pbx.t_configureconferencer set backup_status = 'B' where accesscode = ?", accessCode);
		ok("conferenceRoom/restore", "{'accessCode':'" + accessCode + "','fileName':'/tmp/" + name + ".tar'}");
		Thread.sleep(3000); // the restore runs in the background
		try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/switch", "postgres", "");
				PreparedStatement status = db.prepareStatement("select backup_status from pbx.t_configureconferencer where accesscode = ?")) {
			status.setString(1, accessCode);
			ResultSet row = status.executeQuery();
			// Fails if no row has the access code, and otherwise requires the status to still be
			// B, meaning the restore left the row unchanged.
			assertTrue(row.next());
			assertEquals("B", row.getString(1));
		}
		ok("conferenceRoom/delete", "{'intId':[" + meeting.path("id").asInt() + "]}");
	}

	@Test
	void settingsAndMailTextAreStoredAndReadBack() {
		JsonNode settings = ok("conferenceSettings/listAll", "{}");
		// A clock-based beep interval, from 1 to 50 when nanoTime is positive, lets the read-back
		// show that the write took effect; for example, a remainder of 17 gives 18.
		int beep = (int) (System.nanoTime() % 50) + 1;
		// common closes the JSON object itself, so the caller supplies only the opening brace and
		// an optional id.
		String common = "'beepInterval':" + beep + ",'conferenceType':'a','meetingType':'Meet Me Conference','maxParticipants':10,'retryCount':2,'retryDelay':10,"
				+ "'voiceRecognition':false,'passwordRequired':true,'nameAnnouncementRequired':false,'recording':true,'rptt':false,'authenticationRetry':3}";
		// The settings are kept as a single record: with an empty listAll a new one is created,
		// and otherwise the first row's id is sent so that its values are replaced.
		ok("conferenceSettings/create", settings.isEmpty() ? "{" + common : "{'id':" + settings.get(0).path("id").asInt() + "," + common);
		JsonNode stored = ok("conferenceSettings/listAll", "{}").get(0);
		assertEquals(beep, stored.path("beepInterval").asInt());
		assertEquals("Meet Me Conference", stored.path("meetingType").asText());

		String subject = unique("j10mail");
		// The mail text round trip creates a text under a unique subject and then finds it by that
		// subject.
		ok("conferenceMailText/create", "{'subject':'" + subject + "','emailBody':'Join','smsBody':'Dial','emailGreeting':'Hello','emailSignature':'Admin','type':'conf'}");
		JsonNode text = ok("conferenceMailText/list", search("subject", subject)).path("currentPageData").get(0);
		assertEquals("Dial", text.path("smsBody").asText());
		// Changes only smsBody by id and checks that the new value is listed.
		ok("conferenceMailText/update", "{'id':" + text.path("id").asInt() + ",'smsBody':'Call'}");
		assertEquals("Call", ok("conferenceMailText/list", search("subject", subject)).path("currentPageData").get(0).path("smsBody").asText());
		ok("conferenceMailText/delete", "{'intId':[" + text.path("id").asInt() + "]}");
		// After the delete, the search on the subject must come back empty.
		assertTrue(ok("conferenceMailText/list", search("subject", subject)).path("currentPageData").isEmpty());
	}
}
