package com.melnenia.lib.utils;

public class FormatUtils {

    /**
     * True for digits only; null or empty gives false.
     */
    public static boolean isNumeric(String value) {
        return value != null && value.matches("\\d+");
    }
}
