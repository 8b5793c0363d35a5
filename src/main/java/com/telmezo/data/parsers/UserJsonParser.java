/*
 * Builds a User from the API's user JSON. DECODER requires user_id and fills every other field,
 * falling back to null for strings, 0 for counts and false for flags when a key is missing or JSON
 * null. PARSER adapts DECODER to the ApiResponseJsonParser type by passing its object straight
 * through.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.User;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonParser {
    public static final JsonEncoder<User> ENCODER = new JsonEncoder<User>() {};
    
    public static final JsonDecoder<User> DECODER = new JsonDecoder<User>() {
        @Override
        public User decode(JSONObject json) throws JSONException {
            try {
                // user_id is the only required key: getInt throws JSONException when it is missing
                // or not numeric, and the catch below rewraps it.
                User result = new User(json.getInt("user_id"));
                // isNull is true for absent keys as well as explicit null, so each optional field
                // gets its default either way, e.g. {"user_id":7} yields user 7 with a null name
                // and zero counts.
                result.setFullname((!json.isNull("fullname")) ? json.getString("fullname") : null);
                result.setDescription((!json.isNull("description")) ? json.getString("description") : null);
                result.setSiteUrl((!json.isNull("site_url")) ? json.getString("site_url") : null);
                result.setContactEmail((!json.isNull("contact_email")) ? json.getString("contact_email") : null);
                result.setWebsiteUrl((!json.isNull("website_url")) ? json.getString("website_url") : null);
                result.setTwitterUsername((!json.isNull("twitter_username")) ? json.getString("twitter_username") : null);
                result.setFacebookPermalink((!json.isNull("facebook_permalink")) ? json.getString("facebook_permalink") : null);
                result.setImageOriginalUrl((!json.isNull("image_original_url")) ? json.getString("image_original_url") : null);
                // Counts fall back to 0, so a missing count reads the same as a real zero.
                result.setFollowersCount((!json.isNull("followers_count")) ? json.getInt("followers_count") : 0);
                result.setFollowingsCount((!json.isNull("followings_count")) ? json.getInt("followings_count") : 0);
                result.setKind((!json.isNull("kind")) ? json.getString("kind") : null);
                result.setPlan((!json.isNull("plan")) ? json.getString("plan") : null);
                // Flags default to false when absent or null.
                result.setIsFollowingYou((!json.isNull("is_following_you")) ? json.getBoolean("is_following_you") : false);
                result.setYouAreFollowing((!json.isNull("you_are_following")) ? json.getBoolean("you_are_following") : false);
                result.setVerified((!json.isNull("verified")) ? json.getBoolean("verified") : false);
                result.setBirthday((!json.isNull("birthday")) ? json.getString("birthday") : null);
                // Upper-casing with Locale.ENGLISH keeps the result independent of the device
                // locale, e.g. "female" becomes "FEMALE" even under a Turkish locale, where "i"
                // would otherwise map to a dotted capital.
                result.setGender((!json.isNull("gender")) ? json.getString("gender").toUpperCase(Locale.ENGLISH) : null);
                
                return result;
            }
            catch (JSONException e) {
                // Rewrapped with a user-specific prefix; only the message survives, not the cause.
                throw new JSONException("Unable to parse user JSON: " + e.getMessage());
            }
        }
    };
    
    public static final ApiResponseJsonParser<User> PARSER = new ApiResponseJsonParser<User>() {
        @Override
        public User parse(JSONObject json) throws JSONException {
            // No extra unwrapping is done, so the object passed in must already be the user object
            // itself.
            return DECODER.decode(json);
        }
    };
}
