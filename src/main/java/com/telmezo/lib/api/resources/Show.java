package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;
import com.telmezo.lib.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * Two shows are equal, and hash alike, exactly when their show IDs match; no other field takes
 * part.
 */
public class Show extends Model implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public static final float COVER_IMAGE_FORM_FACTOR = 3.57f;

    public static final int TITLE_MIN_LENGTH = 1;

    public static final int TITLE_MAX_LENGTH = 40;

    public static final int DESCRIPTION_MAX_LENGTH = 10000;

    public static final int COVER_IMAGE_WIDTH = 982;

    /**
     * Enum the possible values of IHR status of a show.
     *
     */
    public enum IhrStatus {
        PENDING,
        APPROVED,
        REJECTED
    }

    public static final ApiResponseJsonParser<Show> PARSER = new ApiResponseJsonParser<Show>() {
        @Override
        public Show parse(JSONObject data) {
            return Show.createFromJson(data);
        }
    };
    
    /**
     * The ID is fixed at construction and is the only input to equals and hashCode, so it must not
     * change while a Show sits in a hash-based collection.
     */
    private final int _showId;
    private String _title;
    private String _description;
    private int _coverOffset;
    private String _apiUrl;
    private String _siteUrl;
    private String _language;
    
    private Image _coverImage;
    private Image _image;
    private ShowStatistics _stats;
    private Category _category;
    private String _websiteUrl;
    private String _email;
    private String _facebookUrl;
    private String _twitterName;
    private String _skypeName;
    private String _smsNumber;
    private String _telephoneNumber;

    private boolean _ihrBadge;
    private User _author;
    private String _ihr_reject_reason;
    /**
     * Kept as the raw string so a value read from JSON passes through unchanged; it is turned into
     * a Date only when getIhrSubmittedAt is called.
     */
    private String _ihr_submitted_at;
    private IhrStatus _ihrStatus;
    
    /**
     * Instantiates a new show.
     * 
     * @param showId
     *            Show ID
     */
    public Show (int showId) {
        /*
         * Set readonly fields
         */
        _showId = showId;
    }


    /**
     * @return the id of the show
     */
    public int getShowId () {
        return _showId;
    }

    /**
     * @return the title of the show
     */
    public String getTitle () {
        return _title;
    }

    /**
     * @param title
     *            Title of the show
     */
    public void setTitle (String title) {
        _title = title;
    }

    /**
     * @return the description of the show
     */
    public String getDescription () {
        return _description;
    }

    /**
     * @param description
     *            Description of the show
     */
    public void setDescription (String description) {
        _description = description;
    }

    /**
     * @param language
     *            Language of the show
     */
    public void setLanguage(String language) {
        _language = language;
    }

    /**
     * @return the language of the show
     */
    public String getLanguage () {
        return _language;
    }


    /**
     * @return the api url
     */
    public String getApiUrl () {
        return _apiUrl;
    }

    /**
     * @param apiUrl
     */
    public void setApiUrl (String apiUrl) {
        _apiUrl = apiUrl;
    }

    /**
     * @return the siteUrl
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
     * @return the cover offset of the show
     */
    public int getCoverOffset () {
        return _coverOffset;
    }

    /**
     * @param coverOffset
     *            Cover offset of the show
     */
    public void setCoverOffset (int coverOffset) {
        _coverOffset = coverOffset;
    }

    /**
     * @return the author information of the show
     */
    public User getAuthor () {
        return _author;
    }

    /**
     * @param author
     *            Author information of the show
     */
    public void setAuthor (User author) {
        _author = author;
    }

    /**
     * @param image
     *            Image information of the show
     */
    public void setImage (Image image) {
        _image = image;
    }

    /**
     * @return the image information of the show
     */
    public Image getImage () {
        return _image;
    }

    /**
     * @param coverImage
     *            Cover image of the show
     */
    public void setCoverImage(Image coverImage) {
        _coverImage = coverImage;
    }

    /**
     * @return the cover image of the show
     */
    public Image getCoverImage() {
        return _coverImage;
    }

    /**
     * @param stats
     *            Statistics of the show
     */
    public void setStatistics (ShowStatistics stats) {
        _stats = stats;
    }

    /**
     * @return the statistics of the show
     */
    public ShowStatistics getStatistics () {
        return _stats;
    }

    /**
     * @return the show category
     */
    public Category getCategory () {
        return _category;
    }

    /**
     * @param category
     */
    public void setCategory (Category category) {
        _category = category;
    }

    /**
     * @return the website of the show
     */
    public String getWebsiteUrl () {
        return _websiteUrl;
    }

    /**
     * @param websiteUrl
     *            The website of the show
     */
    public void setWebsiteUrl (String websiteUrl) {
        _websiteUrl = websiteUrl;
    }

    /**
     * @return the email of the show.
     */
    public String getEmail () {
        return _email;
    }

    /**
     * @param email
     *            The email of the show
     */
    public void setEmail (String email) {
        _email = email;
    }

    /**
     * @return the facebookUrl
     */
    public String getFacebookUrl () {
        return _facebookUrl;
    }

    /**
     * @param facebookUrl
     *            The facebook URL of the show
     */
    public void setFacebookUrl (String facebookUrl) {
        _facebookUrl = facebookUrl;
    }

    /**
     * @return the twitter name of the show
     */
    public String getTwitterName () {
        return _twitterName;
    }

    /**
     * @param twitterName
     *            The twitter name of the show
     */
    public void setTwitterName (String twitterName) {
        _twitterName = twitterName;
    }

    /**
     * @return the IHR status
     */
    public IhrStatus getIhrStatus() {
        return _ihrStatus;
    }

    /**
     * @param ihrStatus
     *            The IHR status
     */
    public void setIhrStatus(IhrStatus ihrStatus) {
        _ihrStatus = ihrStatus;
    }

    /**
     * Enables/disables the IHR badge.
     */
    public void setIhrBadge(boolean enabled) {
        _ihrBadge = enabled;
    }

    /**
     * Reject reason for IHR
     * @param reason
     */
    public void setIhrRejectReason(String reason) {
        _ihr_reject_reason = reason;
    }
    public String getIhrRejectReason() {
        return _ihr_reject_reason;
    }

    /**
     * Date IHR is submitted
     * @param date
     */
    public void setIhrSubmittedAt(Date date) {
        // A null date clears the field. Otherwise the Date is formatted with the local-time
        // formatter, while the getter parses the string as UTC.
        _ihr_submitted_at = (date != null) ? DateUtil.formatISODateTimeLocal(date) : null;
    }

    /**
     * Stores the string as given, with no format check; a malformed value shows up only when
     * getIhrSubmittedAt parses it.
     */
    public void setIhrSubmittedAt(String date) {
        _ihr_submitted_at = date;
    }

    public Date getIhrSubmittedAt() {
        // Parses on every call and returns null while the field is unset.
        return (_ihr_submitted_at != null) ? DateUtil.parseISODateTimeUTC(_ihr_submitted_at) : null;
    }

    /**
     * @return true if the IHR badge should be displayed, otherwise return false
     */
    public boolean isIhrBadgeEnabled() {
        return _ihrBadge;
    }

    /**
     * @return true if the IHR of the show has been approved, otherwise false
     */
    public boolean isIhrApproved() {
        // The constant goes first so that a null status gives false instead of throwing.
        return IhrStatus.APPROVED.equals(_ihrStatus);
    }

    /**
     * @return true if the IHR of the show is waiting for approval, otherwise false
     */
    public boolean isIhrPending() {
        return IhrStatus.PENDING.equals(_ihrStatus);
    }

    /**
     * @return true if the IHR of the show has been rejected, otherwise false
     */
    public boolean isIhrRejected() {
        return IhrStatus.REJECTED.equals(_ihrStatus);
    }

    /**
     * @param skypeName
     *            The skype_name of the show
     */
    public void setSkypeName (String skypeName) {
        _skypeName = skypeName;
    }

    /**
     * @return the skype_name of the show
     */
    public String getSkypeName() {
        return _skypeName;
    }

    /**
     * @param smsNumber
     *            The sms_number of the show
     */
    public void setSmsNumber (String smsNumber) {
        _smsNumber = smsNumber;
    }

    /**
     * @return the sms_number of the show
     */
    public String getSmsNumber() {
        return _smsNumber;
    }

    /**
     * @param telephoneNumber
     *            The tel_number of the show
     */
    public void setTelephoneNumber (String telephoneNumber) {
        _telephoneNumber = telephoneNumber;
    }

    /**
     * @return the tel_number of the show
     */
    public String getTelephoneNumber() {
        return _telephoneNumber;
    }

    /**
     * Check if two Shows are the same, based on the show ID
     */
    @Override
    public boolean equals (Object obj) {
        // Anything that is not a Show, including null, is unequal; Shows are compared through the
        // ID-based overload below.
        return (obj instanceof Show) && equals((Show) obj);
    }

    /**
     * Check if two Shows are the same, based on the show ID
     */
    public boolean equals (Show show) {
        return show != null && getShowId() == show.getShowId();
    }

    /**
     * Implements the default hashCode. This will help to return the right instance when
     * are contained in a collection.
     */
    @Override
    public int hashCode () {
        // The ID itself is the hash, which keeps hashCode consistent with equals. Shows built
        // without an ID all have 0, so they are equal to each other.
        return getShowId();
    }

    /**
     * Creates a Show instance from a JSON object.
     * 
     * @param data
     *            JSON Object containing the show data
     * @return the Show instance, null if creation fails
     */
    public static Show createFromJson (JSONObject data) {
        // Returns null for null input, for any JSONException and for an unknown ihr_status. A
        // partly filled Show is dropped and never returned.
        Show show = null;

        // Check JSON data
        if (data == null) {
            return null;
        }

        // Parse and create show
        try {
            // optInt does not fail on a missing or non-numeric show_id; it yields 0.
            show = new Show(data.optInt("show_id"));
            // isNull is true both for a missing key and for an explicit JSON null, and either one
            // maps to a null field.
            show.setTitle(data.isNull("title") ? null : data.getString("title"));
            show.setDescription(data.isNull("description") ? null : data.getString("description"));
            show.setCoverOffset(data.optInt("cover_offset"));
            show.setWebsiteUrl(data.isNull("website_url") ? null : data.getString("website_url"));
            show.setEmail(data.isNull("email") ? null : data.getString("email"));
            show.setFacebookUrl(data.isNull("facebook_url") ? null : data.getString("facebook_url"));
            show.setTwitterName(data.isNull("twitter_name") ? null : data.getString("twitter_name"));

            show.setSiteUrl(data.isNull("site_url") ? null : data.getString("site_url"));
            show.setApiUrl(data.isNull("api_url") ? null : data.getString("api_url"));
            show.setSkypeName(data.isNull("skype_name") ? null : data.getString("skype_name"));
            show.setTelephoneNumber(data.isNull("tel_number") ? null : data.getString("tel_number"));
            show.setSmsNumber(data.isNull("sms_number") ? null : data.getString("sms_number"));
            show.setLanguage(data.isNull("language") ? null : data.getString("language"));
            // A missing or null ihr_badge means false. A value getBoolean cannot read throws
            // JSONException, and the whole show becomes null.
            show.setIhrBadge(!data.isNull("ihr_badge") ? data.getBoolean("ihr_badge") : false);
            // valueOf needs the exact constant name, such as "PENDING". Any other text throws
            // IllegalArgumentException, which the catch below turns into a null show.
            show.setIhrStatus(data.isNull("ihr_status") ? null : IhrStatus.valueOf(data.getString("ihr_status")));
            show.setIhrRejectReason(data.isNull("ihr_reject_reason") ? null : data.getString("ihr_reject_reason"));
            show.setIhrSubmittedAt(data.isNull("ihr_submitted_at") ? null : data.getString("ihr_submitted_at"));

            // optJSONObject gives null when the key is missing or is not an object, and that null
            // is what reaches each nested createFromJson.
            show.setImage(Image.createFromJson(data.optJSONObject("image")));
            show.setCoverImage(Image.createFromJson(data.optJSONObject("cover_image")));
            show.setStatistics(ShowStatistics.createFromJson(data.optJSONObject("stats")));
            show.setCategory(Category.createFromJson(data.optJSONObject("category")));

            // Only the first author is kept. An empty array leaves the show without an author.
            if (!data.isNull("authors")) {
                show.setAuthor(User.createFromJson(data.getJSONArray("authors").optJSONObject(0)));
            }

        } catch (JSONException | IllegalArgumentException e) {
            LoggerFactory.getLogger(Episode.class).error("Unable to parse show JSON: " + e.getMessage(), e);
            show = null;
        }

        return show;
    }

}
