/*
 * Each test drives the running service over HTTP and checks its billing, status, message,
 * voice-logger and user-log endpoints. Rows are written straight into the billing tables through
 * `sql`. The test then queries list, total, CSV and PDF endpoints with a body that matches only
 * that row. Caller numbers come from `System.nanoTime`, so rows left by earlier runs do not match,
 * and call times are epoch seconds counted back from now. `search` builds the usual list body, and
 * `pdf` fetches a report and returns its text. One test polls a background job until it reports an
 * outcome.
 */
package com.welrozo;

import static com.welrozo.J14UnifiedCommunicationsTest.rows;
import static com.welrozo.J14UnifiedCommunicationsTest.sql;
import static com.welrozo.J14UnifiedCommunicationsTest.ucUser;
import static com.welrozo.RunningService.LIST;
import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static com.welrozo.RunningService.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.jupiter.api.Test;

/** J15: billing and logs: call records with their reports, agent status, messages, voice logger, user log. */
class J15BillingLogsTest {

	/** The list body of the web client, searching the given column for a value. */
	static String search(String column, String value, String... columns) {
		// The CSV export writes one column per entry of `columnNames`, in that order, under its
		// display label; for example, three names give "Caller Number,Destination
		// Number,TalkTime". A page of 50 is ample because each search matches one fresh row.
		return body(Map.of("currentPage", 0, "pageSize", 50, "sortBy", column, "sortDirection", "desc", "sortDataType",
				"string", "search", value, "advancedFilters", List.of(), "columnNames", List.of(columns)));
	}

	/** The text of a PDF report that the endpoint answers. */
	static String pdf(String path, String token, String body) throws Exception {
		// This uses its own client rather than `RunningService.post` because the answer is binary:
		// `ofByteArray` keeps the PDF bytes intact for `PdfReader`.
		HttpResponse<byte[]> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RunningService.base() + path))
				.header("Content-Type", "application/json").header("Authorization", "Bearer " + token)
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofByteArray());
		// If the call fails, the assertion message shows the body as text, so the error the
		// service returned appears in the report.
		assertEquals(200, response.statusCode(), new String(response.body()));
		PdfReader reader = new PdfReader(response.body());
		StringBuilder text = new StringBuilder();
		// iText numbers pages from 1, so the loop runs up to and including `getNumberOfPages`;
		// page texts are joined with no separator.
		for (int page = 1; page <= reader.getNumberOfPages(); page++)
			text.append(PdfTextExtractor.getTextFromPage(reader, page));
		return text.toString();
	}

	@Test
	void callRecordIsListedSummedAndReported() throws Exception {
		// The number is a leading digit followed by the nanoTime remainder modulo one billion; for
		// example, nanoTime 123456789012 gives remainder 456789012 and caller "5456789012". A
		// small remainder gives a shorter number, such as "542".
		String caller = "5" + System.nanoTime() % 1_000_000_000L;
		long now = System.currentTimeMillis() / 1000;
		// The call starts 60 s ago, is answered 10 s later and ends now, so its billed time (end
		// minus answer) is 50 s; 2.5 is the cost the total must echo.
		sql("billing", "insert into public.channels(localnumber, remotenumber, direction, epoch, answerepoch, endepoch, call_type, call_cost)"
				+ " values (?, '600', 'outbound', ?, ?, ?, 'LOCAL', 2.5)", caller, now - 60, now - 50, now);
		String request = search("callerIdNumber", caller, "callerIdNumber", "destinationNumber", "billSec");

		// Only the new row matches the fresh caller, so the first row is the inserted call.
		assertEquals(50, rows(post("/api/v2/viewChannels/list/billing", adminToken(), request)).get(0).path("billSec").asInt());
		// The total endpoint takes the same body and sums over the matching rows; with one row,
		// both sums equal that row's values.
		JsonNode total = json(post("/api/v2/viewChannels/total/billSec", adminToken(), request)).path("data");
		assertEquals(50, total.path("totalBillSec").asInt());
		assertEquals(2.5, total.path("totalCallCost").asDouble());
		// Lines end in CRLF, and the billSec column is labelled TalkTime in the header.
		assertEquals("Caller Number,Destination Number,TalkTime\r\n" + caller + ",600,50\r\n",
				post("/api/v2/viewChannels/downloadCSV", adminToken(), request).body());
		// This only checks that the caller appears somewhere in the extracted report text.
		assertTrue(pdf("/api/v2/viewChannels/generateAndDownloadPdf?reportType=billingPdf", adminToken(), request).contains(caller));
	}

	@Test
	void callWithoutMosOrPulseIsExportedAndReported() throws Exception {
		String caller = "7" + System.nanoTime() % 1_000_000_000L;
		long now = System.currentTimeMillis() / 1000;
		// No cost is given and MOS is explicitly null, so the export must cope with columns that
		// have no value.
		sql("billing", "insert into public.channels(localnumber, remotenumber, direction, epoch, answerepoch, endepoch, mos)"
				+ " values (?, '600', 'outbound', ?, ?, ?, null)", caller, now - 60, now - 50, now);
		String request = search("callerIdNumber", caller, "callerIdNumber", "pulse", "mos");

		// Both the absent pulse and the null MOS must come out as empty cells, giving a trailing
		// ",,".
		assertEquals("Caller Number,Pulse,MOS\r\n" + caller + ",,\r\n", post("/api/v2/viewChannels/downloadCSV", adminToken(), request).body());
		assertTrue(pdf("/api/v2/viewChannels/generateAndDownloadPdf?reportType=billingPdf", adminToken(), request).contains(caller));
	}

	@Test
	void billingReportSortsLikeItsListAndRefusesAnUnknownSortColumn() throws Exception {
		// Caller and destination come from two separate nanoTime reads, so each is fresh.
		String caller = "7" + System.nanoTime() % 1_000_000_000L, destination = "8" + System.nanoTime() % 1_000_000_000L;
		long now = System.currentTimeMillis() / 1000;
		sql("billing", "insert into public.channels(localnumber, remotenumber, direction, epoch, answerepoch, endepoch)"
				+ " values (?, ?, 'outbound', ?, ?, ?)", caller, destination, now - 60, now - 50, now);
		// A "from" and a "to" bound with the same value form a range that matches only this
		// caller.
		List<Map<String, String>> thisCaller = List.of(
				Map.of("fieldName", "callerIdNumber", "dataType", "string", "direction", "from", "value", caller),
				Map.of("fieldName", "callerIdNumber", "dataType", "string", "direction", "to", "value", caller));
		String path = "/api/v2/viewChannels/generateAndDownloadPdf?reportType=billingPdf";
		// the body the web client sends before a column is sorted: sortBy is blank
		assertTrue(pdf(path, adminToken(), body(Map.of("sortDirection", "desc", "advancedFilters", thisCaller,
				"columnNames", List.of("callerIdNumber", "destinationNumber")))).contains(destination));
		// A sort column the report does not know must be answered with 400 instead of a report.
		assertEquals(400, post(path, adminToken(), body(Map.of("sortBy", "noSuchColumn", "sortDirection", "desc", "advancedFilters",
				thisCaller, "columnNames", List.of("destinationNumber")))).statusCode());
	}

	@Test
	void voiceLoggerRecordWithoutMosIsExportedAndReported() throws Exception {
		String caller = "9" + System.nanoTime() % 1_000_000_000L;
		long now = System.currentTimeMillis() / 1000;
		// The row id is set to the caller number, so this one value both finds the row and names
		// it.
		sql("billing", "insert into public.voice_logger(id, caller_id_number, destination_number, start_epoch, end_epoch, direction, mos)"
				+ " values (?, ?, '800', ?, ?, 'outbound', null)", caller, caller, now - 60, now);
		String request = search("callerIdNumber", caller, "callerIdNumber", "mos");

		// The voice-logger export labels its columns "Caller" and "MOS", and the null MOS is
		// written as an empty cell.
		assertEquals("Caller,MOS\r\n" + caller + ",\r\n", post("/api/v2/voiceLogger/downloadCSV", adminToken(), request).body());
		assertTrue(pdf("/api/v2/voiceLogger/generateAndDownloadPdf?reportType=voiceRecordingPdf", adminToken(), request).contains(caller));
	}

	@Test
	void agentStatusChangesAreLoggedAndReported() throws Exception {
		String agent = unique("j15a");
		// The returned token belongs to the new agent, so the status changes below are recorded
		// under that agent's name.
		String token = J14UnifiedCommunicationsTest.user(agent, "ROLE_AGENT");
		// The agent logs in and then out, and each call must leave its own row; both are expected
		// in the CSV below.
		assertEquals(200, post("/api/v2/agentStatus/create", token, "{\"status\":\"Login\"}").statusCode());
		assertEquals(200, post("/api/v2/agentStatus/create", token, "{\"status\":\"Logout\"}").statusCode());

		String request = search("username", agent, "username", "status");
		assertTrue(rows(post("/api/v2/agentStatus/list", adminToken(), request)).toString().contains("Logout"));
		String csv = post("/api/v2/agentStatus/downloadCSV", adminToken(), request).body();
		// Columns follow `columnNames`, so each line reads username then status; the CSV is shown
		// if this fails.
		assertTrue(csv.contains(agent + ",Login") && csv.contains(agent + ",Logout"), csv);
		// the second CSV export keeps a team leader to the leader's own agents (here none), as the first does
		String filter = body(Map.of("filters", List.of(Map.of("field", "username", "dataType", "string", "operator", "is", "value3", List.of(agent))),
				"sorts", List.of(), "selectedColumns", List.of("username")));
		// This export takes a different body shape: a filter list with an operator and a `value3`
		// list, plus `sorts` and `selectedColumns`.
		assertTrue(post("/api/v2/agentStatus/downloadCSV1", adminToken(), filter).body().contains(agent));
		String leaderToken = J14UnifiedCommunicationsTest.user(unique("j15t"), "ROLE_TEAMLEADER");
		// A new team leader with no agents gets only the header line, in which the username column
		// is labelled "User Id".
		assertEquals("User Id\r\n", post("/api/v2/agentStatus/downloadCSV1", leaderToken, filter).body());
		// The PDF report must carry both the agent and the latest status.
		String report = pdf("/api/v2/agentStatus/generateAndDownloadPdf?reportType=userStatusPdf", adminToken(), request);
		assertTrue(report.contains(agent) && report.contains("Logout"), report);
	}

	@Test
	void broadcastMessageIsReadAndDeletedByItsReceiver() throws Exception {
		// The extension is the nanoTime remainder modulo one billion, written as digits so it can
		// be parsed back as a long.
		String name = unique("j15b"), extension = String.valueOf(System.nanoTime() % 1_000_000_000L);
		String token = ucUser(name, extension);
		// The account row is written directly into the switch database, keyed by the same name, so
		// the user has a customer account to address.
		sql("switch", "insert into uc.m_customeraccount(profileid, firstname, extension) values (?, ?, ?)", name, name,
				Long.parseLong(extension));
		// Posting an empty body returns the caller's own account; its id is the message
		// destination.
		JsonNode account = json(post("/api/v2/customerAccount/", token, "{}")).path("data").path("customerAccount");
		// An unknown destination id such as -1 must be refused before any message is sent.
		assertEquals(400, post("/api/v2/broadcastMessageDetail/create", token,
				body(Map.of("destinationUser", List.of(-1), "message", name))).statusCode());
		// The user messages their own account, so the same token can read, mark and delete the
		// message.
		HttpResponse<String> sent = post("/api/v2/broadcastMessageDetail/create", token,
				body(Map.of("destinationUser", List.of(account.path("id").asInt()), "message", "hello " + name)));
		assertEquals(200, sent.statusCode(), sent.body());

		// The user is new, so the first row of their message list is the message just sent.
		JsonNode message = rows(post("/api/v2/messageDetail/list", token, LIST)).get(0);
		assertEquals("hello " + name, message.path("message").asText());
		// The update and delete endpoints both take a list of ids.
		List<Long> id = List.of(message.path("id").asLong());
		// The update marks the listed messages as read, which the next list shows.
		assertEquals(200, post("/api/v2/messageDetail/update", token, body(Map.of("id", id))).statusCode());
		assertTrue(rows(post("/api/v2/messageDetail/list", token, LIST)).get(0).path("isMessageRead").asBoolean());
		assertEquals(200, post("/api/v2/messageDetail/delete", token, body(Map.of("id", id))).statusCode());
		assertEquals(0, rows(post("/api/v2/messageDetail/list", token, LIST)).size());
		// Deleting the same id a second time must fail, because the message is already gone.
		assertEquals(400, post("/api/v2/messageDetail/delete", token, body(Map.of("id", id))).statusCode());
	}

	@Test
	void voiceLoggerBacksUpAndDeletesRecordings() throws Exception {
		String caller = "9" + System.nanoTime() % 1_000_000_000L;
		// The file gets content so that the tar built from it is not empty.
		File recording = File.createTempFile("j15v", ".wav");
		Files.writeString(recording.toPath(), "RIFF");
		long now = System.currentTimeMillis() / 1000;
		// The recording path is stored in the row, which links the database record to this file on
		// disk.
		sql("billing", "insert into public.voice_logger(id, caller_id_number, destination_number, start_epoch, end_epoch,"
				+ " cc_record_filename, direction) values (?, ?, '800', ?, ?, ?, 'outbound')", caller, caller, now - 60, now, recording.getPath());
		assertEquals(1, rows(post("/api/v2/voiceLogger/list", adminToken(), search("callerIdNumber", caller))).size());

		DateTimeFormatter minute = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
		// The window runs from five minutes before to one minute after now, local time, which
		// covers a call that started 60 s ago. The caller bounds limit the backup to this row, and
		// `backupFilename` names the tar.
		HttpResponse<String> started = post("/api/v2/voiceLogger/createTar", adminToken(), body(Map.of("backupFilename", caller,
				"from", LocalDateTime.now().minusMinutes(5).format(minute), "to", LocalDateTime.now().plusMinutes(1).format(minute),
				"fromCallerIdNumber", caller, "toCallerIdNumber", caller)));
		assertEquals(200, started.statusCode(), started.body());
		String job = "";
		// `createTar` returns before the tar exists. The loop polls the report list every 200 ms,
		// up to 100 times (about 20 s), until the job row says success or failure. `job` starts
		// empty so the first poll always runs.
		for (int i = 0; i < 100 && !job.contains("success") && !job.contains("failure"); i++, Thread.sleep(200))
			job = rows(post("/api/v2/pdfReport/list", adminToken(), search("pdfLocation", caller))).toString();
		assertTrue(job.contains("success"), job);
		// The archive is named from `backupFilename` plus ".tar" and must hold some bytes.
		assertTrue(new File("/mnt/backupfiles/" + caller + ".tar").length() > 0);

		// The row is addressed by its id, which is the caller number. Deleting it must remove both
		// the file on disk and the row.
		assertEquals(200, post("/api/v2/voiceLogger/deleteFiles", adminToken(), body(Map.of("id", List.of(caller)))).statusCode());
		assertFalse(recording.exists());
		assertEquals(0, rows(post("/api/v2/voiceLogger/list", adminToken(), search("callerIdNumber", caller))).size());
	}

	@Test
	void voiceLoggerDeletesARecordingWhoseNameHasASpace() throws Exception {
		String caller = "9" + System.nanoTime() % 1_000_000_000L;
		// The prefix ends in a space, so the stored path contains one; the delete must still find
		// and remove the file.
		File recording = File.createTempFile("j15v ", ".wav");
		long now = System.currentTimeMillis() / 1000;
		sql("billing", "insert into public.voice_logger(id, caller_id_number, destination_number, start_epoch, end_epoch,"
				+ " cc_record_filename, direction) values (?, ?, '800', ?, ?, ?, 'outbound')", caller, caller, now - 60, now, recording.getPath());
		assertEquals(200, post("/api/v2/voiceLogger/deleteFiles", adminToken(), body(Map.of("id", List.of(caller)))).statusCode());
		assertFalse(recording.exists());
	}

	@Test
	void everyRequestLeavesAUserLogRow() throws Exception {
		String name = unique("j15l");
		String token = ucUser(name, String.valueOf(System.nanoTime() % 1_000_000_000L));
		// This call is made only so that the service records it in the user log under this user's
		// name.
		assertEquals(200, post("/api/v2/ownPhoneBook/list", token, LIST).statusCode());
		String request = search("username", name, "username");
		JsonNode log = rows(post("/api/v2/userLog/list", adminToken(), request));
		assertTrue(log.toString().contains("/api/v2/ownPhoneBook/list"), log.toString());
		// requests from this machine count as internal, none as external
		assertEquals(log.size(), rows(post("/api/v2/userLog/list/internal", adminToken(), request)).size());
		// Under the rule stated above, the external list must not contain any row for this user.
		assertFalse(rows(post("/api/v2/userLog/list/external", adminToken(), request)).toString().contains(name));
	}

	@Test
	void incomingCallsLeaveOutIntercomCalls() throws Exception {
		String caller = "6" + System.nanoTime() % 1_000_000_000L;
		long now = System.currentTimeMillis() / 1000;
		// The same caller gets one inbound and one intercom call, both otherwise identical.
		for (String direction : List.of("inbound", "intercom"))
			sql("billing", "insert into public.channels(localnumber, remotenumber, direction, epoch, answerepoch, endepoch)"
					+ " values (?, '600', ?, ?, ?, ?)", caller, direction, now - 60, now - 50, now);
		List<Map<String, String>> thisCaller = List.of(
				Map.of("fieldName", "callerIdNumber", "dataType", "string", "direction", "from", "value", caller),
				Map.of("fieldName", "callerIdNumber", "dataType", "string", "direction", "to", "value", caller));
		// The search word "Incoming", with sorting by direction, must select the inbound row and
		// leave out the intercom one.
		JsonNode rows = rows(post("/api/v2/viewChannels/list/billing", adminToken(), body(Map.of("currentPage", 0, "pageSize", 50,
				"sortBy", "direction", "sortDirection", "desc", "sortDataType", "string", "search", "Incoming", "advancedFilters", thisCaller,
				"columnNames", List.of("direction")))));
		assertEquals(1, rows.size(), rows.toString());
		assertEquals("inbound", rows.get(0).path("direction").asText());
	}

	@Test
	void voiceLoggerListSkipsABlankNumberFilter() throws Exception {
		String caller = "9" + System.nanoTime() % 1_000_000_000L;
		long now = System.currentTimeMillis() / 1000;
		// The row has no recording-related values, only numbers, times and a direction.
		sql("billing", "insert into public.voice_logger(id, caller_id_number, destination_number, start_epoch, end_epoch, direction)"
				+ " values (?, ?, '800', ?, ?, 'outbound')", caller, caller, now - 60, now);
		// The advanced filter on duration has an empty value; the list must ignore it and still
		// find the row by the search text.
		HttpResponse<String> list = post("/api/v2/voiceLogger/list", adminToken(), body(Map.of("currentPage", 0, "pageSize", 50,
				"sortBy", "callerIdNumber", "sortDirection", "desc", "sortDataType", "string", "search", caller, "advancedFilters",
				List.of(Map.of("fieldName", "duration", "dataType", "integer", "direction", "from", "value", "")), "columnNames", List.of())));
		assertEquals(1, rows(list).size());
	}
}
