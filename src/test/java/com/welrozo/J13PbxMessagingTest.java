/*
 * Checks the messaging and switch-record endpoints of the running service: code-blue reports, chat
 * by zone or department, e-mail, predefined messages, EAMS, registered extensions, fax progress,
 * SM-DP settings and video recordings. Request bodies are written with single quotes and turned
 * into JSON by send, and the ok and search helpers build on it. Rows that only the switch would
 * write are inserted with the sql helper into the switch or billing databases. The same helper
 * also confirms rows the service wrote. The code-blue tests fetch PDFs as bytes and read the text
 * of the last page with iText.
 */
package com.welrozo;

import static com.welrozo.RunningService.LIST;
import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.get;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static com.welrozo.RunningService.signIn;
import static com.welrozo.RunningService.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import com.fasterxml.jackson.databind.JsonNode;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.jupiter.api.Test;

/** J13: chat, e-mail/SMS, predefined messages, EAMS, SM-DP, video recordings, registered extensions, fax progress, code blue. */
class J13PbxMessagingTest {

	/**
	 * Every single quote becomes a double quote, so values placed in these bodies cannot contain
	 * an apostrophe.
	 */
	private static HttpResponse<String> send(String path, String token, String body) {
		return post("/api/v2/" + path, token, body.replace('\'', '"'));
	}

	/**
	 * The failure message names both the path and the response body; the data node is returned.
	 */
	private static JsonNode ok(String path, String body) {
		HttpResponse<String> response = send(path, adminToken(), body);
		assertEquals(200, response.statusCode(), path + " " + response.body());
		return json(response).path("data");
	}

	/**
	 * columns is pasted in unchanged and must already be quoted, for example
	 * 'accessCode','duration'; an empty string gives an empty list. field and text are inserted
	 * without escaping.
	 */
	private static String search(String field, String text, String columns) {
		return "{'currentPage':0,'pageSize':50,'sortBy':'" + field + "','sortDirection':'desc','search':'" + text + "','advancedFilters':[],'columnNames':[" + columns + "]}";
	}

	/** Runs SQL with parameters on a database (rows the switch writes); answers whether a query found a row. */
	private static boolean sql(String database, String sql, Object... values) throws Exception {
		// Parameters are bound by position with setObject. execute returns true only when a result
		// set is produced, so inserts and updates answer false and a query answers whether it has
		// a first row.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + database, "postgres", "");
				PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				s.setObject(i + 1, values[i]);
			return s.execute() && s.getResultSet().next();
		}
	}

	@Test
	void codeBlueCallsAreListedAndExportedToCsvAndPdf() throws Exception {
		String code = unique("cb");
		// One nanoTime value ties both CDR legs and the SMS row together as dial id and
		// dial_refid.
		long dial = System.nanoTime();
		// Two legs share the dial id: the main codeblue call of type adult with 30 seconds billed,
		// and a codeblueivr leg of 12 seconds with most fields null.
		sql("switch", "insert into pbx.t_cdr (coral_app, ani, userremarks, coral_featurecode, destination_number, start_stamp, answer_stamp, end_stamp, billsec, coral_dialid)"
				+ " values ('codeblue', '1001', 'adult', ?, '2001', now(), now(), now(), 30, ?), ('codeblueivr', null, null, null, null, now(), null, now(), 12, ?)", code, dial, dial);
		// The SMS row is keyed by the same access code and dial id, which is how its text reaches
		// the report row.
		sql("switch", "insert into pbx.smsdetails (accesscode, destination, dial_refid, smstext, status, createdon) values (?, '2001', ?, 'code blue sent', 'sent', now())", code, dial);
		// Five columns are requested; the CSV check expects them in this order.
		String filter = search("accessCode", code, "'accessCode','codeBlueType','callerIdNumber','smsText','duration'");
		JsonNode row = ok("codeBlueReport/list", filter).path("currentPageData").get(0);
		assertEquals("adult", row.path("codeBlueType").asText());
		assertEquals("code blue sent", row.path("smsText").asText());

		String csv = send("codeBlueReport/downloadCSV", adminToken(), filter).body();
		// Expected row: access code, type, caller 1001, SMS text and the 30-second duration.
		assertTrue(csv.contains(code + ",adult,1001,code blue sent,30"), csv);

		// Quotes are converted here because this body goes through a raw HttpClient, not send.
		String pdfFilter = search("accessCode", code, "'accessCode','codeBlueType','duration'").replace('\'', '"');
		// The raw client uses a byte-array handler because PdfReader parses the document from
		// bytes, while post answers with a String.
		HttpResponse<byte[]> pdf = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RunningService.base() + "/api/v2/codeBlueReport/generateAndDownloadPdf?reportType=codeBlueReportPDF"))
				.header("Content-Type", "application/json").header("Authorization", "Bearer " + adminToken()).POST(HttpRequest.BodyPublishers.ofString(pdfFilter)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, pdf.statusCode());
		PdfReader reader = new PdfReader(pdf.body());
		// Only the last page is searched for the access code.
		assertTrue(PdfTextExtractor.getTextFromPage(reader, reader.getNumberOfPages()).contains(code));

		// with no sort field the PDF falls back to the CSV's order instead of failing
		pdf = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RunningService.base() + "/api/v2/codeBlueReport/generateAndDownloadPdf?reportType=codeBlueReportPDF"))
				.header("Content-Type", "application/json").header("Authorization", "Bearer " + adminToken())
				.POST(HttpRequest.BodyPublishers.ofString(pdfFilter.replace("\"sortBy\":\"accessCode\"", "\"sortBy\":\"\""))).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, pdf.statusCode());
		assertTrue(new PdfReader(pdf.body()).getNumberOfPages() > 0);
	}

	@Test
	void codeBluePdfListsACallWithoutIvrLegAndItsSmsText() throws Exception {
		String code = unique("cb");
		long dial = System.nanoTime();
		// Only the main leg is inserted here, with no IVR leg sharing the dial id.
		sql("switch", "insert into pbx.t_cdr (coral_app, ani, userremarks, coral_featurecode, destination_number, start_stamp, answer_stamp, end_stamp, billsec, coral_dialid)"
				+ " values ('codeblue', '1001', 'adult', ?, '2001', now(), now(), now(), 30, ?)", code, dial);
		sql("switch", "insert into pbx.smsdetails (accesscode, destination, dial_refid, smstext, status, createdon) values (?, '2001', ?, 'code blue sent', 'sent', now())", code, dial);
		// ivrDuration is requested although no IVR leg exists; the report must still render the
		// code and the SMS text.
		String pdfFilter = search("accessCode", code, "'accessCode','smsText','ivrDuration'").replace('\'', '"');
		HttpResponse<byte[]> pdf = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RunningService.base() + "/api/v2/codeBlueReport/generateAndDownloadPdf?reportType=codeBlueReportPDF"))
				.header("Content-Type", "application/json").header("Authorization", "Bearer " + adminToken()).POST(HttpRequest.BodyPublishers.ofString(pdfFilter)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, pdf.statusCode());
		PdfReader reader = new PdfReader(pdf.body());
		String text = PdfTextExtractor.getTextFromPage(reader, reader.getNumberOfPages());
		assertTrue(text.contains(code) && text.contains("code blue sent"), text);
	}

	@Test
	void chatReachesTheZoneAndMailGoesOut() throws Exception {
		String name = unique("j13u");
		// A number of up to nine digits serves as the user's contact number and, plus 1, as a
		// second extension.
		String number = String.valueOf(System.nanoTime() % 1_000_000_000L);
		// Stays -1 unless the role list has a row whose shortCode is ROLE_ADMIN; the last match
		// wins.
		int adminRole = -1;
		for (JsonNode role : ok("role/list", LIST).path("currentPageData"))
			if (role.path("shortCode").asText().equals("ROLE_ADMIN"))
				adminRole = role.path("id").asInt();
		// The user is a field user whose contactNo is the number above.
		ok("user/register", "{'username':'" + name + "','password':'Pass@1234','description':'chat','enabled':true,'role':[" + adminRole + "],'contactNo':'" + number + "','userType':'fieldUser'}");
		// Any extension equal to the number gets the test zone and department; the insert adds
		// number plus 1 in the same zone and department.
		sql("switch", "update pbx.extensions set zone = ?, department = ? where extension = ?", name, name, number);
		sql("switch", "insert into pbx.extensions (extension, extension_type, zone, department) values (?, 'phone', ?, ?)", number + "1", name, name);
		// The customer account keyed by the username supplies the e-mail address that mailId
		// returns below.
		sql("switch", "insert into uc.m_customeraccount (profileid, emailid) values (?, ?)", name, name + "@mail.test");
		// The token is read under data, the layout this service's answers use.
		String token = json(signIn(name, "Pass@1234")).path("data").path("token").asText();

		assertEquals(200, send("chatMessage/send/zone", token, "{'zone':'" + name + "','messageDetail':'zone " + name + "'}").statusCode());
		assertEquals(200, send("chatMessage/send/department", token, "{'department':'" + name + "','messageDetail':'department " + name + "'}").statusCode());
		// Exactly two messages are expected, one per send, and every receiver is the extension
		// number plus 1.
		JsonNode chats = json(send("chatMessage/listAll", token, "{}")).path("data");
		assertEquals(2, chats.size(), chats.toString());
		assertTrue(chats.findValuesAsText("receiver").stream().allMatch((number + "1")::equals), chats.toString());
		// A zone with no extensions answers 400.
		assertEquals(400, send("chatMessage/send/zone", token, "{'zone':'none-" + name + "','messageDetail':'x'}").statusCode());

		// filePath goes in the body; the answer lists the logged-in user's e-mail from the
		// customer account.
		assertEquals(name + "@mail.test", json(send("emailDetail/mailId", token, "{'filePath':'/var/fax/f.pdf'}")).path("data").get(0).path("loggedUserEmail").asText());
		// The sent mail must leave a row in pbx.emaildetails with this subject and recipient.
		ok("messagingAgent/sendMessage", "{'messageType':'email','emailCc':'','toUser':'to@mail.test','subject':'" + name + "','message':'body'}");
		assertTrue(sql("switch", "select 1 from pbx.emaildetails where mailsubject = ? and touser = 'to@mail.test'", name));
		// A fax messageType answers 400.
		assertEquals(400, send("messagingAgent/sendMessage", adminToken(), "{'messageType':'fax'}").statusCode());

		ok("predefinedMessage/create", "{'type':'sms','messageType':'alert','messageContent':'" + name + "'}");
		// The search uses an empty column list, and the first matching row supplies the id for
		// update and delete.
		JsonNode message = ok("predefinedMessage/list", search("messageContent", name, "")).path("currentPageData").get(0);
		// The update sends the full record with the changed content, which listAll/sms must then
		// contain.
		ok("predefinedMessage/update", "{'id':" + message.path("id").asInt() + ",'type':'sms','messageType':'alert','messageContent':'" + name + "x'}");
		assertTrue(ok("predefinedMessage/listAll/sms", "{}").toString().contains(name + "x"));
		ok("predefinedMessage/delete", "{'intId':[" + message.path("id").asInt() + "]}");
		// After the delete, no row matches the content.
		assertEquals(0, ok("predefinedMessage/list", search("messageContent", name, "")).path("totalRecords").asInt());
	}

	@Test
	void switchRecordsAreStoredAndReadBack() throws Exception {
		String name = unique("j13s");
		ok("eams/create", "{'assetId':'" + name + "','category':'pump','ipAddress':'127.0.0.1','severity':'high','userId':'admin'}");
		// The asset row is checked in the switch database, including its severity.
		assertTrue(sql("switch", "select 1 from public.eams where asset_id = ? and severity = 'high'", name));

		// The participant is stored under conference g plus the name, which the list path then
		// uses.
		sql("switch", "insert into public.registeredextension (participant_no, conference_no, registeredstatus, battery_percent) values (?, ?, 'registered', 80)", name, "g" + name);
		assertEquals(name, ok("registeredExtension/list/g" + name, "{}").get(0).path("participantNo").asText());

		// Fax progress goes into the billing database and is read back by fileId; an unknown
		// fileId answers 400.
		sql("billing", "insert into public.t_sendfaxprogress (fileid, variable_coral_app, fax_success, remarks2, createdon) values (?, 'SendFax', 1, 'done', now())", name);
		assertEquals("done", ok("sendFaxProgress/", "{'fileId':'" + name + "'}").path("remarks2").asText());
		assertEquals(400, send("sendFaxProgress/", adminToken(), "{'fileId':'none-" + name + "'}").statusCode());

		// keyValue is a nested object that must come back unchanged from the GET endpoint.
		ok("smdp/create", "{'domain':'" + name + ".test','authType':'token','keyValue':{'key':'" + name + "'}}");
		assertEquals(name, json(get("/api/v2/smdp/getData", adminToken())).path("data").path("keyValue").path("key").asText());

		// Recordings are created as a list under videoRecordingsModel.
		ok("videoRecordings/create", "{'videoRecordingsModel':[{'accountCode':'" + name + "','direction':'inbound','callerIdNumber':'1001','destinationNumber':'2002','billSec':12,'ccRecordFilename':'/tmp/" + name + ".mp4'}]}");
		int id = ok("videoRecordings/list", search("accountCode", name, "")).path("currentPageData").get(0).path("id").asInt();
		// multiUpdate takes a list of ids plus the fields to set on each.
		ok("videoRecordings/multiUpdate", "{'ids':[" + id + "],'userRemarks':'reviewed'}");
		assertEquals("reviewed", ok("videoRecordings/list", search("accountCode", name, "")).path("currentPageData").get(0).path("userRemarks").asText());
		// multiDelete takes a bare JSON array of ids; afterwards none match.
		ok("videoRecordings/multiDelete", "[" + id + "]");
		assertEquals(0, ok("videoRecordings/list", search("accountCode", name, "")).path("totalRecords").asInt());
	}

	@Test
	void videoRecordingDateFilterEndsWithTheChosenDay() {
		String name = unique("vr");
		ok("videoRecordings/create", "{'videoRecordingsModel':[{'accountCode':'" + name + "','direction':'inbound','callerIdNumber':'1001','destinationNumber':'2002','billSec':12,'ccRecordFilename':'/tmp/" + name + ".mp4'}]}");
		int id = ok("videoRecordings/list", search("accountCode", name, "")).path("currentPageData").get(0).path("id").asInt();
		// Places the recording's start at midnight of one fixed day.
		ok("videoRecordings/multiUpdate", "{'ids':[" + id + "],'startStamp':'2031-05-02T00:00:00'}");
		// The %s is filled by String.format; the replace swaps this filter in for the empty
		// advancedFilters of the search body.
		String to = "'advancedFilters':[{'direction':'to','dataType':'date','fieldName':'startStamp','value':'%s'}]";
		// A to-bound on the previous day excludes the recording, and a bound on the stamp's own
		// day includes it.
		assertEquals(0, ok("videoRecordings/list", search("accountCode", name, "").replace("'advancedFilters':[]", String.format(to, "2031-05-01"))).path("totalRecords").asInt());
		assertEquals(1, ok("videoRecordings/list", search("accountCode", name, "").replace("'advancedFilters':[]", String.format(to, "2031-05-02"))).path("totalRecords").asInt());
		// The recording is removed by id once the filter checks are done.
		ok("videoRecordings/multiDelete", "[" + id + "]");
	}
}
