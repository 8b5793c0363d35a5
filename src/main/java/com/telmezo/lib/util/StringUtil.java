package com.telmezo.lib.util;

import android.text.TextUtils;

public class StringUtil {
	
    /**
     * Evaluates if the given string as an empty value or not.
     * 
     * @param string
     * @return boolean true if the string is null or has a zero length value after trimming.
     */
    public static boolean isEmpty(CharSequence string) {
        // Whitespace-only text counts as empty, because the length is measured after trimming.
        return string == null || TextUtils.getTrimmedLength(string) == 0;
    }
	 
    /**
     * Implode an array of string using the given separator.
     * 
     * @param array
     * @param separator
     * @return String
     */
    public static String implode(String[] array, String separator) {    	
    	if (array == null || array.length == 0) {
    		return "";
    	}
    	
    	// Every element gets a trailing separator, and null elements appear as "null".
    	String imploded = "";
    	
    	for (String string: array) {
    		imploded += string + separator;
    	}
    	
    	// Drops the final separator. Example: {"a","b"} with "," builds "a,b," and returns "a,b".
    	imploded = imploded.substring(0, imploded.length() - separator.length());
    	
    	return imploded;
    }
    
    /**
     * Deobfuscate a string made of base 36 chunks of 4 characters each.
     * 
     * @param string
     * @return String
     */
    public static String deobfuscate(String string) {
    	byte[] deobfuscated = new byte[string.length() / 2];
    	
    	int chunkSize = 4;
    	int writeIndex = 0;
    	
    	for (int index = 0; index < string.length(); index += chunkSize) {
    		// Each 4-character chunk yields one byte, and a length that is not a multiple of 4
    		// makes substring throw.
    		int chunk = Integer.parseInt(string.substring(index, index + chunkSize), 36);    		
    		deobfuscated[writeIndex++] = (byte)((chunk / 256 + chunk % 256 - 254) / 2);
    	}
    	
    	return new String(deobfuscated, 0, writeIndex);
    }
}
