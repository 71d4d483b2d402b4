/*
 * Stores request state that several threads share: a session id, an enabled flag, an index and an
 * ordered list of unique, non-empty URL strings. Every read and write of these goes through one
 * private lock, and getUrls returns a copy so callers never iterate the live list.
 */
package com.socdm.adgeneration;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class AdRequestParams {
    private final Object lock = new Object();
    private String sessionId;
    private boolean enabled;
    /**
     * These two are outside the lock, because each holder keeps its own concurrent map.
     */
    public final ExtraParams extras = new ExtraParams();
    public final LabelledParams labelledParams = new LabelledParams();
    /**
     * With the default of 2, clearIfExhausted empties the list once it holds three or more URLs,
     * even when a session id is given.
     */
    private int index = 2;
    private final List<String> urls = new ArrayList<>();

    // True once the stored list holds more entries than the index allows.
    private boolean hasRemaining() {
        return this.index < this.urls.size();
    }

    public void clear() {
        synchronized (this.lock) {
            this.urls.clear();
        }
    }

    public void setIndex(int index) {
        synchronized (this.lock) {
            this.index = index;
        }
    }

    public void add(String url) {
        synchronized (this.lock) {
            // Duplicate and empty strings are skipped, so each URL appears once, in insertion
            // order.
            if (!this.urls.contains(url)
                    && !TextUtils.isEmpty(url)) {
                this.urls.add(url);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        synchronized (this.lock) {
            this.enabled = enabled;
        }
    }

    public List<String> getUrls() {
        synchronized (this.lock) {
            return new ArrayList<>(this.urls);
        }
    }

    public void clearIfExhausted(String sessionId) {
        synchronized (this.lock) {
            // hasRemaining runs with the lock already held, which is why it takes no lock itself.
            if (TextUtils.isEmpty(sessionId) || this.hasRemaining()) {
                this.urls.clear();
            }
        }
    }

    public int getIndex() {
        synchronized (this.lock) {
            return this.index;
        }
    }

    public void setSessionId(String sessionId) {
        synchronized (this.lock) {
            this.sessionId = sessionId;
        }
    }

    public String getSessionId() {
        synchronized (this.lock) {
            return this.sessionId;
        }
    }

    public boolean isEnabled() {
        synchronized (this.lock) {
            return this.enabled;
        }
    }
}
