/*
 * Holds the ad rotation period in milliseconds, read from the response's rotation key. The value
 * is 0 when the key is missing, unreadable or not positive, and otherwise clamped into the range
 * 15000 to 125000.
 */
package com.socdm.d.adgeneration.adresponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class RotationInterval {
    static final long MAX_IN_MILLISECONDS = 125000;
    static final long MIN_IN_MILLISECONDS = 15000;
    public final long inMilliseconds;

    /**
     * Examples: 5000 becomes 15000, 60000 stays 60000, 300000 becomes 125000, and -1 becomes 0
     * rather than the minimum.
     */
    public RotationInterval(long interval) {
        if (interval <= 0) {
            this.inMilliseconds = 0;
        } else {
            this.inMilliseconds = Math.min(Math.max(interval, MIN_IN_MILLISECONDS), MAX_IN_MILLISECONDS);
        }
    }

    /**
     * Never throws; a rotation value that cannot be read as a long gives zero.
     */
    public static RotationInterval fromJSON(JSONObject object) {
        try {
            if (object.has("rotation")) {
                return new RotationInterval(object.getLong("rotation"));
            }
            return zero();
        } catch (JSONException e) {
            return zero();
        }
    }

    public static RotationInterval zero() {
        return new RotationInterval(0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RotationInterval.class != obj.getClass() || Long.compare(((RotationInterval) obj).inMilliseconds, this.inMilliseconds) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long value = this.inMilliseconds;
        // Uses the same folding as Long.hashCode, which keeps it consistent with equals comparing
        // only inMilliseconds.
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return String.valueOf(this.inMilliseconds);
    }
}
