/*
 * Exercises the cluster administration endpoints. These cover node, route and WAN records and the
 * published configuration preview, configuration backups through node-control, and node-sync dumps
 * from commit to restore. They also cover CLI command approval and reading archived CDRs. Requests
 * go through ok, which requires HTTP 200, or send, which has no body and reads raw bytes. rows and
 * find locate records in list results by a JSON-pointer field and yield MissingNode when nothing
 * matches. Seeding and checks use JDBC on the local switch database, and several tests read or
 * move files under /etc/default and read dump files from disk, so the tests must run on the
 * service's host.
 */
package com.welrozo;

import static com.welrozo.J14UnifiedCommunicationsTest.sql;
import static com.welrozo.RunningService.LIST;
import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.jupiter.api.Test;

/** J24: cluster nodes, routes and WANs, configuration backups and dumps, CLI command approval, CDR archive. */
class J24ClusterTest {

	/**
	 * Passes a String body through unchanged and serializes any other object with
	 * RunningService.body; it fails with the path and response body unless the status is 200, then
	 * parses the JSON.
	 */
	private static JsonNode ok(String path, Object body) {
		HttpResponse<String> response = RunningService.post(path, adminToken(), body instanceof String ? (String) body : RunningService.body(body));
		assertEquals(200, response.statusCode(), path + " " + response.body());
		return json(response);
	}

	/**
	 * Sends a request with no body and the admin bearer token using a new HttpClient, and reads
	 * the reply as bytes so that gzip archives arrive intact.
	 */
	private static HttpResponse<byte[]> send(String method, String path) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(RunningService.base() + path)).header("Authorization", "Bearer " + adminToken())
				.method(method, HttpRequest.BodyPublishers.noBody()).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofByteArray());
	}

	/**
	 * Posts the shared LIST paging body; a reply without data.currentPageData yields a missing
	 * node, which find then treats as having no rows.
	 */
	private static JsonNode rows(String listPath) {
		return ok(listPath, LIST).path("data").path("currentPageData");
	}

	/**
	 * Treats field as a JSON pointer, so nested paths like "metadata/configName" work. It compares
	 * text, which is why numeric ids are passed as String.valueOf. It returns the first match,
	 * otherwise MissingNode, whose path(...).asLong() gives 0.
	 */
	private static JsonNode find(JsonNode rows, String field, String value) {
		for (JsonNode row : rows)
			if (row.at("/" + field).asText().equals(value))
				return row;
		return MissingNode.getInstance();
	}

	@Test
	void nodesRoutesAndWansAreStoredPublishedAndDeleted() {
		// Takes the first hostname the service reports, so the node is registered under the host
		// it runs on.
		String host = ok("/api/v2/configuration/getHostname", "").path("data").get(0).path("hostname").asText();
		String domain = RunningService.unique("J24.Domain"), wan = RunningService.unique("wan");
		// Registers with a unique domain that later lookups use as the key; no media proxy port is
		// given, yet 16384 is expected back.
		ok("/api/v2/configuration/register", Map.of("nodeName", host, "hostIP0", "127.0.0.1", "domain", domain, "tls", true, "sbcUsersPort", 5060));
		JsonNode node = find(rows("/api/v2/configuration/list"), "domain", domain);
		long id = node.path("id").asLong();
		assertEquals(16384, node.path("mediaProxyPortsFrom").asInt());
		// Sets the route's nodes field to the domain so that find can locate the route by it.
		ok("/api/v2/routes/register", Map.of("ip", "127.0.0.0", "gateway", "127.0.0.1", "interfaces", "lo", "cidr", 8, "nodes", domain));
		ok("/api/v2/wAns/register", Map.of("name", wan, "ipLocal", "127.0.0.1", "ipPublic", "127.0.0.1", "ipRemote", "127.0.0.1", "wanType", "primary"));
		long route = find(rows("/api/v2/routes/list"), "nodes", domain).path("id").asLong();
		long wanId = find(rows("/api/v2/wAns/list"), "name", wan).path("id").asLong();
		// The ids are taken before the try so that the finally block can delete the node, route
		// and WAN even if an assertion fails.
		try {
			ok("/api/v2/configuration/update", Map.of("id", id, "sbcUsersPort", 5080, "clusterKey", "j24-key"));
			// Two node names sent as a list must come back joined as "a,b" in the node column.
			ok("/api/v2/configuration/update/node", Map.of("id", id, "nodeName", List.of("a", "b")));
			assertEquals("a,b", find(rows("/api/v2/configuration/list"), "domain", domain).path("node").asText());
			assertEquals(400, RunningService.post("/api/v2/configuration/update", adminToken(), "{\"id\":-1}").statusCode());
			// list/nodes reports ids as values that find compares as text, so the id is converted
			// with String.valueOf.
			assertTrue(find(ok("/api/v2/configuration/list/nodes", "").path("data"), "id", String.valueOf(id)).path("nodeName").asText().equals(host));

			// A preview returns the generated configuration text without publishing it; the domain
			// registered with capitals appears lower-cased.
			String preview = ok("/api/v2/configuration/publish", Map.of("isPreview", true)).path("data").asText();
			assertTrue(preview.contains("DOMAIN = " + domain.toLowerCase()), preview);
			assertTrue(preview.contains("SBC_USERS_PORT = 5080") && preview.contains("TLS = Y"), preview);
			// the cluster key is stored and published encrypted
			assertTrue(preview.contains("CLUSTER-KEY = ") && !preview.contains("CLUSTER-KEY = j24-key") && !preview.contains("CLUSTER-KEY = \n"), preview);
		} finally {
			ok("/api/v2/configuration/delete", Map.of("id", List.of(id)));
			ok("/api/v2/routes/delete", Map.of("id", List.of(route)));
			ok("/api/v2/wAns/delete", Map.of("id", List.of(wanId)));
		}
		// After the finally block, the deleted node and WAN must no longer be listed.
		assertTrue(find(rows("/api/v2/configuration/list"), "domain", domain).isMissingNode());
		assertTrue(find(rows("/api/v2/wAns/list"), "name", wan).isMissingNode());
	}

	@Test
	void configurationBackupsAndDumpsAreWrittenListedAndDeleted() throws Exception {
		// Writes a backup, then treats the first listed entry as the one just made and uses its
		// timestamp for download and delete.
		assertEquals(200, send("POST", "/api/v2/node-control/backup/system/configuration").statusCode());
		JsonNode backups = RunningService.JSON.readTree(send("GET", "/api/v2/node-control/backups/system/configuration").body()).path("data");
		String stamp = backups.get(0).path("timestamp").asText();
		assertEquals("config", backups.get(0).path("backupType").asText());
		byte[] archive = send("GET", "/api/v2/node-control/backup/system/configuration/download?timestamp=" + stamp).body();
		// A gzip file begins with the bytes 0x1f 0x8b; the masks turn Java's signed bytes into
		// 0–255 before comparing.
		assertTrue(archive.length > 100 && (archive[0] & 0xff) == 0x1f && (archive[1] & 0xff) == 0x8b, "a gzip archive");
		assertEquals(200, send("DELETE", "/api/v2/node-control/backup/system/configuration?timestamp=" + stamp).statusCode());
		HttpResponse<byte[]> gone = send("GET", "/api/v2/node-control/backup/system/configuration/download?timestamp=" + stamp);
		// Once deleted, downloading the same timestamp gives 400 with a message naming that
		// timestamp.
		assertEquals(400, gone.statusCode());
		assertEquals("Backup not found for timestamp: " + stamp, RunningService.JSON.readTree(gone.body()).path("message").asText());
		// a configured additional file that this node lacks is left out of the backup, which is still made
		Path coral = Path.of("/etc/default/coral"), aside = Path.of("/etc/default/coral.j24");
		// Needs write access to /etc/default; the finally block moves the file back even when the
		// backup assertion fails.
		Files.move(coral, aside);
		try {
			HttpResponse<byte[]> made = send("POST", "/api/v2/node-control/backup/system/configuration");
			assertEquals(200, made.statusCode(), new String(made.body()));
		} finally {
			Files.move(aside, coral);
		}
		// Deletes the backup made without the file, again taking the first listed entry.
		stamp = RunningService.JSON.readTree(send("GET", "/api/v2/node-control/backups/system/configuration").body()).path("data").get(0).path("timestamp").asText();
		assertEquals(200, send("DELETE", "/api/v2/node-control/backup/system/configuration?timestamp=" + stamp).statusCode());

		String name = RunningService.unique("j24config");
		// Asks for a dump named by a unique configName with syncNow=false, so the list can be
		// searched by that name.
		assertEquals(200, send("GET", "/api/v2/node-sync/commit?syncNow=false&configName=" + name).statusCode());
		JsonNode dumps = RunningService.JSON.readTree(send("GET", "/api/v2/node-sync/list").body()).path("data").path("data");
		JsonNode dump = find(dumps, "metadata/configName", name);
		assertTrue(dump.path("totalTables").asInt() > 0, dumps.toString());
		// The first delete succeeds and a repeat gives 404; a path outside the dumps, such as
		// /etc/hostname, is refused with 400.
		assertEquals(200, send("POST", "/api/v2/node-sync/delete?filePath=" + dump.path("filePath").asText()).statusCode());
		assertEquals(404, send("POST", "/api/v2/node-sync/delete?filePath=" + dump.path("filePath").asText()).statusCode());
		assertEquals(400, send("POST", "/api/v2/node-sync/delete?filePath=/etc/hostname").statusCode());
	}

	@Test
	void pendingCommandsAreApprovedOrRejectedAndArchivedCdrsRead() throws Exception {
		String command = RunningService.unique("j24cmd");
		// Uses the same ten-digit scheme as the complaint tests, here as a start epoch.
		long epoch = 1_000_000_000L + System.nanoTime() % 1_000_000_000L;
		try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/switch", "postgres", "")) {
			// Seeds two commands with executed 'P' and an empty server code; the approval list is
			// then expected to show both.
			PreparedStatement insert = db.prepareStatement("INSERT INTO pbx.t_cliservercommandslog (clicommand, executed, servercode) VALUES (?, 'P', '')");
			for (String suffix : List.of("-a", "-b")) {
				insert.setString(1, command + suffix);
				insert.executeUpdate();
			}
			PreparedStatement cdr = db.prepareStatement("INSERT INTO archiving.billing_cdr_historical (uuid, start_epoch, end_epoch, jsondata) VALUES (?, ?, ?, ?)");
			cdr.setString(1, command);
			cdr.setLong(2, epoch);
			cdr.setLong(3, epoch + 60);
			cdr.setString(4, "{\"uuid\":\"" + command + "\",\"billsec\":60}");
			cdr.executeUpdate();

			// Raises the page size by text replacement in LIST, which only works if LIST holds
			// exactly "\"pageSize\":50"; the larger page keeps older pending commands from pushing
			// the new ones off it.
			JsonNode pending = ok("/api/v2/commandApproval/list", LIST.replace("\"pageSize\":50", "\"pageSize\":1000")).path("data").path("currentPageData");
			// find yields 0 for an id that is not listed, which the next check catches.
			int a = find(pending, "clicommand", command + "-a").path("id").asInt(), b = find(pending, "clicommand", command + "-b").path("id").asInt();
			assertTrue(a > 0 && b > 0, pending.toString());
			ok("/api/v2/commandApproval/approve", Map.of("intId", List.of(a)));
			ok("/api/v2/commandApproval/reject", Map.of("intId", List.of(b)));
			// Approving an already approved command gives 400.
			assertEquals(400, RunningService.post("/api/v2/commandApproval/approve", adminToken(), RunningService.body(Map.of("intId", List.of(a)))).statusCode());
			// ORDER BY id relies on command a, inserted first, having the lower id.
			PreparedStatement select = db.prepareStatement("SELECT executed, approvedby FROM pbx.t_cliservercommandslog WHERE id IN (?, ?) ORDER BY id");
			select.setInt(1, a);
			select.setInt(2, b);
			ResultSet decided = select.executeQuery();
			decided.next();
			// Approval stores 'N' and rejection stores 'R', both with approvedby 'admin'.
			assertEquals("N admin", decided.getString(1) + " " + decided.getString(2));
			decided.next();
			assertEquals("R admin", decided.getString(1) + " " + decided.getString(2));
		}
		JsonNode archived = ok("/api/v2/billingCdrHistorical/listAll", Map.of("startEpoch", epoch, "endEpoch", epoch)).path("data");
		assertEquals(60, find(archived, "uuid", command).path("billsec").asInt(), archived.toString());
		// The row starts at epoch and ends at epoch + 60, yet a range of epoch + 1 to epoch + 2
		// leaves it out, so the range is applied to the start time.
		assertTrue(find(ok("/api/v2/billingCdrHistorical/listAll", Map.of("startEpoch", epoch + 1, "endEpoch", epoch + 2)).path("data"), "uuid", command).isMissingNode());
	}

	@Test
	void cscfNodeWithStickyIpButNoMediaProxyIsPublished() {
		String host = ok("/api/v2/configuration/getHostname", "").path("data").get(0).path("hostname").asText();
		String domain = RunningService.unique("J24.Sticky"), cscf = RunningService.unique("j24cscf");
		// Registers a CSCF node with sticky IP on but no media proxy settings.
		ok("/api/v2/configuration/register", Map.of("nodeName", host, "hostIP0", "127.0.0.1", "domain", domain, "nodeCscf", true, "cscfName", cscf, "stickyIp", true));
		long id = find(rows("/api/v2/configuration/list"), "domain", domain).path("id").asLong();
		try {
			String preview = ok("/api/v2/configuration/publish", Map.of("isPreview", true)).path("data").asText();
			// Cuts the preview at this node's lower-cased NAME line, and the assertion then checks
			// up to the next "NODES = ".
			String section = preview.substring(preview.indexOf("NAME = " + cscf.toLowerCase()));
			// sticky IP goes with a media proxy; without one it stays empty
			assertTrue(section.substring(0, section.indexOf("NODES = ")).contains("STICKY-IP = \n"), section);
		} finally {
			ok("/api/v2/configuration/delete", Map.of("id", List.of(id)));
		}
	}

	@Test
	void nodeFileThatIsNotJsonLeavesTheNodesStored() throws Exception {
		String domain = RunningService.unique("J24.Upload"), boundary = RunningService.unique("j24");
		ok("/api/v2/configuration/register", Map.of("nodeName", "j24upload", "hostIP0", "127.0.0.1", "domain", domain));
		long id = find(rows("/api/v2/configuration/list"), "domain", domain).path("id").asLong();
		try {
			// Builds the multipart body by hand, with a file part whose content is not JSON,
			// closed by the final boundary.
			String file = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"nodes.json\"\r\nContent-Type: application/json\r\n\r\n"
					+ "not json\r\n--" + boundary + "--\r\n";
			HttpRequest upload = HttpRequest.newBuilder(URI.create(RunningService.base() + "/api/v2/configuration/upload")).header("Authorization", "Bearer " + adminToken())
					.header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofString(file)).build();
			assertEquals(400, HttpClient.newHttpClient().send(upload, HttpResponse.BodyHandlers.ofString()).statusCode());
			// The failed upload must leave the registered node in place with the same id.
			assertEquals(id, find(rows("/api/v2/configuration/list"), "domain", domain).path("id").asLong());
		} finally {
			ok("/api/v2/configuration/delete", Map.of("id", List.of(id)));
		}
	}

	@Test
	void restoredDumpKeepsTimesAndRowsWhoseReferenceIsUnknown() throws Exception {
		// Places the extension between 500,000,000 and 599,999,999; the next number is used for a
		// row that only the restore adds.
		long number = 500_000_000L + System.nanoTime() / 1000 % 100_000_000L;
		String kept = String.valueOf(number), added = String.valueOf(number + 1);
		sql("switch", "INSERT INTO pbx.extensions (extension) VALUES (?)", kept);
		try {
			String name = RunningService.unique("j24restore");
			assertEquals(200, send("GET", "/api/v2/node-sync/commit?syncNow=false&configName=" + name).statusCode());
			String path = find(RunningService.JSON.readTree(send("GET", "/api/v2/node-sync/list").body()).path("data").path("data"), "metadata/configName", name).path("filePath").asText();
			// Reads the dump file straight from disk and takes its extensions table entry, which
			// the test then edits in memory.
			ObjectNode extensions = (ObjectNode) find(RunningService.JSON.readTree(Path.of(path).toFile()).path("tables"), "table", "extensions");
			// Deletes the dump file at once; the rest of the test uses only the parsed copy.
			assertEquals(200, send("POST", "/api/v2/node-sync/delete?filePath=" + path).statusCode());
			// the node this dump came from gave the kept extension a manufacturer the dump does not hold
			for (JsonNode row : extensions.path("data"))
				if (row.path("extension").asText().equals(kept))
					((ObjectNode) row).put("manufacturerid", 1);
			((ArrayNode) extensions.path("data")).addObject().put("extension", added).put("fromtime", "10:30:00");
			// Restores only the edited extensions table.
			HttpResponse<String> restored = RunningService.post("/api/v2/node-sync/restore-local", adminToken(), "{\"tables\":[" + extensions + "]}");
			assertEquals(200, restored.statusCode(), restored.body());
			String stored = "";
			try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/switch", "postgres", "");
					PreparedStatement select = db.prepareStatement("SELECT extension, fromtime FROM pbx.extensions WHERE extension IN (?, ?) ORDER BY extension")) {
				select.setString(1, kept);
				select.setString(2, added);
				ResultSet rows = select.executeQuery();
				while (rows.next())
					stored += rows.getString(1) + " " + rows.getString(2) + " ";
			}
			// The kept extension survives its unknown manufacturer reference with a null fromtime,
			// and the added row keeps 10:30:00.
			assertEquals(kept + " null " + added + " 10:30:00 ", stored);
		} finally {
			sql("switch", "DELETE FROM pbx.extensions WHERE extension IN (?, ?)", kept, added);
		}
	}

	@Test
	void blankClusterKeyIsAnsweredAsItIs() throws Exception {
		// Requires a blank CLUSTER-KEY line in /etc/default/coral before asking the service to
		// decrypt it.
		assertTrue(Files.readAllLines(Path.of("/etc/default/coral")).contains("CLUSTER-KEY ="),
				"CLUSTER-KEY blank in /etc/default/coral, as in the sample settings");
		// The decrypt endpoint must return an empty cluster value rather than an error.
		assertEquals("{\"cluster\":\"\"}", ok("/api/v2/configuration/decryptClusterKey", "").path("data").toString());
	}
}
