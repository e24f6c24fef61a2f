/*
 * Thin wrapper over the default SharedPreferences that stores string values only. Writes go
 * through apply, and reads fall back to an empty string.
 */
package vr.studios.hungryzombie.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String values kept in the app's default SharedPreferences.
 */
public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putString(String key, String value) {
        // apply changes the in-memory values at once and writes them to disk in the background, so
        // a later get sees the value but a write error is never reported.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The stored value, or "" for a key never stored.
     */
    public String getString(String key) {
        // Callers cannot tell a key that was never set from one stored as an empty string.
        return preferences.getString(key, "");
    }
}
