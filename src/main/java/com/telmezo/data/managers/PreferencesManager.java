/*
 * Stores and reads small per-install values in SharedPreferences: an install identifier and
 * timestamp, and the last country, culture and language for contents and for the device. Getters
 * return null, or 0 for the timestamp, when nothing is stored. The last-value setters first read
 * the current entry and write only when the new value differs, and they delete the key rather than
 * store an empty string. Every write uses apply(), so the in-memory value changes at once and the
 * disk write happens in the background.
 */
package com.telmezo.data.managers;

import android.content.SharedPreferences;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.lib.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facade for accessing preferences data
 */
public class PreferencesManager {
    static private Logger LOGGER = LoggerFactory.getLogger(PreferencesManager.class);
    private final EventBus _bus;
    private final SharedPreferences _preferences;
    
    /**
     * Every accessor dereferences preferences, so a null one fails on the first read or write.
     */
    public PreferencesManager(EventBus bus, SharedPreferences preferences) {
        _bus = bus;
        _preferences = preferences;
    }
    
    public String getInstallUUID() {
        // Returns null until setInstallUUID has stored a value.
        return _preferences.getString("installUUID", null);
    }
    
    public void setInstallUUID(String value) {
        // Unlike the country, culture and language setters, this writes every time, with no
        // comparison and no removal for empty values.
        _preferences.edit().putString("installUUID", value).apply();
    }
    
    public long getInstallTimestamp() {
        // 0 means no timestamp has been stored, since that is the default passed to getLong.
        return _preferences.getLong("installTimestamp", 0);
    }
    
    public void setInstallTimestamp(long value) {
        _preferences.edit().putLong("installTimestamp", value).apply();
    }
    
    /** @see #getContentsLastCountry() */
    public String getContentsCountry() {
        // Reads spContentsCountry, which is a different key from the spContentsLastCountry entry
        // that setContentsLastCountry writes.
        return _preferences.getString("spContentsCountry", null);
    }
    
    public String getContentsLastCountry() {
        return _preferences.getString("spContentsLastCountry", null);
    }
    
    /** Stores the country, or removes it when empty */
    public void setContentsLastCountry(String country) {
        // Reading the old value first lets an unchanged country skip the edit, e.g. setting "ES"
        // when "ES" is already stored makes no write.
        final String oldCountry = _preferences.getString("spContentsLastCountry", null);
        if (! ObjectUtil.safeEquals(country, oldCountry)) {
            // An empty country deletes the key instead of storing it, so getContentsLastCountry
            // then returns null, not an empty string.
            if (StringUtil.isEmpty(country)) {
                _preferences.edit().remove("spContentsLastCountry").apply();
            }
            else {
                _preferences.edit().putString("spContentsLastCountry", country).apply();
            }
        }
    }
    
    public String getDeviceLastCountry() { return _preferences.getString("spDeviceLastCountry", null); }
    
    public void setDeviceLastCountry(String country) {
        // Uses the same compare, remove-when-empty, else store steps as setContentsLastCountry, on
        // the spDeviceLastCountry key.
        final String old = _preferences.getString("spDeviceLastCountry", null);
        if (! ObjectUtil.safeEquals(country, old)) {
            if (StringUtil.isEmpty(country)) {
                _preferences.edit().remove("spDeviceLastCountry").apply();
            }
            else {
                _preferences.edit().putString("spDeviceLastCountry", country).apply();
            }
        }
    }
    
    public String getDeviceLastCulture() {
        return _preferences.getString("spDeviceLastCulture", null);
    }
    
    public void setDeviceLastCulture(String value) {
        // Uses the same compare, remove-when-empty, else store steps, on spDeviceLastCulture.
        final String old = _preferences.getString("spDeviceLastCulture", null);
        if (! ObjectUtil.safeEquals(value, old)) {
            if (StringUtil.isEmpty(value)) {
                _preferences.edit().remove("spDeviceLastCulture").apply();
            }
            else {
                _preferences.edit().putString("spDeviceLastCulture", value).apply();
            }
        }
    }
    
    /** @see #getContentsLastLanguage() */
    public String getContentsLanguage() { return _preferences.getString("spContentsLanguage", null); }
    
    /**
     * Reads the same spContentsLanguage key as getContentsLanguage, so both getters always return
     * the same value.
     */
    public String getContentsLastLanguage() {
        return _preferences.getString("spContentsLanguage", null);
    }
    
    public void setContentsLastLanguage(String value) {
        // Writes spContentsLanguage, the key both language getters read, e.g. storing "de" and
        // then "" leaves no entry, and both getters return null.
        final String oldLanguage = _preferences.getString("spContentsLanguage", null);
        if (! ObjectUtil.safeEquals(value, oldLanguage)) {
            if (StringUtil.isEmpty(value)) {
                _preferences.edit().remove("spContentsLanguage").apply();
            }
            else {
                _preferences.edit().putString("spContentsLanguage", value).apply();
            }
        }
    }
}
