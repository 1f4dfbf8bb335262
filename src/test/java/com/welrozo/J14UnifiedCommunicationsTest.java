/*
 * Exercises the unified communications endpoints against a running service. Each test makes fresh
 * users. ucUser first writes the user's extension row into the switch database over JDBC, then
 * user registers the account and signs in. Tests then seed more switch or billing rows with sql
 * and call the REST endpoints with the users' tokens. The phone book and voicemail tests also act
 * as a second user and check that its calls leave the owner's data as it was. The static helpers
 * user, sql and rows are reused by the other test classes.
 */
package com.welrozo;

import static com.welrozo.RunningService.LIST;
import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static com.welrozo.RunningService.signIn;
import static com.welrozo.RunningService.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/**
 * J14: unified communications. The switch writes a user's extension, UC account and calls; the
 * tests store those rows themselves, then work through the endpoints as the UC client does.
 */
class J14UnifiedCommunicationsTest {

	/** A new user with the given role; answers its token. */
	static String user(String name, String roleCode) {
		// Finds the role id by short code in the admin role list. When several roles match, the
		// last one wins; when none matches, the registration below sends -1.
		int roleId = -1;
		for (JsonNode role : json(post("/api/v2/role/list", adminToken(), LIST)).path("data").path("currentPageData"))
			if (role.path("shortCode").asText().equals(roleCode))
				roleId = role.path("id").asInt();
		// A fixed password is used so the sign-in below can reuse it. The role field is a
		// one-element list holding the id found above.
		HttpResponse<String> created = post("/api/v2/user/register", adminToken(), body(Map.of("username", name,
				"password", "Pass@1234", "description", name, "enabled", true, "role", List.of(roleId))));
		// Passing the reply body as the message shows the server's reason if registration fails.
		assertEquals(200, created.statusCode(), created.body());
		// The token is read from data.token of the sign-in reply.
		return json(signIn(name, "Pass@1234")).path("data").path("token").asText();
	}

	/** A new UC user (ROLE_USERS) with a phone extension; answers its token. */
	static String ucUser(String name, String extension) throws Exception {
		// The extension row names the user by login name and is written before the user exists.
		// The phone book test later checks this extension on the user's entry.
		sql("switch", "insert into pbx.extensions(extension, extension_type, assigneduser) values (?, 'phone', ?)", extension, name);
		return user(name, "ROLE_USERS");
	}

	/**
	 * Runs one parameterised statement against the named local PostgreSQL database. Values bind to
	 * the ? markers in order, so values[0] fills position 1. Each call opens a fresh connection,
	 * which try-with-resources closes. Since it calls executeUpdate, it serves inserts, not
	 * queries; the forwarding test reads its row back with its own connection.
	 */
	static void sql(String db, String statement, Object... values) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + db, "postgres", "");
				PreparedStatement s = c.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++)
				s.setObject(i + 1, values[i]);
			s.executeUpdate();
		}
	}

	/**
	 * Asserts 200 first, with the body as the failure message, then answers the page rows at
	 * data.currentPageData.
	 */
	static JsonNode rows(HttpResponse<String> list) {
		assertEquals(200, list.statusCode(), list.body());
		return json(list).path("data").path("currentPageData");
	}

	@Test
	void ownPhoneBookEntryIsStoredUpdatedAndDeleted() throws Exception {
		// The extension is the clock's last nine digits. For example, nanoTime 12345678901234
		// gives 678901234, so repeated runs rarely reuse an extension.
		String name = unique("j14p"), extension = String.valueOf(System.nanoTime() % 1_000_000_000L);
		String token = ucUser(name, extension);
		assertEquals(200, post("/api/v2/ownPhoneBook/create", token,
				body(Map.of("firstName", name, "company", "before", "phoneOffice", "123", "isDisabled", false))).statusCode());
		// The new user owns only this entry, so the first row is it. Its extension must be the one
		// ucUser wrote to the switch.
		JsonNode entry = rows(post("/api/v2/ownPhoneBook/list", token, LIST)).get(0);
		assertEquals(name, entry.path("firstName").asText());
		assertEquals(extension, entry.path("extension").asText());
		long id = entry.path("id").asLong();

		// update sends only the id and company, and updateFavorite then sets the flag. Both
		// changes are read back from the list below.
		assertEquals(200, post("/api/v2/ownPhoneBook/update", token, body(Map.of("id", id, "company", "after"))).statusCode());
		assertEquals(200, post("/api/v2/ownPhoneBook/updateFavorite", token, body(Map.of("id", id, "favorite", true))).statusCode());
		entry = rows(post("/api/v2/ownPhoneBook/list", token, LIST)).get(0);
		assertEquals("after", entry.path("company").asText());
		assertTrue(entry.path("favorite").asBoolean());
		// The shared UC phone book list also shows the user's own entry.
		assertTrue(rows(post("/api/v2/uc/phoneBook/list", token, LIST)).toString().contains(name));
		// The bulk update sets the company to bulk. That value must survive the other user's
		// attempts below.
		assertEquals(200, post("/api/v2/ownPhoneBook/multiUpdate", token,
				body(Map.of("id", List.of(id), "data", Map.of("company", "bulk")))).statusCode());
		// another user's single or bulk update leaves the entry as it is
		String other = ucUser(unique("j14o"), String.valueOf(System.nanoTime() % 1_000_000_000L));
		// To a user who does not own the entry, the single update reports RECORDS_NOT_FOUND.
		assertEquals("RECORDS_NOT_FOUND", json(post("/api/v2/ownPhoneBook/update", other,
				body(Map.of("id", id, "company", "other")))).path("status").asText());
		// The reply is not checked; only the entry read back below counts, still showing bulk and
		// its extension.
		post("/api/v2/ownPhoneBook/multiUpdate", other, body(Map.of("id", List.of(id), "data", Map.of("company", "other"))));
		entry = rows(post("/api/v2/ownPhoneBook/list", token, LIST)).get(0);
		assertEquals("bulk", entry.path("company").asText());
		assertEquals(extension, entry.path("extension").asText());
		// nor can it unmark or delete it
		post("/api/v2/ownPhoneBook/updateFavorite", other, body(Map.of("id", id, "favorite", false)));
		// As above, only the list afterwards matters.
		post("/api/v2/ownPhoneBook/delete", other, body(Map.of("id", List.of(id))));
		JsonNode left = rows(post("/api/v2/ownPhoneBook/list", token, LIST));
		// Exactly one entry with the favourite flag still set shows that neither the unmark nor
		// the delete took effect.
		assertEquals(1, left.size());
		assertTrue(left.get(0).path("favorite").asBoolean());

		assertEquals(200, post("/api/v2/ownPhoneBook/delete", token, body(Map.of("id", List.of(id)))).statusCode());
		assertEquals(0, rows(post("/api/v2/ownPhoneBook/list", token, LIST)).size());
		// Once deleted, the id no longer resolves even for its owner.
		assertEquals("RECORDS_NOT_FOUND", json(post("/api/v2/ownPhoneBook/update", token, body(Map.of("id", id)))).path("status").asText());
	}

	@Test
	void customerAccountCarriesProfileAndPresenceStatus() throws Exception {
		String name = unique("j14c"), extension = String.valueOf(System.nanoTime() % 1_000_000_000L);
		String token = ucUser(name, extension);
		// without a UC account there is no profile
		assertEquals(400, post("/api/v2/customerAccount/status", token, "{}").statusCode());
		// The account row uses the login name as profileid and stores the extension as a number,
		// so 678901234 goes in as a long.
		sql("switch", "insert into uc.m_customeraccount(profileid, firstname, extension) values (?, ?, ?)", name, name,
				Long.parseLong(extension));

		// The status id is the clock's last six digits; for example, ...987654321 gives 654321.
		int statusId = (int) (System.nanoTime() % 1_000_000);
		assertEquals(200, post("/api/v2/userStatus/create", token, body(Map.of("statusId", statusId, "description", name))).statusCode());
		assertTrue(json(post("/api/v2/userStatus/list", token, "{}")).path("data").toString().contains(name));
		// The status is assigned by username. The status endpoint below then answers that id as
		// data.
		assertEquals(200, post("/api/v2/customerAccount/update/userStatus", token,
				body(Map.of("username", name, "userStatus", statusId))).statusCode());
		assertEquals(statusId, json(post("/api/v2/customerAccount/status", token, "{}")).path("data").asInt());

		// Profile fields are nested under customerAccount. The read below, at
		// data.customerAccount, must show the new company and still carry the seeded extension.
		assertEquals(200, post("/api/v2/customerAccount/update", token,
				body(Map.of("customerAccount", Map.of("firstName", name, "company", "j14co")))).statusCode());
		JsonNode account = json(post("/api/v2/customerAccount/", token, "{}")).path("data").path("customerAccount");
		assertEquals("j14co", account.path("company").asText());
		assertEquals(extension, account.path("extension").asText());
		// The admin's account list must include this user's account.
		assertTrue(rows(post("/api/v2/customerAccount/list", adminToken(), LIST)).toString().contains(name));
	}

	@Test
	void customerAccountUpdateStoresTheForwardingTarget() throws Exception {
		String name = unique("j14f"), extension = String.valueOf(System.nanoTime() % 1_000_000_000L);
		String token = ucUser(name, extension);
		sql("switch", "insert into uc.m_customeraccount(profileid, firstname, extension) values (?, ?, ?)", name, name,
				Long.parseLong(extension));
		// Seeds a fwd-all service row with empty data for the extension. The update's
		// extensionRange.cfa value then fills that data, as the query below checks.
		sql("switch", "insert into pbx.extensions_services(extension, service_code, data) values (?, 'fwd-all', '')", extension);
		assertEquals(200, post("/api/v2/customerAccount/update", token,
				body(Map.of("customerAccount", Map.of("firstName", name), "extensionRange", Map.of("cfa", "5551234")))).statusCode());
		// The row is read straight from the switch database. Asserting rs.next makes a missing row
		// a failed test rather than an error.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/switch", "postgres", "");
				PreparedStatement s = c.prepareStatement("select data from pbx.extensions_services where extension = ?")) {
			s.setString(1, extension);
			try (ResultSet rs = s.executeQuery()) {
				assertTrue(rs.next());
				assertEquals("5551234", rs.getString(1));
			}
		}
	}

	@Test
	void missedCallsAndCallHistoryOfTheUser() throws Exception {
		// The number is a 7 followed by the clock's last nine digits, and substring(1) drops the
		// 7. For example, 7678901234 gives extension 678901234.
		String name = unique("j14m"), number = "7" + System.nanoTime() % 1_000_000_000L;
		String token = ucUser(name, number.substring(1));
		// Epoch seconds; the seeded call runs from 30 seconds ago until now.
		long now = System.currentTimeMillis() / 1000;
		// The channel row names the user in ucuser and sets ucmissedcall to 1. localnumber holds
		// the full 7-prefixed number.
		sql("billing", "insert into public.channels(localnumber, remotenumber, direction, ucuser, ucmissedcall, epoch, endepoch)"
				+ " values (?, '100', 'inbound', ?, 1, ?, ?)", number, name, now - 30, now);
		// The missed call list reports that full number as entityNumber, and the call history
		// reports the direction.
		assertEquals(number, rows(post("/api/v2/uc/missedCall/list", token, LIST)).get(0).path("entityNumber").asText());
		assertEquals("inbound", rows(post("/api/v2/uc/callHistory/list", token, LIST)).get(0).path("direction").asText());
		// the call records list the user's calls, not another user's
		String otherNumber = "8" + System.nanoTime() % 1_000_000_000L;
		// This row is 8-prefixed, has no ucmissedcall value and belongs to a name that is never
		// registered.
		sql("billing", "insert into public.channels(localnumber, remotenumber, direction, ucuser, epoch, endepoch)"
				+ " values (?, '100', 'inbound', ?, ?, ?)", otherNumber, unique("j14n"), now - 30, now);
		// The cdr data is checked as text: it must hold this user's number and not the other
		// row's.
		String cdr = json(post("/api/v2/uc/cdr", token, "{}")).path("data").toString();
		assertTrue(cdr.contains(number), cdr);
		assertTrue(!cdr.contains(otherNumber), cdr);
	}

	@Test
	void voicemailIsTransferredOnlyByTheUserWhoReceivedIt() throws Exception {
		String name = unique("j14v"), extension = String.valueOf(System.nanoTime() % 1_000_000_000L);
		String token = ucUser(name, extension);
		String otherName = unique("j14w"), otherExtension = String.valueOf(System.nanoTime() % 1_000_000_000L);
		String other = ucUser(otherName, otherExtension);
		String uuid = unique("j14vm");
		// The voicemail row's username column holds the extension, not the login name.
		// created_epoch is epoch seconds cast to int.
		sql("billing", "insert into public.voicemail_msgs(uuid, username, cid_name, cid_number, created_epoch, file_path)"
				+ " values (?, ?, 'caller', '100', ?, '/tmp/j14.wav')", uuid, extension, (int) (System.currentTimeMillis() / 1000));
		// the other user cannot mark it read or delete it
		post("/api/v2/voicemail/update", other, body(Map.of("stringId", List.of(uuid))));
		// Both replies go unchecked. The owner's list must still hold the single message with
		// readOn 0.
		post("/api/v2/voicemail/delete", other, body(Map.of("stringId", List.of(uuid))));
		JsonNode voicemails = rows(post("/api/v2/voicemail/list", token, LIST));
		assertEquals(1, voicemails.size());
		assertEquals(0, voicemails.get(0).path("readOn").asLong());
		// the other user cannot pass it on; its owner can
		assertEquals(400, post("/api/v2/voicemail/transfer", other,
				body(Map.of("id", uuid, "extension", List.of(otherExtension), "remarks", "r"))).statusCode());
		// The refused transfer leaves nothing in the other user's list.
		assertEquals(0, rows(post("/api/v2/voicemail/list", other, LIST)).size());
		// The owner's transfer to the other user's extension puts one message in that user's list.
		assertEquals(200, post("/api/v2/voicemail/transfer", token,
				body(Map.of("id", uuid, "extension", List.of(otherExtension), "remarks", "r"))).statusCode());
		assertEquals(1, rows(post("/api/v2/voicemail/list", other, LIST)).size());
	}

	/** Sends a fax file as the web client uploads it (multipart: file and extension list). */
	static HttpResponse<String> upload(String token, String fileName, String type) throws Exception {
		// The boundary varies per call with the clock. part is the header prefix that each form
		// field repeats.
		String boundary = "j14" + System.nanoTime(), part = "--" + boundary + "\r\nContent-Disposition: form-data; name=";
		// The file part carries a short fixed payload. The extension part carries a JSON array as
		// text, and the final boundary ends with --.
		String body = part + "\"file\"; filename=\"" + fileName + "\"\r\nContent-Type: " + type + "\r\n\r\nII*\0\b\0\0\0\r\n"
				+ part + "\"extension\"\r\n\r\n[\"1234\"]\r\n--" + boundary + "--\r\n";
		// The Content-Type header must name the same boundary as the body. ISO-8859-1 maps each
		// character to one byte, so the \0 characters go out as single zero bytes.
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RunningService.base() + "/api/v2/fax/upload"))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).header("Authorization", "Bearer " + token)
				.POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.ISO_8859_1)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void faxUploadStoresTheTiffAndRefusesOtherFiles() throws Exception {
		String name = unique("j14f");
		String token = ucUser(name, String.valueOf(System.nanoTime() % 1_000_000_000L));
		// The upload reply names the stored file at data.fileName, and that file must exist under
		// /mnt/upload.
		HttpResponse<String> sent = upload(token, name + ".tif", "image/tiff");
		assertEquals(200, sent.statusCode(), sent.body());
		String stored = json(sent).path("data").path("fileName").asText();
		assertTrue(new File("/mnt/upload/" + stored).isFile(), stored);
		// The same payload declared as a PNG is refused with BAD_INPUT_DATA.
		assertEquals("BAD_INPUT_DATA", json(upload(token, name + ".png", "image/png")).path("status").asText());
	}

	@Test
	void missedCallsOfAUserWhoseNameHasCapitals() throws Exception {
		// The capitalised login name goes into ucuser exactly as registered, and the missed call
		// list must still find the call.
		String name = unique("J14M"), number = "7" + System.nanoTime() % 1_000_000_000L;
		String token = ucUser(name, number.substring(1));
		long now = System.currentTimeMillis() / 1000;
		sql("billing", "insert into public.channels(localnumber, remotenumber, direction, ucuser, ucmissedcall, epoch, endepoch)"
				+ " values (?, '100', 'inbound', ?, 1, ?, ?)", number, name, now - 30, now);
		assertEquals(number, rows(post("/api/v2/uc/missedCall/list", token, LIST)).get(0).path("entityNumber").asText());
	}
}
