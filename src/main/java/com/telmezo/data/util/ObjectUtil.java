package com.telmezo.data.util;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ObjectUtil {
    /**
     * Safe check if two objects are equal.
     */
    public static boolean safeEquals(Object left, Object right) {
        // Two nulls count as equal; a single null never equals anything.
        if(left == null && right == null) {
            return true;
        }

        if(left == null || right == null) {
            return false;
        }

        return left.equals(right);
    }

    /**
     * Prepare a new map where both the keys and values will be strings
     */
    public static HashMap<String, String> mapStrings(Object... pairs) {
        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // An odd trailing argument is dropped: 5 arguments give numArgs 4, so two pairs.
        final int numArgs = pairs.length - (pairs.length % 2);

        for(int i = 0; i < numArgs; i = i + 2) {
            // Keys must be non-null. A repeated key overwrites the earlier value but keeps its
            // first position.
            String key = pairs[i].toString();
            Object value = pairs[i + 1];

            if(value == null) {
                // If value is null we simply don't want it to be part of the map
                continue;
            }

            map.put(key, value.toString());
        }

        return map;
    }
}
