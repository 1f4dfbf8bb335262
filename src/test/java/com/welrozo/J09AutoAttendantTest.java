/*
 * Drives the auto-attendant, announcement, IVR and distortion-file endpoints of a running service
 * over HTTP, and checks uploaded files on the local disk. upload() builds a multipart form by hand
 * with a short audio header as its content, node() builds one IVR tree node, and find() picks a
 * row by field value or fails. The attendant tests save a tree of entry, menu, extension and
 * play-file nodes and read back how the entry maps keys. The file tests check where uploads land,
 * that deletes remove the file, and which names, languages and contents are refused.
 */
package com.welrozo;

import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.body;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static com.welrozo.RunningService.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J09: auto attendant, announcements, IVR and distortion files. */
class J09AutoAttendantTest {

	/**
	 * ISO-8859-1 maps each character to one byte, so each \0 escape becomes a zero byte. The
	 * result is only the start of a WAV header with no audio, while plain text is refused below.
	 */
	private static final byte[] WAV = "RIFF\0\0\0\0WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1);

	private static JsonNode ok(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		return json(response);
	}

	/**
	 * Answers the first row whose field text equals the value; when none does, the error lists all
	 * rows.
	 */
	private static JsonNode find(JsonNode rows, String field, String value) {
		for (JsonNode row : rows)
			if (row.path(field).asText().equals(value))
				return row;
		throw new AssertionError(value + " not in " + rows);
	}

	/** Sends the file part "file" and the given fields as the web client's upload form does. */
	private static HttpResponse<String> upload(String path, String name, byte[] bytes, Map<String, String> fields) throws Exception {
		// A fresh boundary keeps the marker from appearing inside the field values.
		String boundary = unique("b");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each field becomes its own form-data part ended by CRLF, written before the file part.
		for (Map.Entry<String, String> field : fields.entrySet())
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
					+ field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
				+ "\"\r\nContent-Type: audio/wave\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		// The file bytes go in raw; the CRLF that follows separates them from the closing
		// boundary.
		out.write(bytes);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpRequest request = HttpRequest.newBuilder(URI.create(RunningService.base() + path))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).header("Authorization", "Bearer " + adminToken())
				.POST(HttpRequest.BodyPublishers.ofByteArray(out.toByteArray())).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * The node's name equals its level id; properties carry the settings of the node type.
	 */
	private static Map<String, Object> node(String levelId, String parent, String dtmf, String type, Map<String, Object> properties) {
		return Map.of("levelId", levelId, "parentLevelId", parent, "name", levelId, "dtmf", dtmf, "nodeType", type, "properties", properties);
	}

	@Test
	void autoAttendantTreeIsSavedAndReadBack() {
		// "9" followed by the clock modulo 100000000, at most nine digits in all.
		String ext = "9" + System.nanoTime() % 100000000;
		String create = body(Map.of("extension", ext, "accessDesc", "AA " + ext, "maxRetry", 3));
		ok(post("/api/v2/autoAttendant/create", adminToken(), create));
		// The same create sent again is refused with a message.
		assertEquals("Selected extension already exist", json(post("/api/v2/autoAttendant/create", adminToken(), create)).path("message").asText());

		// The entry is its own parent. Key 1 leads to a TREE menu, key 2 to an EXT node forwarding
		// to 100, and a play-file node hangs under the TREE on key 3.
		List<Map<String, Object>> nodes = List.of(node(ext, ext, "", "ENTRY", Map.of("description", "main", "introFile", "intro.wav")),
				node(ext + "1", ext, "1", "TREE", Map.of("description", "sales", "introFile", "sales.wav")),
				node(ext + "2", ext, "2", "EXT", Map.of("extensionForwardTo", "100")),
				node(ext + "3", ext + "1", "3", "PF", Map.of("playFileFileName", "msg.wav")));
		ok(post("/api/v2/autoAttendant/update", adminToken(), body(Map.of("key", ext, "levelId", ext, "parentLevelId", ext,
				"ivrGroup", ext, "children", List.of(), "ivrNodes", nodes))));

		JsonNode entry = find(ok(post("/api/v2/autoAttendant/list", adminToken(), "{}")).path("data"), "extension", ext);
		// The entry's key routes hold the TREE child's level id for key 1 and the forward number
		// for key 2.
		assertEquals(ext + "1", entry.path("onOne").asText());
		assertEquals("100", entry.path("onTwo").asText());
		// the filtered list holds the entry records only, listAll the menu steps too
		assertEquals("main", ok(post("/api/v2/autoAttendant/filteredList", adminToken(), body(Map.of("currentPage", 0, "pageSize", 10,
				"sortBy", "extension", "sortDirection", "asc", "search", ext, "sortDataType", "string", "advancedFilters", List.of()))))
				.path("data").path("currentPageData").get(0).path("description").asText());
		JsonNode all = ok(post("/api/v2/autoAttendant/listAll", adminToken(), "{}")).path("data");
		find(all, "extension", ext + "1");
		find(all, "extension", ext + "3");
		// The details are read with GET and must return all four saved nodes.
		JsonNode tree = ok(RunningService.get("/api/v2/autoAttendant/ivrDetails/" + ext, adminToken())).path("data");
		assertEquals(4, tree.path("ivrNodes").size());
	}

	@Test
	void entryWithLanguageSelectionOffKeepsItsKeyRoutes() {
		String ext = "9" + System.nanoTime() % 100000000;
		ok(post("/api/v2/autoAttendant/create", adminToken(), body(Map.of("extension", ext, "accessDesc", "AA " + ext, "maxRetry", 3))));
		// ivrLanguage false on the entry must not clear its key 1 route.
		List<Map<String, Object>> nodes = List.of(node(ext, ext, "", "ENTRY", Map.of("description", "main", "introFile", "intro.wav", "ivrLanguage", false)),
				node(ext + "1", ext, "1", "TREE", Map.of("description", "sales", "introFile", "sales.wav")));
		ok(post("/api/v2/autoAttendant/update", adminToken(), body(Map.of("key", ext, "levelId", ext, "parentLevelId", ext,
				"ivrGroup", ext, "children", List.of(), "ivrNodes", nodes))));
		assertEquals(ext + "1", find(ok(post("/api/v2/autoAttendant/list", adminToken(), "{}")).path("data"), "extension", ext).path("onOne").asText());
	}

	@Test
	void announcementIsStoredUpdatedAndDeleted() {
		String code = unique("an");
		ok(post("/api/v2/announcement/create", adminToken(), body(Map.of("code", code, "description", "d", "wavFile", "a.wav"))));
		JsonNode row = find(ok(post("/api/v2/announcement/listAll", adminToken(), "{}")).path("data"), "code", code);
		// The update sends only id and description; the find below relies on the code being kept.
		ok(post("/api/v2/announcement/update", adminToken(), body(Map.of("id", row.path("id").asInt(), "description", "e"))));
		row = find(ok(post("/api/v2/announcement/listAll", adminToken(), "{}")).path("data"), "code", code);
		assertEquals("e", row.path("description").asText());
		ok(post("/api/v2/announcement/delete", adminToken(), body(Map.of("intId", List.of(row.path("id").asInt())))));
		// A second delete of the same id answers 400.
		assertEquals(400, post("/api/v2/announcement/delete", adminToken(), body(Map.of("intId", List.of(row.path("id").asInt())))).statusCode());
	}

	@Test
	void distortionFileAndIvrPromptAreStoredAsFiles() throws Exception {
		String name = unique("d") + ".wav";
		// Where the upload is expected to land, under the file's own name.
		Path file = Path.of("/etc/welrozo/sounds/en/us/callie", name);
		// The upload answers the stored name in its data field.
		assertEquals(name, ok(upload("/api/v2/distortionFile/upload", name, WAV, Map.of())).path("data").asText());
		assertTrue(Files.isRegularFile(file));

		ok(post("/api/v2/distortionFile/create", adminToken(), body(Map.of("audioName", name, "path", name))));
		JsonNode row = find(ok(post("/api/v2/distortionFile/listAll", adminToken(), "{}")).path("data"), "audioName", name);
		// Create was given the bare name, yet the row holds the full path on disk.
		assertEquals(file.toString(), row.path("path").asText());
		// the list asked for with no sort direction (null) answers the file, unsorted
		Map<String, Object> unsorted = new HashMap<>(Map.of("currentPage", 0, "pageSize", 50, "sortBy", "audioName", "search", name,
				"sortDataType", "string", "advancedFilters", List.of(), "columnNames", List.of()));
		unsorted.put("sortDirection", null);
		assertEquals(1, ok(post("/api/v2/distortionFile/list", adminToken(), body(unsorted))).path("data").path("currentPageData").size());
		ok(post("/api/v2/distortionFile/delete", adminToken(), body(Map.of("intId", List.of(row.path("id").asInt())))));
		// Deleting the row also removes the file.
		assertFalse(Files.exists(file));

		// an IVR prompt is stored only under a name registered before
		String description = unique("ivr");
		// Group and description travel as query parameters with an empty body.
		ok(post("/api/v2/ivrFile/create?group=g&description=" + description, adminToken(), ""));
		String prompt; // the generated name is not answered: read it from the row
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/switch", "postgres", "");
				PreparedStatement select = c.prepareStatement("select filename from pbx.ivr_file where description = ?")) {
			select.setString(1, description);
			ResultSet rs = select.executeQuery();
			assertTrue(rs.next());
			prompt = rs.getString(1);
		}
		// The prompt is stored in the language folder as the registered name plus .wav; the
		// uploaded part's name p.wav is not used.
		ok(upload("/api/v2/ivrFile/upload", "p.wav", WAV, Map.of("language", "t3test", "filename", prompt)));
		assertTrue(Files.isRegularFile(Path.of("/usr/local/freeswitch/sounds/t3test", prompt + ".wav")));
		// Each refusal text is compared exactly, including its surrounding spaces.
		assertEquals(" Invalid Filename ", json(upload("/api/v2/ivrFile/upload", "p.wav", WAV,
				Map.of("language", "t3test", "filename", unique("none")))).path("messageDetail").asText());
		// The content is checked, not the file name: text bytes sent under p.wav are refused.
		assertEquals(" File Must Be Either wav or mp3 ", json(upload("/api/v2/ivrFile/upload", "p.wav",
				"plain text".getBytes(StandardCharsets.UTF_8), Map.of("language", "t3test", "filename", prompt))).path("messageDetail").asText());
		// A language that climbs out of the sounds folder is refused.
		assertEquals(" Invalid Language ", json(upload("/api/v2/ivrFile/upload", "p.wav", WAV,
				Map.of("language", "../x", "filename", prompt))).path("messageDetail").asText());
	}

	@Test
	void autoAttendantPromptIsStoredInItsFolderAndListed() throws Exception {
		// the prompt list shows the folder of the primary language
		String folder = unique("aa");
		// A primary language makes the prompt list show this folder.
		ok(post("/api/v2/ivr/create", adminToken(), body(Map.of("languageName", folder, "isPrimary", true))));
		int language = ok(post("/api/v2/ivr/list", adminToken(), body(Map.of("currentPage", 0, "pageSize", 10, "sortBy", "languageName",
				"sortDirection", "asc", "search", folder, "sortDataType", "string", "advancedFilters", List.of()))))
				.path("data").path("currentPageData").get(0).path("id").asInt();
		// finally deletes the language even when a check fails.
		try {
			// The folder in the request path decides where the file lands.
			ok(upload("/api/v2/autoAttendant/" + folder + "/uploadFile", "welcome.wav", WAV, Map.of()));
			assertTrue(Files.isRegularFile(Path.of("/usr/local/freeswitch/sounds", folder, "welcome.wav")));
			JsonNode files = ok(post("/api/v2/autoAttendant/fileList", adminToken(), "")).path("data");
			assertEquals(folder, find(files, "fileName", "welcome.wav").path("language").asText());
			// A file name that climbs out of the folder is refused with a message.
			assertEquals(" file not uploaded ", json(upload("/api/v2/autoAttendant/" + folder + "/uploadFile", "../welcome.wav", WAV, Map.of()))
					.path("message").asText());
		} finally {
			ok(post("/api/v2/ivr/delete", adminToken(), body(Map.of("intId", List.of(language)))));
		}
	}
}
