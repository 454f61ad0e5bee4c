package com.melnenia.lib.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Settings and stored beans, in the default SharedPreferences. Beans are kept as JSON text.
 */
public class Preferences {

    private SharedPreferences pref;

    private Preferences(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Preferences instance(Context context) {
        return new Preferences(context);
    }

    /**
     * Returns a value of the default's type: an Integer default reads an int, any other a String.
     */
    public Object getParamPref(String key, Object defaultValue) {
        if (defaultValue instanceof Integer)
            return pref.getInt(key, (Integer) defaultValue);
        return pref.getString(key, (String) defaultValue);
    }

    /**
     * Stores an Integer as an int and anything else as text; null removes the key.
     */
    public void setParamPref(String key, Object value) {
        if (value == null)
            pref.edit().remove(key).commit();
        else if (value instanceof Integer)
            pref.edit().putInt(key, (Integer) value).commit();
        else
            pref.edit().putString(key, value.toString()).commit();
    }

    public void setParamObjPref(String key, Object value) {
        try {
            setParamPref(key, value == null ? null : new ObjectMapper().writeValueAsString(value));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Null when nothing is stored under the key or the text no longer fits the type.
     */
    public <T> T getParamObjPref(String key, Class<T> type) {
        String json = pref.getString(key, null);
        if (json == null)
            return null;
        try {
            return new ObjectMapper().readValue(json, type);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
