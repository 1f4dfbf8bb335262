/*
 * Sign-in tests run over HTTP against the service that RunningService provides. Each test
 * registers fresh users through the admin token, signs them in, and checks status codes and JSON
 * fields of the answers. Registration uses J03UsersRolesTest.roleId to find ROLE_USERS, and
 * J06ExtensionsTest supplies extension numbers. The status codes carry the rules: 401 for a wrong
 * password or for a refresh token used as an access token, 403 without a token or without the
 * role, and 400 with a status text for a blocked account.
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

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** J02: sign-in, tokens and access control. */
class J02SignInTest {

	/** Registers a user of ROLE_USERS with the password Pass@1234 and the given fields; answers its name. */
	private static String register(String prefix, Map<String, Object> fields) {
		// The name comes from unique(prefix) and doubles as the user's description.
		String name = unique(prefix);
		// A mutable HashMap copy is needed because Map.of gives an immutable map and putAll
		// follows.
		Map<String, Object> user = new HashMap<>(Map.of("username", name, "password", "Pass@1234", "description", name, "enabled", true,
				"role", List.of(J03UsersRolesTest.roleId("ROLE_USERS"))));
		// Caller fields are applied last, so they replace defaults such as enabled; an empty map
		// keeps all the defaults.
		user.putAll(fields);
		// Only the admin token registers users; any answer but 200 fails, with the response body
		// as the message.
		HttpResponse<String> created = post("/api/v2/user/register", adminToken(), body(user));
		assertEquals(200, created.statusCode(), created.body());
		return name;
	}

	/**
	 * A refused sign-in answers 400 with a status text in its JSON body; this asserts the 400 and
	 * returns that text.
	 */
	private static String status(HttpResponse<String> response) {
		assertEquals(400, response.statusCode(), response.body());
		return json(response).path("status").asText();
	}

	@Test
	void adminSignsInAndListsRoles() {
		// LIST is reused as the request body of every list call in these tests.
		HttpResponse<String> list = post("/api/v2/role/list", adminToken(), LIST);
		assertEquals(200, list.statusCode(), list.body());
		assertTrue(json(list).path("data").path("totalRecords").asInt() > 0);
	}

	@Test
	void failedAttemptsLockedAccountAndMissingTokenAreRefused() {
		String name = register("j02f", Map.of());
		// maxAttempt is read from the first password configuration row, so the test follows the
		// configured limit; with a limit of 3, three wrong passwords each get 401.
		int limit = json(post("/api/v2/passwordConfig/listAll", adminToken(), "")).path("data").path(0).path("maxAttempt").asInt();
		for (int i = 0; i < limit; i++)
			assertEquals(401, signIn(name, "wrong").statusCode());
		// Once the limit is reached, even the right password is refused, with
		// TOO_MANY_FAILED_ATTEMPTS.
		assertEquals("TOO_MANY_FAILED_ATTEMPTS", status(signIn(name, "Pass@1234")));
		// A user registered with accountLocked true is refused as ACCOUNT_BLOCKED despite the
		// correct password.
		assertEquals("ACCOUNT_BLOCKED", status(signIn(register("j02l", Map.of("accountLocked", true)), "Pass@1234")));
		// Without a token the role list answers 403, not 401.
		assertEquals(403, post("/api/v2/role/list", null, LIST).statusCode());
	}

	@Test
	void changedPasswordSignsInAndIsKeptInTheHistory() {
		String name = register("j02p", Map.of());
		// The token field of the sign-in data is the access token that authorizes the password
		// change.
		String token = json(signIn(name, "Pass@1234")).path("data").path("token").asText();
		Map<String, String> change = Map.of("oldPassword", "Pass@1234", "newPassword", "Next@1234", "confirmPassword", "Next@1234");
		HttpResponse<String> changed = post("/api/v2/user/changePassword", token, body(change));
		assertEquals(200, changed.statusCode(), changed.body());
		// The new password must now sign in; only the status is checked.
		assertEquals(200, signIn(name, "Next@1234").statusCode());
		// the history row of the change refuses the same password again
		HttpResponse<String> again = post("/api/v2/user/changePassword", token, body(Map.of("oldPassword", "Next@1234",
				"newPassword", "Next@1234", "confirmPassword", "Next@1234")));
		// The refusal is matched on its message text, so this test depends on the exact wording
		// the server sends.
		assertEquals("last three password not be same", json(again).path("message").asText());
	}

	@Test
	void signInAnswerCarriesTheEcExtensionOfTheDepartmentAndThePhoneButtons() {
		// ec is a fresh extension number, and phone is derived from it by J06ExtensionsTest.next;
		// ec becomes the department's contact number.
		String department = unique("j02d"), ec = J06ExtensionsTest.number(), phone = J06ExtensionsTest.next(ec, 1);
		HttpResponse<String> created = post("/api/v2/department/create", adminToken(),
				body(Map.of("description", department, "code", department, "contactNo", ec)));
		assertEquals(200, created.statusCode(), created.body());
		// The user gets phone as contact number and the new department's name as department, then
		// signs in; the session data is checked below.
		JsonNode session = json(signIn(register("j02e", Map.of("contactNo", phone, "department", department)), "Pass@1234")).path("data");
		assertEquals(department, session.path("department").asText(), session.toString());
		// ecExtension must be the department's contact number ec, not the user's own phone.
		assertEquals(ec, session.path("ecExtension").asText());
		// sipPhoneButton.mute must be true; a missing field reads as false and fails the check.
		assertTrue(session.path("sipPhoneButton").path("mute").asBoolean(), session.toString());
		// sample /etc/default/coral: SBC_USERS_PORT = 5060 and no TLS, so the plain port is offered
		assertEquals("5060", session.path("serverPort").asText(), session.toString());
	}

	@Test
	void userRoleDecidesAccessAndRefreshTokenRenewsIt() throws Exception {
		String name = register("j02", Map.of());
		JsonNode session = json(signIn(name, "Pass@1234")).path("data");
		String token = session.path("token").asText();
		// ROLE_USERS may list users but not roles, so the same token gets 403 here and 200 on the
		// next line.
		assertEquals(403, post("/api/v2/role/list", token, LIST).statusCode());
		assertEquals(200, post("/api/v2/user/list", token, LIST).statusCode());

		// The request is built by hand: the refresh token goes in the Authorization header under
		// the Refresh-Bearer scheme, with an empty POST body.
		HttpRequest refresh = HttpRequest.newBuilder(URI.create(RunningService.base() + "/api/v2/user/refreshToken"))
				.header("Authorization", "Refresh-Bearer " + session.path("refreshToken").asText())
				.POST(HttpRequest.BodyPublishers.noBody()).build();
		HttpResponse<String> renewed = HttpClient.newHttpClient().send(refresh, HttpResponse.BodyHandlers.ofString());
		assertEquals(200, renewed.statusCode(), renewed.body());
		// The renewed access token is in data.token and must open the user list again.
		assertEquals(200, post("/api/v2/user/list", json(renewed).path("data").path("token").asText(), LIST).statusCode());
		// a refresh token is no access token
		assertEquals(401, post("/api/v2/user/list", session.path("refreshToken").asText(), LIST).statusCode());
	}
}
