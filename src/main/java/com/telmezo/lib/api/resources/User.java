package com.telmezo.lib.api.resources;

import android.annotation.SuppressLint;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;
import com.telmezo.lib.auth.AuthKey;
import com.telmezo.data.util.ArrayUtil;
import com.telmezo.lib.util.DateUtil;
import com.telmezo.lib.util.JSONUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * Two users are equal exactly when their user IDs match. Date fields are stored as strings and
 * parsed on each read.
 */
public class User extends Model implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public static final int FULLNAME_MIN_LENGTH = 1;
    public static final int FULLNAME_MAX_LENGTH = 30;
    public static final int DESCRIPTION_MAX_LENGTH = 180;
    public static final String FB_PERMISSION_EMAIL = "email";
    public static final String FB_PERMISSION_PUBLISH_ACTIONS = "publish_actions";
    public static final String FB_PERMISSION_PUBLIC_PROFILE = "public_profile";

    public static final ApiResponseJsonParser<User> PARSER = new ApiResponseJsonParser<User>() {
        @Override
        public User parse(JSONObject data) {
            return User.createFromJson(data);
        }
    };

    /**
     * Set only in the constructor. equals compares this field alone.
     */
    private final int _user_id;
    private String _username;
    private String _fullname;
    private String _description;
    private String _createdAt;
    private String _siteUrl;
    private Image _image;
    private AuthKey _authKey;
    private UserActions _userActions;
    private PremiumProfile _premiumProfile;
    private UserOccupation _occupation;
    private String _fbUserId;
    private String _fbAuthToken;
    private String _fbAuthTokenExpiresAt;
    /**
     * The parser never leaves this null; it writes an empty array when fb_permissions is absent.
     */
    private String[] _fbPermissions;
    private String _twAuthToken;
    private String _twAuthTokenSecret;
    private String _ytUserId;
    private String _ytAuthToken;
    private String _goUserId;
    private String _goAuthToken;
    private String _twitterUsername;
    private String _ihr_enabled_at;
    private String _ihr_terms_accepted_at;
    private boolean _ihr_talent;
    private String _contactEmail;
    private String _websiteUrl;
    private String _profileName;
    private String _location;
    /**
     * Boxed Floats so that an absent coordinate stays null and is not confused with 0.0.
     */
    private Float _locationLatitude;
    private Float _locationLongitude;
    private String _birthday;
    private UserStatistics _stats;
    private String _facebookPermalink;
    private boolean _fan;
    private boolean _verified;
    private EpidemicSound _epidemicSound;
    private UserStorage _storage;

    /**
     * Instantiates a new user.
     * 
     * @param id
     *            User ID
     */
    public User (int id) {
        _user_id = id;
    }

    /**
     * @return the id of the user
     */
    public int getUserId () {
        return _user_id;
    }

    /**
     * @param fullname
     *            The fullname of the user
     */
    public void setFullname (String fullname) {
        _fullname = fullname;
    }

    /**
     * @return the fullname of the user
     */
    public String getFullname () {
        return _fullname;
    }

    /**
     * @param username
     *            The username of the user
     */
    public void setUsername (String username) {
        _username = username;
    }

    /**
     * @return the username of the user
     */
    public String getUsername () {
        return _username;
    }

    /**
     * @param createdAt
     *            The created-at ISO date of the user
     */
    public void setCreatedAt (String createdAt) {
        _createdAt = createdAt;
    }

    /**
     * @param createdAt
     *            The created at date of the user
     */
    public void setCreatedAt (Date createdAt) {
        // A null date clears the field. Otherwise the Date is formatted as local time, while
        // getCreatedAt parses the string as UTC.
        _createdAt = (createdAt != null) ? DateUtil.formatISODateTimeLocal(createdAt) : null;
    }

    /**
     * @return the date when the user has been registered (NOTE: the provided date is a UTC date)
     */
    public Date getCreatedAt () {
        return (_createdAt != null) ? DateUtil.parseISODateTimeUTC(_createdAt) : null;
    }

    /**
     * @return the site url
     */
    public String getSiteUrl () {
        return _siteUrl;
    }

    /**
     * @param siteUrl
     */
    public void setSiteUrl (String siteUrl) {
        _siteUrl = siteUrl;
    }

    /**
     * @param description
     *            The description of the user
     */
    public void setDescription (String description) {
        _description = description;
    }

    /**
     * @return the description of the user
     */
    public String getDescription () {
        return _description;
    }

    /**
     * @param image
     *            The image of the user
     */
    public void setImage (Image image) {
        _image = image;
    }

    /**
     * @return the image of the user
     */
    public Image getImage () {
        return _image;
    }

    /**
     * @param occupation
     *            The occupation of the user
     */
    public void setOccupation (UserOccupation occupation) {
        _occupation = occupation;
    }

    /**
     * @return the occupation of the user
     */
    public UserOccupation getOccupation () {
        return _occupation;
    }

    /**
     * @param authKey
     */
    public void setAuthKey (AuthKey authKey) {
        _authKey = authKey;
    }

    /**
     * @return the authentication key of the user
     */
    public AuthKey getAuthKey () {
        return _authKey;
    }

    /**
     * @return the premiumProfile of the user
     */
    public PremiumProfile getPremiumProfile () {
        return _premiumProfile;
    }

    /**
     * @return the userAction of the user
     */
    public UserActions getUserActions () {
        return _userActions;
    }

    /**
     * @return the facebook id
     */
    public String getFbUserId () {
        return _fbUserId;
    }

    /**
     * @param fbUserId
     */
    public void setFbUserId (String fbUserId) {
        _fbUserId = fbUserId;
    }

    /**
     * @return the facebook auth token
     */
    public String getFbAuthToken () {
        return _fbAuthToken;
    }

    /**
     * @param fbAuthToken
     */
    public void setFbAuthToken (String fbAuthToken) {
        _fbAuthToken = fbAuthToken;
    }

    /**
     * @return the date when the facebook auth token expire
     */
    public String getFbAuthTokenExpiresAt () {
        return _fbAuthTokenExpiresAt;
    }

    /**
     * @param fbAuthTokenExpiresAt
     */
    public void setFbAuthTokenExpiresAt (String fbAuthTokenExpiresAt) {
        _fbAuthTokenExpiresAt = fbAuthTokenExpiresAt;
    }

    /**
     * @return true if the user has a non-expired Facebook auth token, otherwise false
     */
    public boolean isFacebookConnected () {
        // A token with no expiry string counts as never expiring.
        Date expiresAt = _fbAuthTokenExpiresAt != null ? DateUtil.parseISODateTimeUTC(_fbAuthTokenExpiresAt) : null;

        // The comparison is strict, so a token whose expiry equals the current millisecond already
        // counts as expired. A missing token always gives false.
        return _fbAuthToken != null && (expiresAt == null || (expiresAt.getTime() > System.currentTimeMillis()));
    }

    /**
     * @return true if user's facebook account has the given permission, false otherwise.
     */
    public boolean hasFbPermission (String permission) {
        return hasFbPermissions(new String[] { permission });
    }

    /**
     * @return true if user's facebook account has all the given permissions, false otherwise.
     */
    public boolean hasFbPermissions (String[] permissions) {
        // This check runs first. A user with no stored permissions gets false even for an empty
        // request, and only a user with at least one permission gets true for a null or empty
        // request.
        if (_fbPermissions == null || _fbPermissions.length == 0) {
            return false;
        }

        if (permissions == null || permissions.length == 0) {
            return true;
        }

        // Every requested permission must be present; one missing entry gives false.
        for (String permission : permissions) {
            if (!ArrayUtil.contains(_fbPermissions, permission)) {
                return false;
            }
        }

        return true;
    }

    /**
     * @return the twitter auth token
     */
    public String getTwAuthToken () {
        return _twAuthToken;
    }

    /**
     * @param twAuthToken
     */
    public void setTwAuthToken (String twAuthToken) {
        _twAuthToken = twAuthToken;
    }

    /**
     * @return the twitter auth token secret
     */
    public String getTwAuthTokenSecret () {
        return _twAuthTokenSecret;
    }

    /**
     * @param twAuthTokenSecret
     */
    public void setTwAuthTokenSecret (String twAuthTokenSecret) {
        _twAuthTokenSecret = twAuthTokenSecret;
    }

    /**
     * @return true if the user has a Twitter token and secret, otherwise false
     */
    public boolean isTwitterConnected () {
        // Both the token and the secret must be non-null; either one alone counts as not
        // connected.
        return _twAuthToken != null && _twAuthTokenSecret != null;
    }

    /**
     * @return the Youtube user id
     */
    public String getYtUserId () {
        return _ytUserId;
    }

    /**
     * @param ytUserId
     */
    public void setYtUserId (String ytUserId) {
        _ytUserId = ytUserId;
    }

    /**
     * @return the Youtube token
     */
    public String getYtAuthToken () {
        return _ytAuthToken;
    }

    /**
     * @param ytAuthToken
     */
    public void setYtAuthToken (String ytAuthToken) {
        _ytAuthToken = ytAuthToken;
    }

    /**
     * @return true if the user has a Youtube account connected, otherwise false
     */
    public boolean isYoutubeConnected () {
        return _ytAuthToken != null;
    }

    /**
     * @return the Google+ user id
     */
    public String getGoUserId () {
        return _goUserId;
    }

    /**
     * @param goUserId
     */
    public void setGoUserId (String goUserId) {
        _goUserId = goUserId;
    }

    /**
     * @return the Google+ token
     */
    public String getGoAuthToken () {
        return _goAuthToken;
    }

    /**
     * @param goAuthToken
     */
    public void setGoAuthToken (String goAuthToken) {
        _goAuthToken = goAuthToken;
    }

    /**
     * @return true if the user has a Google+ account connected, otherwise false
     */
    public boolean isGoogleConnected () {
        return _goAuthToken != null;
    }

    /**
     * @param twitterUsername
     */
    public void setTwitterUsername (String twitterUsername) {
        _twitterUsername = twitterUsername;
    }

    /**
     * @return the Twitter username
     */
    public String getTwitterUsername () {
        return _twitterUsername;
    }

    /**
     * IheartRadio enablement
     * 
     * @param iheartEnabledAt
     */
    public void setIhrEnabledAt (String iheartEnabledAt) {
        _ihr_enabled_at = iheartEnabledAt;
    }

    public void setIhrEnabledAt (Date iheartEnabledAt) {
        _ihr_enabled_at = (iheartEnabledAt != null) ? DateUtil.formatISODateTimeLocal(iheartEnabledAt) : null;
    }

    public Date getIhrEnabledAt () {
        return (_ihr_enabled_at != null) ? DateUtil.parseISODateTimeUTC(_ihr_enabled_at) : null;
    }

    public boolean isIhrEnabled () {
        // Only checks that the string is present and never parses it, so a malformed value still
        // counts as enabled.
        return _ihr_enabled_at != null;
    }

    /**
     * IheartRadio _talent flag
     * 
     * @param ihrTalent
     */
    public void setIhrTalent (boolean ihrTalent) {
        _ihr_talent = ihrTalent;
    }

    /**
     * @return get the iheartRadio _talent flag
     */
    public boolean isIhrTalent () {
        return _ihr_talent;
    }

    /**
     * IheartRadio terms acceptance
     * 
     * @param iheartTermsAcceptedAt
     */
    public void setIhrTermsAcceptedAt (String iheartTermsAcceptedAt) {
        _ihr_terms_accepted_at = iheartTermsAcceptedAt;
    }

    public void setIhrTermsAcceptedAt (Date iheartTermsAcceptedAt) {
        _ihr_terms_accepted_at = (iheartTermsAcceptedAt != null) ? DateUtil.formatISODateTimeLocal(iheartTermsAcceptedAt) : null;
    }

    public Date getIhrTermsAcceptedAt () {
        return (_ihr_terms_accepted_at != null) ? DateUtil.parseISODateTimeUTC(_ihr_terms_accepted_at) : null;
    }

    public boolean hasAcceptedIhrTerms () {
        // Like isIhrEnabled, this only checks that the string is present.
        return _ihr_terms_accepted_at != null;
    }

    /**
     * @param stats
     *            UserStatistics of the user
     */
    public void setStatistics (UserStatistics stats) {
        _stats = stats;
    }

    /**
     * @return the statistics of the user
     */
    public UserStatistics getStatistics () {
        return _stats;
    }

    /**
     * Contact info
     */
    public String getContactEmail () {
        return _contactEmail;
    }

    public void setContactEmail (String contactEmail) {
        _contactEmail = contactEmail;
    }

    public String getWebsiteUrl () {
        return _websiteUrl;
    }

    public void setWebsiteUrl (String websiteUrl) {
        this._websiteUrl = websiteUrl;
    }

    public String getProfileName () {
        return _profileName;
    }

    public void setProfileName (String profileName) {
        this._profileName = profileName;
    }

    /**
     * The name and both coordinates are always replaced together; either coordinate may be null.
     */
    public void setLocation (String location, Float latitude, Float longitude) {
        _location = location;
        _locationLatitude = latitude;
        _locationLongitude = longitude;
    }

    public String getLocation () {
        return _location;
    }

    public Float getLocationLatitude () {
        return _locationLatitude;
    }

    public Float getLocationLongitude () {
        return _locationLongitude;
    }

    public void setBirthday (String birthday) {
        _birthday = birthday;
    }

    public void setBirthday (Date birthday) {
        // Holds a date only, with no time part, and is formatted and parsed as local time on both
        // sides.
        _birthday = (birthday != null) ? DateUtil.formatISODateLocal(birthday) : null;
    }

    public Date getBirthday () {
        return (_birthday != null) ? DateUtil.parseISODateLocal(_birthday) : null;
    }

    public void setFacebookPermalink (String facebookPermalink) {
        _facebookPermalink = facebookPermalink;
    }

    public String getFacebookPermalink () {
        return _facebookPermalink;
    }

    public boolean getFan () {
        return _fan;
    }

    public void setFan (boolean fan) {
        _fan = fan;
    }

    public boolean isVerified () {
        return _verified;
    }

    public void setVerified (boolean verified) {
        _verified = verified;
    }

    public boolean isEpidemicSoundEnabled () {
        // A null epidemic sound object means disabled.
        return _epidemicSound != null && _epidemicSound.isEnabled();
    }

    public EpidemicSound getEpidemicSound () {
        return _epidemicSound;
    }

    public void setEpidemicSound (EpidemicSound epidemicSound) {
        _epidemicSound = epidemicSound;
    }

    /**
     * A user with no premium profile counts as not pro.
     */
    public boolean isPro () {
        return getPremiumProfile() != null && !getPremiumProfile().isFree();
    }

    public UserStorage getStorage () {
        return _storage;
    }

    public void setStorage (UserStorage storage) {
        _storage = storage;
    }

    /**
     * Check if two Users are the same, based on the user ID
     */
    @Override
    public boolean equals (Object o) {
        // Anything that is not a User, including null, is unequal.
        return (o instanceof User) && equals((User) o);
    }

    /**
     * Check if two Users are the same, based on the user ID
     */
    public boolean equals (User o) {
        return o != null && getUserId() == o.getUserId();
    }

    /**
     * The user ID, as equals compares it
     */
    @Override
    public int hashCode () {
        return getUserId();
    }

    /**
     * Generate a string description representing the user object.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public String toString () {
        // %d is formatted with the default locale; the lint warning about that is suppressed.
        return String.format("User (id: %d,  username: %s, fullname: %s)", _user_id, _username, _fullname);
    }

    /**
     * Creates a User instance from a JSON object.
     * 
     * @param data
     *            JSON Object containing the user data
     * @return the User instance, null if creation fails
     */
    public static User createFromJson (JSONObject data) {
        User user = null;

        // Check JSON data
        if (data == null) {
            return null;
        }

        // Parse and create user
        try {
            // Unlike Show, the ID is read with getInt, so a missing or non-numeric user_id throws
            // and the whole user becomes null.
            user = new User(data.getInt("user_id"));

            // Fields are assigned directly because some of them, such as the premium profile, user
            // actions and Facebook permissions, have no setter.
            user._fullname = (!data.isNull("fullname")) ? data.getString("fullname") : null;
            user._username = (!data.isNull("username")) ? data.getString("username") : null;
            user._description = (!data.isNull("description")) ? data.getString("description") : null;
            user._createdAt = (!data.isNull("created_at")) ? data.getString("created_at") : null;
            user._fbUserId = (!data.isNull("fb_user_id")) ? data.getString("fb_user_id") : null;
            user._fbAuthToken = (!data.isNull("fb_auth_token")) ? data.getString("fb_auth_token") : null;
            user._fbAuthTokenExpiresAt = (!data.isNull("fb_auth_token_expires_at")) ? data.getString("fb_auth_token_expires_at") : null;
            user._twAuthToken = (!data.isNull("tw_auth_token")) ? data.getString("tw_auth_token") : null;
            user._twAuthTokenSecret = (!data.isNull("tw_auth_token_secret")) ? data.getString("tw_auth_token_secret") : null;
            user._ytUserId = (!data.isNull("yt_user_id")) ? data.getString("yt_user_id") : null;
            user._ytAuthToken = (!data.isNull("yt_auth_token")) ? data.getString("yt_auth_token") : null;
            user._goUserId = (!data.isNull("go_user_id")) ? data.getString("go_user_id") : null;
            user._goAuthToken = (!data.isNull("go_auth_token")) ? data.getString("go_auth_token") : null;

            user._siteUrl = (!data.isNull("site_url")) ? data.getString("site_url") : null;

            user._contactEmail = (!data.isNull("contact_email")) ? data.getString("contact_email") : null;
            user._websiteUrl = (!data.isNull("website_url")) ? data.getString("website_url") : null;
            user._profileName = (!data.isNull("profile_name")) ? data.getString("profile_name") : null;
            user._location = (!data.isNull("location")) ? data.getString("location") : null;
            // The coordinates are read as strings and converted with Float.valueOf. Text that is
            // not a number throws NumberFormatException, which the catch below turns into a null user.
            user._locationLatitude = (!data.isNull("location_latitude")) ? Float.valueOf(data.getString("location_latitude")) : null;
            user._locationLongitude = (!data.isNull("location_longitude")) ? Float.valueOf(data.getString("location_longitude")) : null;
            user._birthday = (!data.isNull("birthday")) ? data.getString("birthday") : null;
            user._twitterUsername = (!data.isNull("twitter_username")) ? data.getString("twitter_username") : null;
            user._facebookPermalink = (!data.isNull("facebook_permalink")) ? data.getString("facebook_permalink") : null;
            // Missing or null means false. A value getBoolean cannot read throws and fails the
            // whole parse. The same applies to verified.
            user._fan = (!data.isNull("fan")) ? data.getBoolean("fan") : false;

            // A missing or null occupation maps to OTHER. A non-numeric value reads as 0, and 0,
            // like any unknown ID such as 2, also maps to OTHER.
            user._occupation = (!data.isNull("occupation")) ? UserOccupation.valueOf(Integer.valueOf(data.optInt("occupation", 0)))
                : UserOccupation.OTHER;
            // Absent permissions become an empty array, so hasFbPermissions returns false for this
            // user.
            user._fbPermissions = !data.isNull("fb_permissions") ? JSONUtil.getStringArrayFromJSONArray(data.getJSONArray("fb_permissions"))
                : new String[] {};
            user._verified = (!data.isNull("verified")) ? data.getBoolean("verified") : false;

            user.setIhrEnabledAt(data.isNull("ihr_enabled_at") ? null : data.getString("ihr_enabled_at"));
            user.setIhrTermsAcceptedAt(data.isNull("ihr_terms_accepted_at") ? null : data.getString("ihr_terms_accepted_at"));
            // optBoolean turns an unreadable value into false, where fan and verified would fail
            // the parse.
            user.setIhrTalent(!data.isNull("ihr_talent") ? data.optBoolean("ihr_talent") : false);

            // Try to parse nested objects
            user.setAuthKey(AuthKey.createFromJson(data.optJSONObject("api_key")));
            // optJSONObject gives null when a key is missing or is not an object, and that null is
            // passed to each nested createFromJson.
            user.setImage(Image.createFromJson(data.optJSONObject("image")));
            user._premiumProfile = PremiumProfile.createFromJson(data.optJSONObject("profile"));
            user._userActions = UserActions.createFromJson(data.optJSONObject("actions"));
            user.setStatistics(UserStatistics.createFromJson(data.optJSONObject("stats")));
            user.setStorage(UserStorage.createFromJson(data.optJSONObject("storage")));
            user.setEpidemicSound(EpidemicSound.createFromJson(data.optJSONObject("epidemicsound")));

        } catch (JSONException | NumberFormatException e) {
            LoggerFactory.getLogger(User.class).error("Unable to deserialize JSON user data: " + e.getMessage(), e);
            // A partly filled user is dropped, so callers get either a complete parse or null.
            user = null;
        }

        // Return the parsed user, null on failure
        return user;
    }

}
