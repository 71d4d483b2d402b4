/*
 * Holds one viewable-impression entry: its key, the visible-area ratio, the required duration in
 * milliseconds, and the tracking events to fire. The constructor stores the given `events` list by
 * reference, so the caller and every holder share that same list. `toString` prints one field per
 * line.
 */
package com.socdm.d.adgeneration.impression;

import java.util.ArrayList;

import jp.obnotia.sscore.tracking.SSCoreTrackingEvent;

final class ImpressionData {

    public final String key;
    public final double ratio;
    public final long durationInMilliseconds;
    public final ArrayList<SSCoreTrackingEvent> events;

    /**
     * Arguments are stored without any checks, so null values or a ratio of 0 are accepted here.
     */
    public ImpressionData(String key, double ratio, long durationInMilliseconds, ArrayList<SSCoreTrackingEvent> events) {

        this.key = key;
        this.ratio = ratio;
        this.durationInMilliseconds = durationInMilliseconds;
        this.events = events;
    }

    @Override
    public String toString() {

        return "ImpressionData {"
                + "key: " + key + ",\n"
                + "ratio: " + ratio + ",\n"
                + "durationInMilliseconds: " + durationInMilliseconds + ",\n"
                + "events: " + events + ",\n"
                + "}";
    }
}
