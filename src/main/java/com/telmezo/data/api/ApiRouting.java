/*
 * Turns route names into full URLs for the v2 API. A static table maps each allowed name to a path
 * template; route() looks up the name, prefixes the template with the base URL and passes the
 * result with the caller's params to UrlUtil.buildUrl. Templates mark path parts between colons,
 * such as :user_id:. Names missing from the table give null instead of a URL.
 */
package com.telmezo.data.api;

import com.telmezo.data.http.HttpRouting;
import com.telmezo.data.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Telmezo API HTTP Routing.
 */
public class ApiRouting implements HttpRouting {

    // Supported routes
    private static final Map<String, String> ROUTES = new HashMap<String, String>();

    // Private variables
    private final String _baseUrl;

    /**
     * Create a new API Routing.
     */
    public ApiRouting(String baseUrl) {
        // Placed directly in front of each template by plain string concatenation, with no
        // separator added.
        _baseUrl = baseUrl;
    }

    /**
     * Compute the HTTP path associated to the given route name and optional
     * params. Returns null if the route is not allowlisted.
     */
    @Override
    public String route(String route, Map<String, String> params) {
        // Only allowlisted routes are accepted
        if (!ROUTES.containsKey(route)) {
            // An unknown name, and also a null name since HashMap accepts null keys, returns null
            // here without throwing.
            return null;
        }

        // For example, "show" becomes the base URL plus "/v2/shows/:show_id:", which
        // UrlUtil.buildUrl then gets along with the params map.
        return UrlUtil.buildUrl(_baseUrl + ROUTES.get(route), params);
    }

    static {
        // The table is filled once when the class loads and is shared by every instance; a
        // repeated name would silently replace the earlier template.
        ROUTES.put("me", "/v2/me");
        ROUTES.put("user", "/v2/users/:user_id:");
        ROUTES.put("user_followings", "/v2/users/:user_id:/followings");
        ROUTES.put("user_followers", "/v2/users/:user_id:/followers");
        ROUTES.put("user_shows", "/v2/users/:user_id:/shows");
        ROUTES.put("user_favorites", "/v2/users/:user_id:/favorites");
        // Takes two user IDs, the follower and the followed user.
        ROUTES.put("user_follow", "/v2/users/:follower_id:/followings/:followed_id:");

        ROUTES.put("show", "/v2/shows/:show_id:");
        ROUTES.put("show_episodes", "/v2/shows/:show_id:/episodes");

        ROUTES.put("episode", "/v2/episodes/:episode_id:");
        // Identifies the episode by two permalinks rather than by an episode ID.
        ROUTES.put("episode_permalink", "/v2/episodes/:user_permalink:/:episode_permalink:");

        // Bulk sync routes live under /v2/sync, while the single-item route beside each one
        // addresses one show or episode of a user.
        ROUTES.put("favorite_shows_sync", "/v2/sync/users/:user_id:/favorites");
        ROUTES.put("favorite_show", "/v2/users/:user_id:/favorites/:show_id:");

        ROUTES.put("bookmark_episodes_sync", "/v2/sync/users/:user_id:/bookmarks");
        ROUTES.put("bookmark_episode", "/v2/users/:user_id:/bookmarks/:episode_id:");

        ROUTES.put("like_episodes_sync", "/v2/sync/users/:user_id:/likes");
        ROUTES.put("like_episode", "/v2/users/:user_id:/likes/:episode_id:");

        ROUTES.put("plays_episodes_sync", "/v2/sync/users/:user_id:/plays");
        ROUTES.put("plays_episode", "/v2/users/:user_id:/plays/:episode_id:");

        ROUTES.put("episode_likes", "/v2/episodes/:episode_id:/likes");

        ROUTES.put("episode_messages", "/v2/episodes/:episode_id:/messages");
        ROUTES.put("episode_message", "/v2/episodes/:episode_id:/messages/:message_id:");

        ROUTES.put("episode_chapters", "/v2/episodes/:episode_id:/chapters");

        ROUTES.put("blocked_user", "/v2/users/:user_id:/blocks/:blocked_id:");
        ROUTES.put("blocked_users", "/v2/users/:user_id:/blocks");

        // The only template outside the /v2 prefix.
        ROUTES.put("oauth_token", "/oauth2/token");
        ROUTES.put("oauth_redirect", "/v2/auth/sso");

        ROUTES.put("deeplink", "/v2/deeplink");
        ROUTES.put("search", "/v2/search");

        ROUTES.put("channels_sync", "/v2/sync/channels");
        ROUTES.put("channel_episodes", "/v2/channels/:channel_id:/items");

        ROUTES.put("statistics_plays", "/v2/statistics/plays");
        ROUTES.put("statistics_stops", "/v2/statistics/stops");

        ROUTES.put("explore_lists", "/v2/explore/lists");
        ROUTES.put("explore_list", "/v2/explore/lists/:list_id:");
        ROUTES.put("explore_list_items", "/v2/explore/lists/:list_id:/items");

        ROUTES.put("newsfeed", "/v2/users/:user_id:/newsfeed");

        // Both notification routes are scoped to one user through :user_id:.
        ROUTES.put("notifications_sync", "/v2/sync/users/:user_id:/notifications");
        ROUTES.put("notifications_mark_read", "/v2/users/:user_id:/notifications/read");
    }
}
