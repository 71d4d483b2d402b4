/*
 * Stand-in for Tray's net.grandcentrix.tray.core.Preferences (the Tray library is not served).
 * A small working replacement: one named module stored in SharedPreferences, with only the
 * members the app calls.
 */
package net.grandcentrix.tray.core;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class Preferences {
    private final SharedPreferences store;
    private final String module;

    /**
     * Tray keeps each module in a database behind a content provider and calls onCreate, onUpgrade
     * or onDowngrade when the version changes. This stub keeps the module in one SharedPreferences
     * file and only records the new version, with no such callbacks.
     */
    protected Preferences(Context context, String module, int version) {
        this.module = module;
        this.store = context.getApplicationContext()
                .getSharedPreferences("tray__" + module, Context.MODE_PRIVATE);
        final int old = store.getInt("__version", 0);
        if (old != version) {
            store.edit().putInt("__version", version).commit();
        }
    }

    public String getName() {
        return module;
    }

    public boolean contains(String key) {
        return store.contains(key);
    }

    public boolean put(String key, String value) {
        return store.edit().putString(key, value).commit();
    }

    public boolean put(String key, int value) {
        return store.edit().putString(key, String.valueOf(value)).commit();
    }

    public boolean put(String key, long value) {
        return store.edit().putString(key, String.valueOf(value)).commit();
    }

    public boolean put(String key, float value) {
        return store.edit().putString(key, String.valueOf(value)).commit();
    }

    public boolean put(String key, boolean value) {
        return store.edit().putString(key, String.valueOf(value)).commit();
    }

    public String getString(String key, String defaultValue) {
        return contains(key) ? store.getString(key, defaultValue) : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        try {
            return contains(key) ? Integer.parseInt(store.getString(key, "")) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return contains(key) ? Long.parseLong(store.getString(key, "")) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue) {
        try {
            return contains(key) ? Float.parseFloat(store.getString(key, "")) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return contains(key) ? Boolean.parseBoolean(store.getString(key, "")) : defaultValue;
    }

    public boolean remove(String key) {
        return store.edit().remove(key).commit();
    }

    /** Removes every value of this module. */
    public boolean clear() {
        final int version = store.getInt("__version", 0);
        return store.edit().clear().putInt("__version", version).commit();
    }

    /** Removes every value and the module's version. */
    public boolean wipe() {
        return store.edit().clear().commit();
    }
}
