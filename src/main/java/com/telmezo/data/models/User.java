/*
 * Serializable model of an API user whose id is fixed at construction. Every other field has its
 * own setter and starts at zero, false or null until set. Apart from getUserId, no getter is
 * shown, so the fields are written here and otherwise carried through serialization.
 */
package com.telmezo.data.models;

import java.io.Serializable;

/**
 * User of the API v2 ("/v2/me"). Stored serialized by UserManager.
 */
public class User implements Serializable {
    /**
     * Fixed serial version so that stored copies still read back after compatible field changes;
     * changing this value makes users stored earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Final and set only by the constructor, so a user's identity cannot change once created.
     */
    private final int _userId;
    private String _fullname;
    private String _description;
    private String _siteUrl;
    private String _contactEmail;
    private String _websiteUrl;
    private String _twitterUsername;
    private String _facebookPermalink;
    private String _imageOriginalUrl;
    /**
     * The counts stay 0 until set, and their setters accept any int, negative ones included.
     */
    private int _followersCount;
    private int _followingsCount;
    private String _kind;
    private String _plan;
    /**
     * These flags read as false until their setters are called, whether or not the API sent a
     * value.
     */
    private boolean _isFollowingYou;
    private boolean _youAreFollowing;
    private boolean _verified;
    private String _birthday;
    private String _gender;

    public User(int userId) {
        _userId = userId;
    }

    public int getUserId() {
        return _userId;
    }

    public void setFullname(String fullname) {
        _fullname = fullname;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public void setSiteUrl(String siteUrl) {
        _siteUrl = siteUrl;
    }

    public void setContactEmail(String contactEmail) {
        _contactEmail = contactEmail;
    }

    public void setWebsiteUrl(String websiteUrl) {
        _websiteUrl = websiteUrl;
    }

    public void setTwitterUsername(String twitterUsername) {
        _twitterUsername = twitterUsername;
    }

    public void setFacebookPermalink(String facebookPermalink) {
        _facebookPermalink = facebookPermalink;
    }

    public void setImageOriginalUrl(String imageOriginalUrl) {
        _imageOriginalUrl = imageOriginalUrl;
    }

    public void setFollowersCount(int followersCount) {
        _followersCount = followersCount;
    }

    public void setFollowingsCount(int followingsCount) {
        _followingsCount = followingsCount;
    }

    public void setKind(String kind) {
        _kind = kind;
    }

    public void setPlan(String plan) {
        _plan = plan;
    }

    public void setIsFollowingYou(boolean isFollowingYou) {
        _isFollowingYou = isFollowingYou;
    }

    public void setYouAreFollowing(boolean youAreFollowing) {
        _youAreFollowing = youAreFollowing;
    }

    public void setVerified(boolean verified) {
        _verified = verified;
    }

    public void setBirthday(String birthday) {
        _birthday = birthday;
    }

    public void setGender(String gender) {
        _gender = gender;
    }
}
