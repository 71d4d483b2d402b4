/*
 * Collects string values per key in a concurrent map, where repeated appends to one key build a
 * comma-separated list. getLabelled returns a copy in which every key carries the label_ prefix
 * exactly once.
 */
package com.socdm.adgeneration;

import android.text.TextUtils;

import j$.util.concurrent.ConcurrentHashMap;

import app.text.StringUtils2;

import java.util.Map;

public final class LabelledParams {
    private final Map<String, String> entries = new ConcurrentHashMap<>();

    public void clear() {
        this.entries.clear();
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            this.entries.remove(key);
        }
    }

    // Values added under an existing key are joined with a comma.
    public void append(String key, String value) {
        // Empty keys and values are dropped, so a stored list never gains an empty element such as
        // "a,,b".
        if (!TextUtils.isEmpty(key)
                && !TextUtils.isEmpty(value)) {
            // For example, append("k","a") followed by append("k","b") stores "a,b" under k.
            this.entries.merge(key, value, (current, added) -> StringUtils2.appendThreeAndGet(
                    new StringBuilder(), current, ",", added));
        }
    }

    public Map<String, String> copy() {
        return new ConcurrentHashMap<>(this.entries);
    }

    // Returns a copy whose keys all carry the "label_" prefix.
    public Map<String, String> getLabelled() {
        final Map<String, String> result = new ConcurrentHashMap<>();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // A key that already starts with label_ is kept as it is, so "label_x" and "x" both
            // map to "label_x", and the one visited later overwrites the other.
            if (entry.getKey().startsWith("label_")) {
                result.put(entry.getKey(), entry.getValue());
            } else {
                result.put("label_" + entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
