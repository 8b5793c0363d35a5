package com.telmezo.data.locale;

import java.util.Locale;

/**
 * Culture of the device, sent to the API v2 with each request.
 */
public class LocaleService {
    /**
     * The device locale as a language tag, e.g. "en-US".
     */
    public String getCulture() {
        return Locale.getDefault().toLanguageTag();
    }
}
