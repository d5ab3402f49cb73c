/*
 * Reads and writes single boolean, string and long values in one private preferences file, so that
 * they survive restarts of the app.
 */
package com.galratec.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's values across launches in its SharedPreferences.
 */
public class StorageData {

    private static final String PREFERENCES_NAME = "goal_card";

    private final SharedPreferences preferences;

    public StorageData(final Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(final String key) {
        return preferences.contains(key);
    }

    /**
     * A key that is missing reads as false, the same as a stored false; use contains to tell the
     * two apart.
     */
    public boolean getBoolean(final String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * A missing key reads as an empty string.
     */
    public String getString(final String key) {
        return preferences.getString(key, "");
    }

    /**
     * A missing key reads as 0.
     */
    public long getLong(final String key) {
        return preferences.getLong(key, 0);
    }

    public void setBoolean(final String key, final boolean value) {
        // apply writes to memory at once and saves to disk in the background, so a read that
        // follows sees the new value straight away.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setString(final String key, final String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setLong(final String key, final long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void removeKey(final String key) {
        preferences.edit().remove(key).apply();
    }
}
