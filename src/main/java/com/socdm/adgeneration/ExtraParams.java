/*
 * Keeps string key-value pairs in a concurrent map and hands out copies, so callers never iterate
 * the live map.
 */
package com.socdm.adgeneration;

import android.text.TextUtils;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public final class ExtraParams {
    private final Map<String, String> entries = new ConcurrentHashMap<>();

    public void clear() {
        this.entries.clear();
    }

    public void put(String key, String value) {
        // Empty keys are dropped, and null values are rejected because ConcurrentHashMap throws on
        // null.
        if (!TextUtils.isEmpty(key) && value != null) {
            this.entries.put(key, value);
        }
    }

    public Map<String, String> copy() {
        return new ConcurrentHashMap<>(this.entries);
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
