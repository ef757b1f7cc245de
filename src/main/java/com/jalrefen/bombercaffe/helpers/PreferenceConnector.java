/*
 * Keeps the app's settings in one private SharedPreferences file, exposed through static typed
 * read and write calls keyed by string. Each call fetches the file again from the given Context.
 * Writes go through apply(), so later reads see the value at once while saving to disk happens in
 * the background.
 */
package com.jalrefen.bombercaffe.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file, read and written by string key.
 */
public class PreferenceConnector {

    private static final String PREF_NAME = "BOMBER_CAFFE_PREFERENCES";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException, so each key
     * should keep one type.
     */
    public static int readInteger(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void writeInteger(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static float readFloat(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

    public static void writeFloat(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    /**
     * Removes every key in the file, whichever part of the app wrote it.
     */
    public static void cleanPrefrences(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
