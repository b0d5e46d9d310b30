package com.melratro.fender.util;

public class StringUtil {
    
    /**
     * Capitalizes a string changing the first letter to title case as per 
     * {@link Character#toTitleCase(char)}. No other letters are changed. 
     * 
     * @param string the string to capitalize, may be null
     * @return the capitalized string, {@code null} if null String input
     */
    public static String capitalize(String string) {
        if(string == null) return null;
        int strLen = string.length();
        if(strLen == 0) return string;
        final char firstChar = string.charAt(0);
        if (Character.isTitleCase(firstChar)) {
            // already capitalized
            return string;
        }
        // For example, "hello" gives "Hello". Only the first char changes, so "hELLO" gives
        // "HELLO".
        return new StringBuilder(strLen)
                .append(Character.toTitleCase(firstChar))
                .append(string.substring(1))
                .toString();
    }

    /**
     * Lowers only the first char: "FooBar" gives "fooBar" and "FOO" gives "fOO". Spaces and
     * underscores are left as they are.
     */
    public static String camelCase(String string) {
        if(string == null || string.isEmpty()) return string;
        final char firstChar = string.charAt(0);
        // A first char that is not a letter, as in "1abc", reaches toLowerCase, which returns it
        // unchanged.
        if (Character.isLowerCase(firstChar)) {
            // already starts in lower case
            return string;
        }
        return String.valueOf(Character.toLowerCase(firstChar)) + string.substring(1);
    }
}
