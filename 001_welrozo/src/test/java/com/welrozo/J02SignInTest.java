package com.welrozo;

import static com.welrozo.RunningService.LIST;
import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.json;
import static com.welrozo.RunningService.post;
import static com.welrozo.RunningService.signIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J02: sign-in, tokens and access control. */
class J02SignInTest {

	@Test
	void adminSignsInAndListsRoles() {
		HttpResponse<String> list = post("/api/v2/role/list", adminToken(), LIST);
		assertEquals(200, list.statusCode(), list.body());
		assertTrue(json(list).path("data").path("totalRecords").asInt() > 0);
	}

	@Test
	void wrongPasswordAndMissingTokenAreRefused() {
		assertEquals(401, signIn(RunningService.ADMIN, "wrong").statusCode());
		assertEquals(401, signIn("nobody-" + System.nanoTime(), "x").statusCode());
		assertEquals(403, post("/api/v2/role/list", null, LIST).statusCode());
	}

	@Test
	void userRoleDecidesAccessAndRefreshTokenRenewsIt() throws Exception {
		int usersRole = -1;
		for (JsonNode role : json(post("/api/v2/role/list", adminToken(), LIST)).path("data").path("currentPageData"))
			if (role.path("shortCode").asText().equals("ROLE_USERS"))
				usersRole = role.path("id").asInt();
		String name = RunningService.unique("j02");
		HttpResponse<String> created = post("/api/v2/user/register", adminToken(), RunningService
				.body(Map.of("username", name, "password", "Pass@1234", "description", name, "enabled", true, "role", List.of(usersRole))));
		assertEquals(200, created.statusCode(), created.body());

		JsonNode session = json(signIn(name, "Pass@1234")).path("data");
		String token = session.path("token").asText();
		assertEquals(403, post("/api/v2/role/list", token, LIST).statusCode());
		assertEquals(200, post("/api/v2/user/list", token, LIST).statusCode());

		HttpRequest refresh = HttpRequest.newBuilder(URI.create(RunningService.base() + "/api/v2/user/refreshToken"))
				.header("Authorization", "Refresh-Bearer " + session.path("refreshToken").asText())
				.POST(HttpRequest.BodyPublishers.noBody()).build();
		HttpResponse<String> renewed = HttpClient.newHttpClient().send(refresh, HttpResponse.BodyHandlers.ofString());
		assertEquals(200, renewed.statusCode(), renewed.body());
		assertEquals(200, post("/api/v2/user/list", json(renewed).path("data").path("token").asText(), LIST).statusCode());
		// a refresh token is no access token
		assertEquals(401, post("/api/v2/user/list", session.path("refreshToken").asText(), LIST).statusCode());
	}
}
