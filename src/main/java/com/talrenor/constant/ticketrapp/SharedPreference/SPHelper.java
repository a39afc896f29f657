/*
 * Wraps one private SharedPreferences file opened by a fixed name, so every SPHelper instance in
 * the app reads and writes the same values. Writes go through apply, which makes the new value
 * readable at once and saves it to disk in the background; each put commits just its own key.
 */
package com.talrenor.constant.ticketrapp.SharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's settings in one SharedPreferences file, so every screen sees what another
 * stored. An unset boolean reads false and an unset string reads "".
 */
public class SPHelper {

    public static final String PREFERENCE_NAME = "TicketrAppPreferences";

    private SharedPreferences sharedPreferences;

    public SPHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
