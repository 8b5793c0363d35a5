/*
 * Describes one image as an id plus five optional URL sizes. It can be built from API JSON through
 * createFromJson and PARSER, and moved between Android components via Parcelable. The parcel
 * constructor and writeToParcel must handle the fields in the same order: id, small, medium,
 * large, big, cover. Any change to one side needs the same change to the other.
 */
package com.telmezo.lib.api.resources;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class Image extends Model implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final ApiResponseJsonParser<Image> PARSER = new ApiResponseJsonParser<Image>() {
		@Override
		public Image parse(JSONObject json) {
			return Image.createFromJson(json);
		}
	};

	/**
	 * Lets Android rebuild instances from a Parcel through the parcel constructor.
	 */
	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
		public Image createFromParcel(Parcel in) {
			return new Image(in);
		}

		public Image[] newArray(int size) {
			return new Image[size];
		}
	};

	private int _imageId;
	private String _smallUrl;
	private String _mediumUrl;
	private String _largeUrl;
	private String _bigUrl;
    private String _coverUrl;
	
	/**
	 * All URLs start as null. createFromJson fills them afterward through the setters.
	 */
	public Image(int imageId) {
		_imageId     = imageId;
		_smallUrl  = null;
		_mediumUrl = null;
		_largeUrl  = null;
		_bigUrl    = null;
        _coverUrl  = null;
	}
	
	/**
	 * Reads in the exact order writeToParcel writes, so inserting or reordering a field here
	 * shifts every later value.
	 */
	public Image(Parcel parcel) {
		_imageId     = parcel.readInt();
		_smallUrl  = parcel.readString();
		_mediumUrl = parcel.readString();
		_largeUrl  = parcel.readString();
		_bigUrl    = parcel.readString();
        _coverUrl  = parcel.readString();
	}
	
	public int getImageId() {
		return _imageId;
	}
	
	public String getSmallUrl() {
		return _smallUrl;
	}
	public void setSmallUrl(String url) {
		_smallUrl = url;
	}
	
	public String getMediumUrl() {
		return _mediumUrl;
	}
	public void setMediumUrl(String url) {
		_mediumUrl = url;
	}

	public String getLargeUrl() {
		return _largeUrl;
	}
	public void setLargeUrl(String url) {
		_largeUrl = url;
	}

	public String getBigUrl() {
		return _bigUrl;
	}
	public void setBigUrl(String url) {
		_bigUrl = url;
	}

    public String getCoverUrl() {
        return _coverUrl;
    }
    public void setCoverUrl(String url) {
        _coverUrl = url;
    }

	/**
	 * Prefers large, then medium, then small, and never returns big or cover. For example, with
	 * large null and medium set, medium is returned. With all three null, the result is null.
	 */
	public String getBestUrl() {
		return _largeUrl != null ? _largeUrl : (_mediumUrl != null ? _mediumUrl : _smallUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Strings are written after the id in the same order the parcel constructor reads them.
		parcel.writeInt(_imageId);
		parcel.writeString(_smallUrl);
		parcel.writeString(_mediumUrl);
		parcel.writeString(_largeUrl);
		parcel.writeString(_bigUrl);
        parcel.writeString(_coverUrl);
	}

	public static Image createFromJson(JSONObject json) {
		if(json == null) return null;
		
		Image image = null;
		
		try {
			// A missing or non-numeric "image_id" becomes 0 rather than failing the parse.
			image = new Image(json.optInt("image_id", 0));
			
			// isNull is true both for an absent key and for JSON null, so either case leaves the
			// URL null.
			image.setSmallUrl(!json.isNull("small_url") ? json.getString("small_url") : null);
			image.setMediumUrl(!json.isNull("medium_url") ? json.getString("medium_url") : null);
			image.setLargeUrl(!json.isNull("large_url") ? json.getString("large_url") : null);
			image.setBigUrl(!json.isNull("big_url") ? json.getString("big_url") : null);
            image.setCoverUrl(!json.isNull("cover_url") ? json.getString("cover_url") : null);
			
		} catch(JSONException ex) {
			// A parse failure discards the partly built image, so callers get null, never a
			// half-filled instance.
			LoggerFactory.getLogger(Image.class).error("Unable to parse image JSON: " + ex.getMessage(), ex);
			image = null;
		}
		
		return image;
	}

}
