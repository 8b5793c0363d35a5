/*
 * Null-tolerant membership test doing a linear equals search over an object array.
 */
package com.telmezo.data.util;

public class ArrayUtil {
    /**
     * Check if the array contains the given item
     */
    public static boolean contains(Object[] haystack, Object needle) {
        if(needle != null && haystack != null) {
            for (Object object : haystack) {
                // Null elements are skipped, and a null needle returns false, so null is never
                // reported as present.
                if (object == null) {
                    continue;
                }

                if (object.equals(needle)) {
                    return true;
                }
            }
        }

        return false;
    }
}
