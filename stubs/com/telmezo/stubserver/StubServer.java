/*
 * Stand-in for the Telmezo API server (not the real service): the api v1 routes ApiManager calls,
 * the v2 routes UserRepository calls (OAuth digest grant, /v2/me), the www pages the app links to,
 * a silent audio file and waveform for episodes, and a Pusher-protocol realtime service
 * (StubRealtimeServer) for the chat. In-process on 127.0.0.1, free ports, in-memory data seeded
 * from stubserver-data.json (class path, else stubs/com/telmezo/stubserver/ under the working dir).
 * Plain Java methods (postMessageAs, banUser, ...) let runs and tests act as the other side.
 */
package com.telmezo.stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {

	public static final String SEED = "stubserver-data.json";
	private static final String[] AUTHOR_KEYS = {"user_id", "fullname", "username", "image", "verified"};
	private static final String[] V2_USER_KEYS = {"user_id", "fullname", "description", "site_url", "contact_email", "website_url", "twitter_username", "verified"};
	private static final String[] MESSAGE_KEYS = {"message_id", "local_id", "episode_id", "text", "created_at"};
	private static final long DIGEST_WINDOW_SECONDS = 600, TOKEN_LIFETIME_SECONDS = 3600;

	private final HttpServer _http;
	private final StubRealtimeServer _realtime;
	private final String _baseUrl;
	private final JSONObject _app;
	private final Map<Integer, JSONObject> _users = new LinkedHashMap<>(), _shows = new LinkedHashMap<>(), _episodes = new LinkedHashMap<>();
	private final TreeMap<Integer, JSONObject> _messages = new TreeMap<>();
	private final Map<String, JSONObject> _facebookAccounts = new HashMap<>();
	private final Map<Integer, Set<Integer>> _bans = new HashMap<>(), _likes = new HashMap<>();
	private final Map<String, long[]> _tokens = new HashMap<>(); // access token -> {user id, expiry millis}
	private final List<String> _requestLog = new ArrayList<>();
	private final Map<String, Map<String, String>> _lastParams = new HashMap<>();
	private final List<Object[]> _failures = new ArrayList<>(); // {method+path prefix, status, remaining}
	private int _nextId = 100000, _digestGrants;

	/** Thrown by a route to answer with an error status. */
	private static class Fail extends RuntimeException {
		final int status; final JSONObject body;
		Fail(int status, JSONObject body) { super(body.toString()); this.status = status; this.body = body; }
	}

	/** One HTTP answer. */
	private static class Reply {
		final int status; final String type; final byte[] body; String location;
		Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
	}

	/**
	 * Starts a server with fresh state from the seed file.
	 */
	public static StubServer start() throws Exception {
		return new StubServer(_readSeed());
	}

	public StubServer(String seedJson) throws Exception {
		_http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_baseUrl = "http://127.0.0.1:" + _http.getAddress().getPort();
		JSONObject seed = new JSONObject(seedJson.replace("{base}", _baseUrl));
		_app = seed.getJSONObject("app");
		_index(seed.getJSONArray("users"), "user_id", _users);
		_index(seed.getJSONArray("shows"), "show_id", _shows);
		_index(seed.getJSONArray("episodes"), "episode_id", _episodes);
		_index(seed.getJSONArray("messages"), "message_id", _messages);
		JSONArray accounts = seed.getJSONArray("facebook_accounts");
		for(int i = 0; i < accounts.length(); i++)
			_facebookAccounts.put(accounts.getJSONObject(i).getString("access_token"), accounts.getJSONObject(i));

		_realtime = new StubRealtimeServer();
		_realtime.startAndWait();
		_http.createContext("/", this);
		// Answers are written outside the lock on pool threads, so a slow media reader holds up no one
		_http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "StubServer"); t.setDaemon(true); return t; }));
		_http.start();
	}

	public int getHttpPort() { return _http.getAddress().getPort(); }
	public int getWsPort() { return _realtime.getPort(); }
	public String getBaseUrl() { return _baseUrl; }

	public void stop() throws InterruptedException {
		_http.stop(0);
		_realtime.stop(1000);
	}

	/********************************************************
	 * Hooks for runs and tests (the other side of the app)
	 ********************************************************/

	/** Posts a chat message as the given user (published live) and returns its JSON as the API gives it. */
	public synchronized JSONObject postMessageAs(int userId, int episodeId, String text) throws JSONException {
		return _addMessage(_users.get(userId), episodeId, text, null);
	}

	/** Deletes a message as a moderator would (published live). */
	public synchronized void deleteMessage(int episodeId, int messageId) throws JSONException {
		_messages.remove(messageId);
		_realtime.publish("episode-" + episodeId, "delete_message", new JSONObject().put("message_id", messageId).toString());
	}

	/** Bans a user from an episode's chat: sends fail with 401, the user's messages are hidden. */
	public synchronized void banUser(int episodeId, int userId) throws JSONException {
		_set(_bans, episodeId).add(userId);
		_realtime.publish("episode-" + episodeId, "user_banned", new JSONObject().put("user_id", userId).toString());
	}

	/** Lifts a ban ("sban"). */
	public synchronized void sbanUser(int episodeId, int userId) throws JSONException {
		_set(_bans, episodeId).remove(userId);
		_realtime.publish("episode-" + episodeId, "user_sbanned", new JSONObject().put("user_id", userId).toString());
	}

	/** Sets the app's help address (null: the app has none). */
	public synchronized void setHelpEmail(String email) throws JSONException {
		_app.put("help_email", email);
	}

	/** A Facebook account the server can resolve from its access token (as Facebook would). */
	public synchronized void addFacebookAccount(String accessToken, String facebookUserId, String name) throws JSONException {
		_facebookAccounts.put(accessToken, new JSONObject().put("access_token", accessToken).put("id", facebookUserId).put("name", name)
			.put("permissions", new JSONArray().put("public_profile").put("email").put("publish_actions")));
	}

	/** The user JSON as /whoami answers it (api_key included), to sign a user in directly. */
	public synchronized String getUserJson(int userId) throws JSONException {
		return _ownUser(_users.get(userId)).toString();
	}

	/** Makes every v2 access token expired: the next v2 call with one gets a 401. */
	public synchronized void expireTokens() {
		for(long[] token : _tokens.values()) token[1] = 0;
	}

	/** The next `times` requests whose "METHOD /path" starts with the prefix get the error status. */
	public synchronized void failNext(String methodAndPathPrefix, int status, int times) {
		_failures.add(new Object[] {methodAndPathPrefix, status, times});
	}

	/** The parameters (query and form) of the latest request with exactly this "METHOD /path", null if none came. */
	public synchronized Map<String, String> getLastParams(String methodAndPath) { return _lastParams.get(methodAndPath); }

	public synchronized int countRequests(String methodAndPathPrefix) {
		int count = 0;
		for(String entry : _requestLog) if(entry.startsWith(methodAndPathPrefix)) count++;
		return count;
	}

	/** How many digest grants (v1 digest -> v2 token) succeeded. */
	public synchronized int getDigestGrants() { return _digestGrants; }

	/** Number of realtime connections subscribed to the channel (e.g. "episode-8003"). */
	public int getSubscriberCount(String channel) { return _realtime.getSubscriberCount(channel); }

	/********************************************************
	 * HTTP
	 ********************************************************/

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		Map<String, String> params = _params(exchange);
		synchronized(this) {
			_requestLog.add(key);
			_lastParams.put(key, params);
			try {
				reply = _injectedFailure(key);
				if(reply == null) reply = _route(key, params, exchange.getRequestHeaders());
			}
			catch(Fail f) { reply = _json(f.status, f.body); }
			catch(Exception e) { reply = _error(500, e.toString()); }
		}
		if(reply.location != null) exchange.getResponseHeaders().set("Location", reply.location);
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		exchange.getResponseBody().write(reply.body);
		exchange.close();
	}

	private Reply _route(String key, Map<String, String> p, Headers h) throws Exception {
		Matcher m;
		// api v1
		if((m = _match("GET /store/application/(\\d+)/data", key)) != null) {
			if(_app.getInt("app_id") != _int(m, 1)) throw _fail(404, "Application not found");
			JSONObject data = new JSONObject(_app, new String[] {"app_id", "help_email", "skin_selection_color"});
			return _ok("data", data.put("show", _showJson(_show(_app.getInt("show_id")))));
		}
		if((m = _match("GET /show/(\\d+)/episodes(/all)?", key)) != null)
			return _episodesPage(_show(_int(m, 1)), m.group(2) != null, p, h);
		if((m = _match("GET /episode/(\\d+)", key)) != null)
			return _ok("episode", _episode(_int(m, 1)));
		if(key.equals("GET /whoami")) {
			String account = h.getFirst("X-Telmezo-Account");
			JSONObject user = account != null && !account.isEmpty() ? _userByAccountDigest(account) : _auth(h, p);
			if(user == null) throw _fail(401, account != null || h.getFirst("X-Telmezo-Auth") != null ? "Invalid credentials" : "Authentication required");
			return _ok("user", _ownUser(user));
		}
		if(key.equals("POST /users")) return _signup(p);
		if(key.equals("PUT /facebook/connect")) {
			JSONObject account = _facebookAccount(p.get("access_token"));
			JSONObject user = _userWith("fb_user_id", account.getString("id"));
			if(user == null) throw _fail(404, "No user linked to this Facebook account");
			return _ok("user", _ownUser(user.put("fb_auth_token", p.get("access_token"))));
		}
		if(key.equals("POST /facebook/signup")) {
			JSONObject account = _facebookAccount(p.get("access_token"));
			if(_userWith("fb_user_id", account.getString("id")) != null) throw _fail(409, "This Facebook account is already linked");
			JSONObject user = _newUser(account.getString("name"), null, null).put("verified", true).put("fb_user_id", account.getString("id"))
				.put("fb_auth_token", p.get("access_token")).put("fb_permissions", account.optJSONArray("permissions"));
			return _ok("user", _ownUser(user));
		}
		if(_match("(PUT|POST) /(twitter|google)/(connect|signup)", key) != null)
			throw _fail(404, "No user linked to this account");
		if((m = _match("GET /episode/(\\d+)/messages", key)) != null)
			return _messagesList(_episode(_int(m, 1)), p);
		if((m = _match("POST /episode/(\\d+)/messages", key)) != null) {
			JSONObject user = _requireAuth(h, p);
			JSONObject episode = _episode(_int(m, 1));
			if(_set(_bans, episode.getInt("episode_id")).contains(user.getInt("user_id"))) throw _fail(401, "You are banned from this chat");
			String text = p.get("text");
			if(text == null || text.trim().isEmpty()) throw _fail(400, "The message is empty");
			return _ok("message", _addMessage(user, episode.getInt("episode_id"), text, p.get("local_id")));
		}
		if((m = _match("DELETE /episode/(\\d+)/message/(\\d+)", key)) != null) {
			JSONObject user = _requireAuth(h, p);
			JSONObject episode = _episode(_int(m, 1)), message = _messages.get(_int(m, 2));
			if(message == null || message.getInt("episode_id") != episode.getInt("episode_id")) throw _fail(404, "Message not found");
			int userId = user.getInt("user_id");
			if(message.getInt("user_id") != userId && episode.getInt("user_id") != userId) throw _fail(403, "Not allowed to delete this message");
			deleteMessage(episode.getInt("episode_id"), message.getInt("message_id"));
			return _json(200, new JSONObject());
		}
		if((m = _match("(PUT|DELETE) /episode/(\\d+)/like", key)) != null) {
			JSONObject user = _requireAuth(h, p);
			JSONObject episode = _episode(_int(m, 2)), stats = episode.getJSONObject("stats");
			Set<Integer> likers = _set(_likes, episode.getInt("episode_id"));
			boolean changed = m.group(1).equals("PUT") ? likers.add(user.getInt("user_id")) : likers.remove(user.getInt("user_id"));
			if(changed) stats.put("likes", stats.getInt("likes") + (m.group(1).equals("PUT") ? 1 : -1));
			return _ok("episode", episode);
		}
		if((m = _match("GET /listen/episode/(\\d+)/shoutcast", key)) != null) {
			JSONObject stats = _episode(_int(m, 1)).getJSONObject("stats");
			stats.put("plays", stats.getInt("plays") + 1);
			return _redirect(_baseUrl + "/media/" + m.group(1) + ".mp3");
		}
		if((m = _match("GET /episode/(\\d+)/preroll/download", key)) != null) {
			if(!_episode(_int(m, 1)).optBoolean("preroll")) throw _fail(404, "No preroll for this episode");
			return _redirect(_baseUrl + "/media/preroll-" + m.group(1) + ".mp3");
		}
		if((m = _match("GET /(episode/(\\d+)/waveform|episode_(\\d+)\\.gz\\.json)", key)) != null)
			return _json(200, _waveform(_episode(Integer.parseInt(m.group(2) != null ? m.group(2) : m.group(3)))));
		if(_match("GET /media/[\\w-]+\\.mp3", key) != null)
			return new Reply(200, "audio/mpeg", _silentMp3(834));
		if((m = _match("GET /images/([\\w-]+)\\.png", key)) != null)
			return new Reply(200, "image/png", _png(m.group(1)));

		// api v2
		if(key.equals("POST /oauth2/token")) return _digestGrant(p);
		if(key.equals("GET /v2/me")) {
			String auth = h.getFirst("Authorization");
			long[] token = auth != null && auth.startsWith("Bearer ") ? _tokens.get(auth.substring(7)) : null;
			if(token == null || token[1] < System.currentTimeMillis()) throw _fail(401, "Invalid or expired access token");
			return _ok("user", _v2User(_users.get((int) token[0])));
		}

		// www
		if(key.equals("GET /login/digest")) {
			JSONObject user = p.get("digest") != null ? _userByDigest(p.get("digest")) : null;
			if(user == null) return _html(401, "Sign in failed", "The sign-in link is invalid or has expired.");
			if(p.get("redirect") != null) return _redirect(p.get("redirect"));
			return _html(200, "Signed in", "You are signed in as " + user.getString("fullname") + ".");
		}
		if(key.equals("GET /account/verify"))
			return _html(200, "Verify your account", "We sent you an email with a link: open it to verify your account and join the chat.");

		throw _fail(404, "No route for " + key);
	}

	/********************************************************
	 * Routes
	 ********************************************************/

	private Reply _episodesPage(JSONObject show, boolean includePrivate, Map<String, String> p, Headers h) throws Exception {
		if(includePrivate && _requireAuth(h, p).getInt("user_id") != show.getInt("user_id")) throw _fail(403, "Only the show's author sees all episodes");
		List<JSONObject> episodes = _showEpisodes(show, includePrivate);
		int page = Math.max(1, _intParam(p, "page", 1)), perPage = Math.max(1, _intParam(p, "max_per_page", 25));
		JSONArray items = new JSONArray();
		for(int i = (page - 1) * perPage; i < Math.min(episodes.size(), page * perPage); i++) items.put(episodes.get(i));
		return _json(200, new JSONObject().put("items", items).put("page", page).put("has_next", page * perPage < episodes.size()));
	}

	private List<JSONObject> _showEpisodes(JSONObject show, boolean includePrivate) throws JSONException {
		List<JSONObject> episodes = new ArrayList<>();
		for(JSONObject e : _episodes.values())
			if(e.getInt("show_id") == show.getInt("show_id") && (includePrivate || !e.optBoolean("is_private"))) episodes.add(e);
		episodes.sort((a, b) -> b.optString("published_at").compareTo(a.optString("published_at")));
		return episodes;
	}

	private Reply _messagesList(JSONObject episode, Map<String, String> p) throws JSONException {
		int limit = _intParam(p, "limit", 20), lastId = _intParam(p, "last_id", Integer.MAX_VALUE);
		Set<Integer> banned = _set(_bans, episode.getInt("episode_id"));
		JSONArray messages = new JSONArray();
		for(JSONObject message : _messages.headMap(lastId, false).descendingMap().values()) {
			if(messages.length() >= limit) break;
			if(message.getInt("episode_id") == episode.getInt("episode_id") && !banned.contains(message.getInt("user_id")))
				messages.put(_messageJson(message));
		}
		return _ok("messages", messages);
	}

	private JSONObject _addMessage(JSONObject user, int episodeId, String text, String localId) throws JSONException {
		JSONObject message = new JSONObject().put("message_id", ++_nextId).put("episode_id", episodeId).put("user_id", user.getInt("user_id"))
			.put("text", text).put("local_id", localId).put("created_at", _now());
		_messages.put(_nextId, message);
		JSONObject json = _messageJson(message);
		_realtime.publish("episode-" + episodeId, "new_message", json.toString());
		return json;
	}

	private Reply _signup(Map<String, String> p) throws JSONException {
		String fullname = p.get("fullname"), email = p.get("email"), password = p.get("password");
		if(fullname == null || fullname.trim().isEmpty() || email == null || !email.contains("@") || password == null || password.isEmpty())
			throw _fail(400, "A name, a valid email and a password are required");
		if(_userWith("email", email) != null) throw _fail(409, "This email is already used");
		return _ok("user", _ownUser(_newUser(fullname, email, password)));
	}

	private JSONObject _newUser(String fullname, String email, String password) throws JSONException {
		int id = ++_nextId;
		JSONObject user = new JSONObject().put("user_id", id).put("fullname", fullname).put("email", email).put("password", password)
			.put("verified", false).put("created_at", _now())
			.put("api_key", new JSONObject().put("key", "key-" + id).put("secret", UUID.randomUUID().toString().replace("-", "")));
		_users.put(id, user);
		return user;
	}

	private JSONObject _facebookAccount(String accessToken) {
		// The token is looked up only in this server's own map (seeded, or added by
		// addFacebookAccount), with no call to Facebook, so any token not put there gives a 401.
		JSONObject account = accessToken != null ? _facebookAccounts.get(accessToken) : null;
		if(account == null) throw _fail(401, "Invalid Facebook access token");
		return account;
	}

	private Reply _digestGrant(Map<String, String> p) throws JSONException {
		if(!"urn:telmezo:oauth2:grant-type:digest".equals(p.get("grant_type")))
			throw new Fail(400, new JSONObject().put("error", "unsupported_grant_type").put("error_description", "Unsupported grant type"));
		JSONObject user = p.get("digest") != null ? _userByDigest(p.get("digest")) : null;
		if(user == null) throw new Fail(400, new JSONObject().put("error", "invalid_grant").put("error_description", "Invalid or expired digest"));
		String token = UUID.randomUUID().toString();
		_tokens.put(token, new long[] {user.getInt("user_id"), System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000});
		_digestGrants++;
		return _json(200, new JSONObject().put("access_token", token).put("token_type", "bearer")
			.put("expires_in", TOKEN_LIFETIME_SECONDS).put("scope", p.get("scope")));
	}

	/********************************************************
	 * Authentication (digests as described in CONTRACTS.md)
	 ********************************************************/

	private JSONObject _auth(Headers h, Map<String, String> p) throws JSONException {
		String digest = h.getFirst("X-Telmezo-Auth");
		if(digest == null || digest.isEmpty()) digest = p.get("X-Telmezo-Auth");
		return digest != null ? _userByDigest(digest) : null;
	}

	private JSONObject _requireAuth(Headers h, Map<String, String> p) throws JSONException {
		JSONObject user = _auth(h, p);
		if(user == null) throw _fail(401, "Authentication required");
		return user;
	}

	/** "key:sha1(key:secret:seconds):seconds", within the time window. */
	private JSONObject _userByDigest(String digest) throws JSONException {
		String[] parts = digest.split(":");
		if(parts.length != 3 || !parts[2].matches("\\d{1,12}")) return null;
		if(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(parts[2])) > DIGEST_WINDOW_SECONDS) return null;
		for(JSONObject user : _users.values()) {
			JSONObject key = user.getJSONObject("api_key");
			if(key.getString("key").equals(parts[0]))
				return _sha1(parts[0] + ":" + key.getString("secret") + ":" + parts[2]).equalsIgnoreCase(parts[1]) ? user : null;
		}
		return null;
	}

	/** "base64(identity):sha1(identity:password)", identity being the email or the username. */
	private JSONObject _userByAccountDigest(String digest) throws JSONException {
		String[] parts = digest.split(":");
		if(parts.length != 2) return null;
		String identity = new String(Base64.getMimeDecoder().decode(parts[0]), StandardCharsets.UTF_8);
		for(JSONObject user : _users.values())
			if(identity.equalsIgnoreCase(user.optString("email")) || identity.equalsIgnoreCase(user.optString("username")))
				return user.has("password") && _sha1(identity + ":" + user.getString("password")).equalsIgnoreCase(parts[1]) ? user : null;
		return null;
	}

	/********************************************************
	 * JSON views of the data
	 ********************************************************/

	private JSONObject _ownUser(JSONObject user) throws JSONException {
		JSONObject json = new JSONObject(user.toString());
		json.remove("password");
		return json;
	}

	private JSONObject _v2User(JSONObject user) throws JSONException {
		JSONObject image = user.optJSONObject("image");
		return new JSONObject(user, V2_USER_KEYS).put("image_original_url", image != null ? image.optString("large_url", null) : null);
	}

	private JSONObject _showJson(JSONObject show) throws JSONException {
		JSONObject json = new JSONObject(show.toString());
		json.remove("user_id");
		json.put("stats", new JSONObject().put("episodes", _showEpisodes(show, false).size()).put("followers", json.remove("followers")));
		return json.put("authors", new JSONArray().put(new JSONObject(_users.get(show.getInt("user_id")), AUTHOR_KEYS)));
	}

	private JSONObject _messageJson(JSONObject message) throws JSONException {
		return new JSONObject(message, MESSAGE_KEYS).put("author", new JSONObject(_users.get(message.getInt("user_id")), AUTHOR_KEYS));
	}

	/** Loudness points (0..1) of the episode at 100 even steps, in time order, shaped from its id. */
	private JSONObject _waveform(JSONObject episode) throws JSONException {
		int id = episode.getInt("episode_id");
		JSONArray points = new JSONArray();
		for(int i = 0; i < 100; i++)
			points.put(Math.round(Math.abs(Math.sin(i * 0.37 + id) * Math.cos(i * 0.05)) * 1000) / 1000.0);
		return new JSONObject().put("points", points);
	}

	/********************************************************
	 * Utilities
	 ********************************************************/

	private JSONObject _show(int id) {
		JSONObject show = _shows.get(id);
		if(show == null) throw _fail(404, "Show not found");
		return show;
	}

	private JSONObject _episode(int id) {
		JSONObject episode = _episodes.get(id);
		if(episode == null) throw _fail(404, "Episode not found");
		return episode;
	}

	private JSONObject _userWith(String field, String value) {
		for(JSONObject user : _users.values()) if(value.equalsIgnoreCase(user.optString(field))) return user;
		return null;
	}

	private static <K> Set<Integer> _set(Map<K, Set<Integer>> sets, K key) {
		return sets.computeIfAbsent(key, k -> new HashSet<>());
	}

	private Reply _injectedFailure(String key) {
		for(Iterator<Object[]> it = _failures.iterator(); it.hasNext();) {
			Object[] failure = it.next();
			if(key.startsWith((String) failure[0])) {
				if((Integer) failure[2] <= 1) it.remove(); else failure[2] = (Integer) failure[2] - 1;
				return _error((Integer) failure[1], "Injected failure");
			}
		}
		return null;
	}

	private static void _index(JSONArray items, String idKey, Map<Integer, JSONObject> into) throws JSONException {
		for(int i = 0; i < items.length(); i++) into.put(items.getJSONObject(i).getInt(idKey), items.getJSONObject(i));
	}

	private static Matcher _match(String regex, String key) {
		Matcher m = Pattern.compile(regex).matcher(key);
		return m.matches() ? m : null;
	}

	private static int _int(Matcher m, int group) { return Integer.parseInt(m.group(group)); }

	private static int _intParam(Map<String, String> p, String name, int fallback) {
		String value = p.get(name);
		return value != null && value.matches("\\d{1,9}") ? Integer.parseInt(value) : fallback;
	}

	private static Map<String, String> _params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		_form(exchange.getRequestURI().getRawQuery(), params);
		_form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		return params;
	}

	private static void _form(String encoded, Map<String, String> into) {
		if(encoded == null || encoded.isEmpty()) return;
		for(String pair : encoded.split("&")) {
			int i = pair.indexOf('=');
			into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
				i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static String _now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private static String _sha1(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for(byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch(Exception e) { throw new IllegalStateException(e); }
	}

	/** MPEG-2 Layer III frames (8 kbit/s, 16 kHz, mono: 36 bytes) with empty audio data: 36 ms of silence each. */
	private static byte[] _silentMp3(int frames) {
		byte[] data = new byte[frames * 36];
		for(int i = 0; i < data.length; i += 36) { data[i] = (byte) 0xFF; data[i + 1] = (byte) 0xF3; data[i + 2] = (byte) 0x18; data[i + 3] = (byte) 0xC0; }
		return data;
	}

	/** A plain square in a mid-tone colour taken from the name. */
	private static byte[] _png(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (name.hashCode() & 0x7F7F7F);
		for(int x = 0; x < 64; x++) for(int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String _readSeed() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream(SEED);
		if(in == null) in = new FileInputStream(new File("stubs/com/telmezo/stubserver/" + SEED));
		try(InputStream seed = in) { return new String(seed.readAllBytes(), StandardCharsets.UTF_8); }
	}

	private static Fail _fail(int status, String message) {
		try { return new Fail(status, new JSONObject().put("error", new JSONObject().put("code", status).put("message", message))); }
		catch(JSONException e) { throw new IllegalStateException(e); }
	}

	private static Reply _error(int status, String message) { return _json(status, _fail(status, message).body); }

	private static Reply _ok(String key, Object value) throws JSONException { return _json(200, new JSONObject().put(key, value)); }

	private static Reply _json(int status, JSONObject json) {
		return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply _redirect(String location) {
		Reply reply = new Reply(302, "text/plain", new byte[0]);
		reply.location = location;
		return reply;
	}

	private static Reply _html(int status, String title, String text) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
		return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
