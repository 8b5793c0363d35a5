package com.telmezo.data.events;

/**
 * Type of the PREFERENCE_CHANGE queue; nothing sends it yet.
 */
public class PreferenceChangeEvent {
}
