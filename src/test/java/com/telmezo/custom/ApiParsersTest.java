package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telmezo.android.http.HttpHost;
import com.telmezo.lib.api.ApiCallback;
import com.telmezo.lib.api.ApiClient;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiFuture;
import com.telmezo.lib.api.parser.ApiResponseEntityParser;
import com.telmezo.lib.api.parser.ApiResponseListParser;
import com.telmezo.lib.api.parser.ApiResponsePagerParser;
import com.telmezo.lib.api.parser.ApiResponseRedirectParser;
import com.telmezo.lib.api.parser.ApiResponseWaveformParser;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.api.resources.User;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

/** The v1 parsers', models' and ApiClient's error paths. */
public class ApiParsersTest extends AppTestBase {

	@Test
	public void parsersRejectBodiesOfAnotherShape() {
		// Both header maps ignore case, as HTTP header names do, so a lookup finds "location"
		// however the name is capitalized.
		Map<String, String> none = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		Map<String, String> location = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		location.put("location", "http://127.0.0.1/media/1.mp3");
		ApiResponseRedirectParser redirect = new ApiResponseRedirectParser();

		// The body holds "show" where the parser reads the entity under "episode".
		assertThrows(Exception.class, () -> new ApiResponseEntityParser<>(Episode.PARSER, "episode").parse(200, none, "{\"show\":{}}"));
		// "messages" is an object here, where the list parser needs an array.
		assertThrows(Exception.class, () -> new ApiResponseListParser<>(Episode.PARSER, "messages").parse(200, none, "{\"messages\":{}}"));
		// The array is the right kind, but its element is a number rather than an object.
		assertThrows(Exception.class, () -> new ApiResponseListParser<>(Episode.PARSER, "messages").parse(200, none, "{\"messages\":[1]}"));
		assertThrows(Exception.class, () -> new ApiResponsePagerParser<>(Episode.PARSER).parse(200, none, "{\"items\":[],\"page\":1}"));
		// One point is a string among the numbers, so the waveform parser cannot read it.
		assertThrows(Exception.class, () -> new ApiResponseWaveformParser().parse(200, none, "{\"points\":[0.5,\"loud\"]}"));
		// A redirect needs both a 3xx status and a Location header
		assertThrows(Exception.class, () -> redirect.parse(200, location, ""));
		// A 302 alone fails, because the empty header map has no Location.
		assertThrows(Exception.class, () -> redirect.parse(302, none, ""));
	}

	@Test
	public void modelsDropBadValuesAndMatchById() throws Exception {
		// A value the model can't read gives no model rather than an exception
		assertNull(Show.createFromJson(new JSONObject("{\"show_id\":1,\"ihr_status\":\"pending\"}")));
		assertNull(User.createFromJson(new JSONObject("{\"user_id\":1,\"location_latitude\":\"\"}")));
		// Users parsed apart but with the same id are one user in a set
		Set<User> users = new HashSet<>();
		users.add(User.createFromJson(new JSONObject("{\"user_id\":7,\"fullname\":\"Nina\"}")));
		users.add(User.createFromJson(new JSONObject("{\"user_id\":7}")));
		assertEquals(1, users.size());
	}

	@Test
	public void clientBuildsErrorsFromResponsesAndFailures() throws Exception {
		ApiClient client = new ApiClient(new HttpHost("127.0.0.1", server.getHttpPort(), "http"), "test", "46961");

		// The message of an error body
		ApiError error = _error(client.get("/store/application/1/data", new ApiResponseEntityParser<>(Episode.PARSER, "data")));
		// The 404 status and the message come from the server's error body.
		assertEquals(404, error.getStatusCode());
		assertEquals("Application not found", error.getMessage());
		assertTrue(error.isClientError());
		assertFalse(error.isUnauthorized());

		// A body that is not an error JSON (an HTML page)
		error = _error(client.get("/login/digest", null));
		assertEquals(401, error.getStatusCode());
		assertEquals("HTTP 401", error.getMessage());
		assertTrue(error.isUnauthorized());

		// A 2xx the parser can't read fails with the response status
		error = _error(client.get("/account/verify", new ApiResponseRedirectParser()));
		// The redirect parser gets a 200 here and rejects it, as shown above, so the error keeps
		// the response's 200 and does not count as a client error.
		assertEquals(200, error.getStatusCode());
		assertFalse(error.isClientError());

		// No response at all: status 0
		int closedPort;
		// Binding port 0 makes the system pick a free port. The try block closes the socket, so
		// nothing listens there and the request later gets no response.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closedPort = socket.getLocalPort();
		}
		error = _error(new ApiClient(new HttpHost("127.0.0.1", closedPort, "http"), "test", "46961").get("/store/application/46961/data", null));
		assertEquals(0, error.getStatusCode());
		assertFalse(error.isClientError());
	}

	/**
	 * Waits up to 10 seconds for either callback. If the request succeeds, the cast to ApiError
	 * throws and the test fails. If no callback comes, get throws TimeoutException.
	 */
	private static ApiError _error(ApiFuture<?> future) throws Exception {
		CompletableFuture<Object> done = new CompletableFuture<>();
		future.notify(new ApiCallback<Object>() {
			@Override
			public void onSuccess(Object result) {
				done.complete(result);
			}

			@Override
			public void onFailure(ApiError error) {
				done.complete(error);
			}
		});
		return (ApiError) done.get(10, TimeUnit.SECONDS);
	}
}
