/*
 * Sorts Facebook permission names into publish and read groups, based on whether each name is in a
 * fixed publish list. It also works out which requested permissions an access token still lacks
 * and builds a profile picture URL. getReadPermissions and getPublishPermissions each pass the
 * required list and then the optional list through filterPermissions. Callers then hand the
 * combined list to getMissingPermissions.
 */
package com.telmezo.custom.facebook;

import com.facebook.AccessToken;
import com.telmezo.data.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class FacebookUtil {

    // Publish permissions
    private static final String[] PUBLISH_PERMISSIONS = {
            "publish_actions",
            "ads_management",
            "create_event",
            "rsvp_event",
            "manage_friendlists",
            "manage_notifications",
            "manage_pages",
    };

    /**
     * Get image url.
     */
    public static String getImageUrl(String profileId) {
        return "https://graph.facebook.com/" + profileId + "/picture?width=400&height=400";
    }

    /**
     * Get read permissions.
     */
    public static List<String> getReadPermissions(List<String> requiredPermissions, List<String> optionalPermissions) {
        // Required entries come first, then optional ones. Duplicates are not removed, so a name
        // in both lists appears twice. The required list must not be null, because
        // filterPermissions iterates it directly.
        List<String> permissions = new ArrayList<String>();

        // Add required permissions
        permissions.addAll(filterPermissions(requiredPermissions, false));

        // Add optional permission
        if(optionalPermissions != null) {
            permissions.addAll(filterPermissions(optionalPermissions, false));
        }

        return permissions;
    }

    /**
     * Get publish permissions.
     */
    public static List<String> getPublishPermissions(List<String> requiredPermissions, List<String> optionalPermissions) {
        // Example: required ["email", "publish_actions"] with optional ["manage_pages"] gives
        // ["publish_actions", "manage_pages"], and "email" is left for the read list.
        List<String> permissions = new ArrayList<String>();

        // Add required permissions
        permissions.addAll(filterPermissions(requiredPermissions, true));

        // Add optional permission
        if(optionalPermissions != null) {
            permissions.addAll(filterPermissions(optionalPermissions, true));
        }

        return permissions;
    }

    /**
     * Get missing permissions.
     */
    public static List<String> getMissingPermissions(AccessToken accessToken, List<String> permissions) {
        List<String> missingPermissions;

        // With no token, or a token with no permission set, the input list itself is returned
        // rather than a new one, so changing the result also changes the caller's list.
        if(accessToken != null && accessToken.getPermissions() != null) {
            missingPermissions = new ArrayList<String>();

            // The input order is kept. Each name the token lacks is added once per time it appears
            // in the input.
            for(String permission : permissions) {
                if(!accessToken.getPermissions().contains(permission)) {
                    missingPermissions.add(permission);
                }
            }
        }
        else {
            missingPermissions = permissions;
        }

        return missingPermissions;
    }

    /**
     * Filter permissions by given access level.
     */
    public static List<String> filterPermissions(List<String> permissions, boolean publish) {
        List<String> filteredPermissions = new ArrayList<String>();

        for(String permission : permissions) {
            // An entry is kept when its presence in PUBLISH_PERMISSIONS equals the publish flag.
            // So "email" passes with publish=false, and "manage_pages" passes only with
            // publish=true.
            if(ArrayUtil.contains(PUBLISH_PERMISSIONS, permission) == publish) {
                filteredPermissions.add(permission);
            }
        }

        return filteredPermissions;
    }
}
