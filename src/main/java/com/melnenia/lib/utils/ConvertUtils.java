package com.melnenia.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ConvertUtils {

    /**
     * String.valueOf, so numbers never take the locale's decimal comma.
     */
    public static String objToString(Object value) {
        return String.valueOf(value);
    }

    /**
     * A Russian number of 11 digits starting with 7 or 8, separators allowed, comes back as
     * "7XXXXXXXXXX"; anything else gives an empty string.
     */
    public static String isValidCountryPhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("[\\s()+-]", "");
        if (digits.matches("[78]\\d{10}"))
            return "7" + digits.substring(1);
        return "";
    }

    /**
     * The server's "yyyy-MM-dd HH:mm:ss" as "dd.MM.yyyy HH:mm"; null when it cannot be read.
     */
    public static String createDatestring(String created) {
        if (created == null)
            return null;
        try {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(created));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Keeps the first 6 and the last 4 characters and stars the rest; a null or a number too
     * short to hide anything comes back as it is.
     */
    public static String maskCard(String pan) {
        if (pan == null || pan.length() <= 10)
            return pan;
        StringBuilder result = new StringBuilder(pan.substring(0, 6));
        for (int i = 6; i < pan.length() - 4; i++)
            result.append('*');
        return result.append(pan.substring(pan.length() - 4)).toString();
    }
}
