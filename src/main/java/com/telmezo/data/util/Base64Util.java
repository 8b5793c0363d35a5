package com.telmezo.data.util;

import android.util.Base64;

public class Base64Util {
    /**
     * Base64 without line breaks; null gives null.
     */
    public static String encode(byte[] data) {
        return (data != null) ? Base64.encodeToString(data, Base64.NO_WRAP) : null;
    }
}
