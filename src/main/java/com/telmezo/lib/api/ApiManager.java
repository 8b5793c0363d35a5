/*
 * Turns account, episode, message and app-data actions into REST calls on ApiClient, each
 * returning an ApiFuture whose body is read by a parser chosen per call: one entity under a named
 * key, a list, a pager, a redirect target or a waveform. Two clients share the consumer key, user
 * agent and culture. _client carries normal traffic, and _httpForcedClient serves endpoints that
 * must use plain HTTP. Authentication is held on _client, and some calls also attach
 * _unauthCallback, which posts an event on the EventBus when the server answers 401 or 403.
 */
package com.telmezo.lib.api;

import com.telmezo.android.http.HttpHost;
import com.telmezo.android.http.params.BasicHttpParams;
import com.telmezo.android.http.params.HttpParams;
import com.telmezo.lib.api.parser.ApiResponseEntityParser;
import com.telmezo.lib.api.parser.ApiResponseListParser;
import com.telmezo.lib.api.parser.ApiResponsePagerParser;
import com.telmezo.lib.api.parser.ApiResponseRedirectParser;
import com.telmezo.lib.api.parser.ApiResponseWaveformParser;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.GoogleAuthToken;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.api.resources.UserApplicationData;
import com.telmezo.lib.auth.AuthAccount;
import com.telmezo.lib.auth.AuthKey;
import com.telmezo.lib.config.UserConfig;
import com.telmezo.lib.events.UserUnauthenticatedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This class implements the API actions logic, on top of ApiClient.
 */
public class ApiManager {
	
	/**
	 * Main client, and the only holder of the auth key that getAuthentication and
	 * setAuthentication read and write.
	 */
	private final ApiClient   _client;
	/**
	 * Consumer key kept after construction so publishEpisodeMessage can send it as app_id.
	 */
	private final String      _apiAppId;
	private final HttpHost    _searchHost;
	private final HttpHost    _waveformHost;
	private final UserConfig  _userConfig;
	/**
	 * Shared failure listener, attached with notify only to calls whose rejection should end the
	 * session.
	 */
	private final ApiCallback _unauthCallback;
	private final HttpRouteBuilder _routeBuilder;
	/**
	 * Either a separate plain-HTTP client or the very same object as _client, depending on the API
	 * host's scheme.
	 */
	private final ApiClient   _httpForcedClient;

	
	/**
	 * Both clients take the culture from userConfig once, here. When apiHost's scheme is https in
	 * any letter case, a second client targets the same host name on port 80 over http. Otherwise
	 * _httpForcedClient is simply _client, so code must allow for both fields being one object.
	 */
	public ApiManager(EventBus bus, HttpHost apiHost, HttpHost wwwHost, HttpHost searchHost, HttpHost waveformHost, String userAgent, String consumerKey, UserConfig userConfig) {
		_client = new ApiClient(apiHost, userAgent, consumerKey).setCulture(userConfig.getCulture());
		_apiAppId = consumerKey;
		_userConfig = userConfig;
		_searchHost = searchHost;
		_waveformHost = waveformHost;
		_unauthCallback = _createUnauthCallback(bus);
		_routeBuilder = new HttpRouteBuilder(apiHost, wwwHost);
		
		// Create an additional client instance to ensure that the HTTP protocol is used (and not HTTPS) while
		// calling methods which strictly requires it
		if("https".equals(apiHost.getSchemeName().toLowerCase()))
			_httpForcedClient = new ApiClient(new HttpHost(apiHost.getHostName(), 80, "http"), userAgent, consumerKey).setCulture(userConfig.getCulture());
		else
			_httpForcedClient = _client;
	}

	/**
	 * Expose authentication digest
	 */
	public AuthKey getAuthentication() {
		return _client.getAuth();
	}
	public ApiManager setAuthentication(AuthKey authentication) {
		// Only _client receives the key. When the constructor built a separate forced-HTTP client,
		// that client is not updated here.
		_client.setAuth(authentication);
		return this;
	}
	
	/**
	 * Expose route builder instance
	 */
	public HttpRouteBuilder getRouteBuilder() {
		return _routeBuilder;
	}
	
	/**
	 * User
	 */
	public ApiFuture<User> loginWithTelmezo(AuthKey auth) {
		Map<String, String> headers = new HashMap<String, String>();
		// The digest comes from the key passed in, not from the stored authentication, and this
		// method does not store the key. Callers that want later calls authenticated must call
		// setAuthentication themselves.
		headers.put("X-Telmezo-Auth", auth.generateDigest());
		
		return _client.get("/whoami", null, headers, new ApiResponseEntityParser<User>(User.PARSER, "user"));
	}

	public ApiFuture<User> loginWithTelmezo(String emailOrUsername, String password) {
		// Account credentials are reduced to a digest and sent in a header rather than as plain
		// request parameters.
		AuthAccount auth = new AuthAccount(emailOrUsername, password);
		
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-Telmezo-Account", auth.generateDigest());
		headers.put("X-Telmezo-Auth", null);

		return _client.get("/whoami", null, headers, new ApiResponseEntityParser<User>(User.PARSER, "user"));
	}
	
	public ApiFuture<User> signupWithTelmezo(String fullname, String email, String password) {
		List<Entry<String, Object>> params = new ArrayList<Entry<String, Object>>(2);
		params.add(new ApiParam("fullname", fullname));
		params.add(new ApiParam("email", email));
		params.add(new ApiParam("password", password));
		
		// Email signup POSTs to /users and reads the created User from the "user" key.
		return _client.post("/users", params, new ApiResponseEntityParser<User>(User.PARSER, "user"));
	}

	/**
	 * Social login variants PUT to a /connect route, while signup variants POST to a /signup
	 * route. Each sends only the provider token(s) and parses the User from the "user" key.
	 */
	public ApiFuture<User> loginWithFacebook(String facebookToken) {
		List<Entry<String, Object>> params = new ArrayList<Entry<String, Object>>(1);
		params.add(new ApiParam("access_token", facebookToken));
		
		return _client.put("/facebook/connect", params, new ApiResponseEntityParser<User>(User.PARSER, "user"));
	}

	public ApiFuture<User> signupWithFacebook(String facebookToken) {
		List<Entry<String, Object>> params = new ArrayList<Entry<String, Object>>(1);
		params.add(new ApiParam("access_token", facebookToken));
		
		return _client.post("/facebook/signup", params, new ApiResponseEntityParser<User>(User.PARSER, "user"));
	}

	/**
	 * Twitter needs both the token and its secret, sent as two separate parameters.
	 */
	public ApiFuture<User> loginWithTwitter(String twitterToken, String twitterTokenSecret) {
		List<Entry<String, Object>> params = new ArrayList<Entry<String, Object>>(2);
		params.add(new ApiParam("token", twitterToken));
		params.add(new ApiParam("token_secret", twitterTokenSecret));
		
		return _client.put("/twitter/connect", params, new ApiResponseEntityParser<User>(User.PARSER, "user"));
	}

    public ApiFuture<User> loginWithGoogle(GoogleAuthToken accessToken) {
        List<Entry<String, Object>> params = new ArrayList<Entry<String, Object>>(2);
        // Only the raw token string leaves the GoogleAuthToken wrapper.
        params.add(new ApiParam("access_token", accessToken.getToken()));

        return _client.put("/google/connect", params, new ApiResponseEntityParser<User>(User.PARSER, "user"));
    }

    public ApiFuture<User> signupWithGoogle(GoogleAuthToken auth) {
        List<Entry<String, Object>> params = new ArrayList<Entry<String, Object>>(1);
        params.add(new ApiParam("access_token", auth.getToken()));

        return _client.post("/google/signup", params, new ApiResponseEntityParser<User>(User.PARSER, "user"));
    }

	public ApiFuture<User> signupWithTwitter(String twitterToken, String twitterTokenSecret) {
		List<Entry<String, Object>> params = new ArrayList<Entry<String, Object>>(2);
		params.add(new ApiParam("token", twitterToken));
		params.add(new ApiParam("token_secret", twitterTokenSecret));
		
		return _client.post("/twitter/signup", params, new ApiResponseEntityParser<User>(User.PARSER, "user"));
	}
	
	/**
	 * Episode
	 */
	public ApiFuture<Episode> getEpisode(int episodeId) {
		// A 401 or 403 on this fetch is reported through the unauth callback.
		return _client.get("/episode/" + episodeId, new ApiResponseEntityParser<Episode>(Episode.PARSER, "episode"))
			.notify(_unauthCallback);
	}
	
	/**
	 * Returns the stream location from the server's redirect instead of the stream itself. The
	 * offset is sent as its decimal string, so 90 becomes "90", and preroll is switched off.
	 */
	public ApiFuture<String> getEpisodeShoutcastStreamingUrl(int episodeId, int offset, String referrer) {
		List<Entry<String, Object>> params = new ArrayList<Entry<String, Object>>(5);
		params.add(new ApiParam("force_http", "true"));
		params.add(new ApiParam("preroll", "false"));
		params.add(new ApiParam("offset", "" + offset));
		params.add(new ApiParam("Referrer", referrer));
		
		// Inject authentication. A request carrying the digest keeps the API host's own scheme
		// instead of the forced plain HTTP one, so the digest is not sent in the clear.
		AuthKey auth = getAuthentication();
		// Without authentication the request goes through the forced plain-HTTP client.
		ApiClient client = _httpForcedClient;
		if(auth != null) {
			// Here the digest travels as a request parameter in the params list, unlike the login
			// calls, which put it in a header.
			params.add(new ApiParam("X-Telmezo-Auth", auth.generateDigest()));
			client = _client;
		}
		
		// Interceptor server response (because we need to capture the redirect
		// URL instead of following it)
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setBooleanParameter(ApiRedirectStrategy.PARAM_DO_NOT_FOLLOW, true);
		
		// The call passes no extra headers. The redirect parser yields the captured location as a
		// String.
		return client.get("/listen/episode/" + episodeId + "/shoutcast", params, null, httpParams, new ApiResponseRedirectParser());
	}

	public ApiFuture<String> getEpisodePrerollUrl(int episodeId) {
		// Interceptor server response (because we need to capture the redirect
		// URL instead of following it)
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setBooleanParameter(ApiRedirectStrategy.PARAM_DO_NOT_FOLLOW, true);
		
		// Always uses the forced plain-HTTP client with no parameters and no digest, and attaches
		// no unauth callback.
		return _httpForcedClient.get("/episode/" + episodeId + "/preroll/download", null, null, httpParams, new ApiResponseRedirectParser());
	}
	
	public ApiFuture<ApiPager<Episode>> getShowEpisodes(int showId, int page, boolean includePrivate) {
		List<Entry<String, Object>> params = new ArrayList<Entry<String, Object>>(1);
		params.add(new ApiParam("page", page));
		// Page size is fixed at 25, so page picks which block of 25 episodes is returned.
		params.add(new ApiParam("max_per_page", 25));
		
		String method = "/show/" + showId + "/episodes";
		// For example, showId 7 with includePrivate set yields "/show/7/episodes/all", and without
		// it "/show/7/episodes".
		if(includePrivate)
			method += "/all";
		
		return _client.get(method, params, new ApiResponsePagerParser<Episode>(Episode.PARSER));
	}

	public ApiFuture<Object> likeEpisode(int episodeId) {
		// Like and unlike share one path and differ only in HTTP verb (PUT vs DELETE).
		return _client.put("/episode/" + episodeId + "/like").notify(_unauthCallback);
	}
	
	public ApiFuture<Object> unlikeEpisode(int episodeId) {
		return _client.delete("/episode/" + episodeId + "/like").notify(_unauthCallback);
	}
	
	public ApiFuture<Object> followUser(int userId) {
		return _client.post("/user/" + userId + "/fans").notify(_unauthCallback);
	}
	
	/**
	 * Unfollowing addresses the fan entry by its own id under the user, so both ids are required.
	 */
	public ApiFuture<Object> unfollowUser(int userId, int fansId) {
		return _client.delete("/user/" + userId + "/fans/" + fansId).notify(_unauthCallback);
	}
	
	// Load waveform for a specific episode.
	public ApiFuture<double[]> getEpisodeWaveform(int episodeId) {
		ApiFuture<double[]> future;

		// The route format depends on the host name. For episode 42, a host whose name starts with
		// "api." gets "/episode/42/waveform", and any other host gets "/episode_42.gz.json".
		if(_waveformHost.getHostName().startsWith("api.")) {
			// The request is addressed to _waveformHost rather than the API host, and no unauth
			// callback is attached.
			future = _client.get(_waveformHost, "/episode/" + episodeId + "/waveform", null, null,
				new ApiResponseWaveformParser(), null);
		}
		else {
			future = _client.get(_waveformHost, "/episode_" + episodeId + ".gz.json", null, null,
				new ApiResponseWaveformParser(), null);
		}
		
		return future;
		
	}
	
	/**
	 * Messages
	 */
	public ApiFuture<EpisodeMessage> publishEpisodeMessage(int episodeId, String message, String localId) {
		List<Entry<String, Object>> params = new ArrayList<Entry<String, Object>>(2);
		params.add(new ApiParam("text", message));
		// app_id is the consumer key given to the constructor.
		params.add(new ApiParam("app_id", _apiAppId));
		params.add(new ApiParam("local_id", localId));
		
		return _client.post("/episode/" + episodeId + "/messages", params, new ApiResponseEntityParser<EpisodeMessage>(EpisodeMessage.PARSER, "message"));
	}
	
	public ApiFuture<List<EpisodeMessage>> getEpisodeMessages(int episodeId, String lastId, int maxItems) {
		List<Entry<String, Object>> params = new ArrayList<Entry<String, Object>>(2);
		params.add(new ApiParam("limit", maxItems));
		// When lastId is null, last_id is left out, while limit is always sent.
		if(lastId != null)
			params.add(new ApiParam("last_id", lastId));
		
		// The response is read as a list under the "messages" key.
		return _client.get("/episode/" + episodeId + "/messages", params, new ApiResponseListParser<EpisodeMessage>(EpisodeMessage.PARSER, "messages"));
	}
	
	public ApiFuture<Object> deleteEpisodeMessage(int episodeId, int messageId) {
		// Failures with 401 or 403 trigger the unauth callback.
		return _client.delete("/episode/" + episodeId + "/message/" + messageId).notify(_unauthCallback);
	}
	
	/**
	 * User App Data
	 */
	public ApiFuture<UserApplicationData> getUserApplicationData(int applicationId) {
		// Defaults to a normal request without the cache-busting parameter.
		return getUserApplicationData(applicationId, false);
	}
	
	public ApiFuture<UserApplicationData> getUserApplicationData(int applicationId, boolean forceRefresh) {
		String url = "/store/application/" + applicationId + "/data";
		List<Entry<String, Object>> params = new ArrayList<Entry<String, Object>>(1);
		
		// Add a cache buster param if a refresh is requested
		if(forceRefresh == true) {
			// The current epoch milliseconds make each refreshed URL differ from the last, so a
			// cache cannot serve the earlier response. Without forceRefresh the params list stays
			// empty.
			params.add(new ApiParam("dc", new Date().getTime()));
		}
		
		return _client.get(url, params, new ApiResponseEntityParser<UserApplicationData>(UserApplicationData.PARSER, "data"));
	}
	
	/**
	 * Util methods
	 */
	private ApiCallbackBase _createUnauthCallback(final EventBus bus) {
		return new ApiCallbackBase<Object>() {
			@Override
			public void onFailure(ApiError error) {
				// Notify that the user is no longer authenticated
				if(error.getStatusCode() == 403 || error.getStatusCode() == 401) {
					bus.post(new UserUnauthenticatedEvent());
				}
			}
		};
	}
	
}
