/*
 * Exercises pieces of the v2 data layer directly against the class's stub server, without any
 * screen. It checks ApiRouting's URL building, the token and user parsers' error messages, and an
 * ApiClient built by hand. That client has its own OkHttpClient, EventBus and LocaleService, and
 * an interceptor records each request it sends so headers can be checked. Invalidation is counted
 * through the AUTH_INVALIDATION queue on the test's own bus.
 */
package com.telmezo.custom;

import static org.junit.Assert.*;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiRouting;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.models.ApiApplication;
import com.telmezo.data.parsers.ApiTokenJsonParser;
import com.telmezo.data.parsers.UserJsonParser;
import com.telmezo.data.repositories.UserRepository;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.UrlUtil;
import com.telmezo.lib.api.resources.User;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Rules of the v2 data layer: routes, the token and user parsers' errors, and the API client's headers and error hook. */
public class DataRulesTest extends AppTestBase {

	@Test
	public void routesFillPlaceholdersAndQuery() {
		ApiRouting routing = new ApiRouting("http://h");
		// follower_id and followed_id fill the path, and the leftover page goes to the query; the
		// map's key order does not matter.
		assertEquals("http://h/v2/users/7/followings/9?page=2", routing.route("user_follow", ObjectUtil.mapStrings("follower_id", 7, "page", 2, "followed_id", 9)));
		// Path values are percent-encoded down to "/" as %2F, and the query value's "&" becomes
		// %26.
		assertEquals("http://h/v2/episodes/a%20b/x%2Fy?q=c%26d",
				routing.route("episode_permalink", ObjectUtil.mapStrings("user_permalink", "a b", "episode_permalink", "x/y", "q", "c&d")));
		// Null params are allowed, and an unknown route name gives null.
		assertEquals("http://h/oauth2/token", routing.route("oauth_token", null));
		assertNull(routing.route("unknown", null));
		// A URL that already has a query gets the new parameter joined with "&".
		assertEquals("/s?x=1&y=2", UrlUtil.buildUrl("/s?x=1", ObjectUtil.mapStrings("y", 2)));
	}

	/**
	 * The parse must throw a JSONException whose message starts with the prefix; the message is
	 * also the assertion's text.
	 */
	static void assertFails(HttpResponseParser<?> parser, String body, String prefix) throws Exception {
		try {
			parser.parse(null, body);
			fail("parsed " + body);
		} catch (JSONException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(prefix));
		}
	}

	@Test
	public void tokenAndUserParsersNeedTheirIdsOnly() throws Exception {
		// Null expires_in and scope are accepted; only a missing access_token fails.
		assertEquals("t", ApiTokenJsonParser.PARSER.parse(null, "{\"access_token\":\"t\",\"expires_in\":null,\"scope\":null}").getAccessToken());
		assertFails(ApiTokenJsonParser.PARSER, "{\"token_type\":\"bearer\"}", "Unable to parse API JSON token data: ");
		// The entity parser reads the object under "user". Null fields pass, and only a missing
		// user_id fails.
		ApiResponseEntityParser<com.telmezo.data.models.User> me = new ApiResponseEntityParser<>(UserJsonParser.PARSER, "user");
		assertEquals(5, me.parse(null, "{\"user\":{\"user_id\":5,\"fullname\":null,\"followers_count\":null,\"verified\":null,\"gender\":null}}").getUserId());
		assertFails(me, "{\"user\":{\"fullname\":\"X\"}}", "Unable to parse user JSON: ");
	}

	static HttpError error(Observable<?> request) {
		// Waits up to 10 s and casts the first error, so a non-HTTP failure breaks the test.
		return (HttpError) request.test().awaitDone(10, TimeUnit.SECONDS).errors().get(0);
	}

	@Test
	public void clientSendsHeadersAndInvalidatesOnlyOn401OfCurrentToken() throws Exception {
		AtomicReference<Request> last = new AtomicReference<>();
		OkHttpClient http = new OkHttpClient.Builder().addInterceptor(chain -> {
			last.set(chain.request());
			return chain.proceed(chain.request());
		}).build();
		EventBus bus = new EventBus();
		AtomicInteger invalidations = new AtomicInteger();
		// Counts every auth invalidation the client publishes.
		bus.queue(EventQueues.AUTH_INVALIDATION).subscribe(event -> invalidations.incrementAndGet());
		LocaleService locale = new LocaleService();
		ApiClient api = new ApiClient(http, server.getBaseUrl(), "T5-agent", "app-7", locale, bus);
		// The repository sends the grant with the client id "client-7".
		UserRepository repo = new UserRepository(api, new ApiApplication("client-7", null));

		// A refused grant is read in the OAuth error form
		HttpError grant = error(repo.authenticateWithApiV1("key-bob-103:bad:1"));
		assertEquals(400, grant.getStatus());
		assertEquals("Invalid or expired digest", grant.getMessage());
		// The grant goes out marked foreground and without an Authorization header.
		assertEquals("interaction=fg", last.get().header("X-Telmezo-Client"));
		assertNull(last.get().header("Authorization"));

		// A valid digest, generated from user 103's auth key in the server's JSON.
		ApiToken token = repo.authenticateWithApiV1(User.createFromJson(new JSONObject(server.getUserJson(103))).getAuthKey().generateDigest()).blockingFirst();
		// Makes the token current; invalidation is decided against it.
		api.setApiToken(token);
		assertEquals(103, repo.getMe(token).blockingFirst().getUserId());
		Request me = last.get();
		assertEquals("Bearer " + token.getAccessToken(), me.header("Authorization"));
		// Later calls like /v2/me are marked background.
		assertEquals("interaction=bg", me.header("X-Telmezo-Client"));
		assertEquals("app-7", me.header("X-Telmezo-App"));
		assertEquals(locale.getCulture(), me.header("X-Telmezo-Culture"));

		// A server error, or a 401 on a token other than the current one, keeps the session
		server.failNext("GET /v2/me", 500, 1);
		assertEquals(500, error(repo.getMe(token)).getStatus());
		// A 401 for a token that is not the current one leaves the session.
		assertEquals(401, error(repo.getMe(new ApiToken("other"))).getStatus());
		assertEquals(0, invalidations.get());
		// Expiring the server's tokens makes the current token's 401 publish exactly one
		// invalidation.
		server.expireTokens();
		assertEquals(401, error(repo.getMe(token)).getStatus());
		assertEquals(1, invalidations.get());
	}
}
