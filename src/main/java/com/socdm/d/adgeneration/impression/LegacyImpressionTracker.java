package com.socdm.d.adgeneration.impression;

import com.socdm.d.adgeneration.adresponse.CreativeParams;
import com.socdm.d.adgeneration.adresponse.ResponseResult;
import com.socdm.d.adgeneration.adresponse.Trackers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obnotia.sscore.tracking.SSCoreSingleFireTracker;
import jp.obnotia.sscore.tracking.SSCoreTracker;
import jp.obnotia.sscore.tracking.SSCoreTrackingEvent;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventSendable;
import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.vast.VastManager;
import jp.obnotia.sscore.vast.model.Impression;
import jp.obnotia.sscore.vast.model.Vast;

/**
 * Builds two groups of single-fire tracking events from an ad response. The first group is
 * load-trigger events, gathered from viewable-measured, imp, native and VAST impression URLs. The
 * second is at most one viewable impression, stored under `IMPRESSION_DATA_KEY`. Construction goes
 * through `create`, which yields empty when the response has no trackers. Both groups are fixed
 * after construction. Getters return shallow copies, and the checking and firing are delegated to
 * `ImpressionUtils`.
 */
public final class LegacyImpressionTracker implements ImpressionTracking {

    /**
     * This is the only key the map ever holds, so `sendImpressions` must receive this value for
     * anything to be sent.
     */
    public static final String IMPRESSION_DATA_KEY = "legacy.viewable.imp";

    public final HashMap<String, ImpressionData> impressionsByKey;
    public final ArrayList<SSCoreTrackingEvent> loadTriggerEvents;

    /**
     * When `response.trackers` is absent, `unwrap` throws `NotPresentException`, and the caller
     * gets an empty `Optional` rather than an exception.
     */
    public static Optional<ImpressionTracking> create(ResponseResult response, Optional<Vast> nullableVast) {

        try {
            final Trackers trackers = response.trackers.unwrap();
            return (Optional.of(new LegacyImpressionTracker(response, trackers, nullableVast)));

        } catch (Optional.NotPresentException ignored) {

            return (Optional.empty());
        }
    }

    public LegacyImpressionTracker(ResponseResult response,
                                   Trackers trackers,
                                   Optional<Vast> nullableVast) {

        // Falls back to `Viewability.DEFAULT` when either the creative params or their viewability
        // is absent.
        final CreativeParams.Viewability viewability = (CreativeParams.Viewability) response.creativeParams
                .flatMap(LegacyImpressionTracker::viewabilityOf)
                .orElse(CreativeParams.Viewability.DEFAULT);

        // loadTriggerEvents
        {
            // URLs are gathered in a fixed order: viewable-measured, then imp, then native, then
            // VAST. Duplicates across these sources are kept.
            ArrayList<String> allUrls = new ArrayList<>();
            {
                if (trackers.viewableMeasured.isPresent() && viewability.isValidInLegacy()) {

                    allUrls.addAll(trackers.viewableMeasured.forced().getUrls());
                }

                if (viewability.chargeWhenLoading) {

                    // `maybe()` gives null when there is no beacon URL, and `url.equals(null)` is
                    // false, so in that case every imp URL is kept.
                    final String beaconUrl = response.beaconUrl.maybe();

                    for (String url : trackers.imp.getUrls()) {

                        // Example: with imp [a, b] and beacon b, only a is added here, then b is
                        // appended once below. The beacon is appended even when it is not in imp
                        // at all.
                        if (!url.equals(beaconUrl)) // exclude beacon url from 'imp'
                            allUrls.add(url);
                    }
                    if (beaconUrl != null)
                        allUrls.add(beaconUrl);

                } else {

                    allUrls.addAll(trackers.imp.getUrls());
                }

                // NATIVE
                try {

                    // When there is no native ad, `unwrap` throws and no native impression
                    // trackers are added.
                    allUrls.addAll(response.nativeAd.unwrap().getImpTrackers());

                } catch (Optional.NotPresentException ignored) {
                }

                // VAST
                try {

                    final Vast vast = nullableVast.unwrap();
                    // One URL is added for each VAST impression, in the order `VastManager`
                    // returns them.
                    final List<Impression> impressions = VastManager.getInstance().getImpressions(vast);

                    for (Impression impression : impressions)
                        allUrls.add(impression.getUrl());

                } catch (Optional.NotPresentException ignored) {
                }
            }

            ArrayList<SSCoreTrackingEvent> events = new ArrayList<>();
            for (String url : allUrls) {

                // A URL that the `SSCoreTracker` constructor rejects is dropped silently, and the
                // rest are still turned into events.
                try {
                    SSCoreTracker tracker = new SSCoreTracker(url);
                    events.add(new SSCoreSingleFireTracker(tracker));

                } catch (Exception ignored) {
                }
            }

            this.loadTriggerEvents = events;
        }

        // impressionsByKey
        {
            HashMap<String, ImpressionData> imps = new HashMap<>();
            // The viewable impression entry exists only when both the tracker is present and the
            // viewability is valid in legacy mode.
            if (trackers.viewableImp.isPresent() && viewability.isValidInLegacy()) {

                ArrayList<String> urls = new ArrayList<>();
                Trackers.ViewableImp viewableImp = trackers.viewableImp.forced();

                // When charging on load, the beacon is already among the load-trigger events, so
                // it is excluded here to avoid firing it in both groups.
                if (viewability.chargeWhenLoading) {

                    String beaconUrl = response.beaconUrl.maybe();

                    for (String url : viewableImp.getUrls()) {

                        if (!url.equals(beaconUrl)) // exclude beacon url from 'viewable.imp'
                            urls.add(url);
                    }
                } else {

                    urls.addAll(viewableImp.getUrls());
                }

                ArrayList<SSCoreTrackingEvent> events = new ArrayList<>();
                for (String url : urls) {

                    try {
                        SSCoreTracker tracker = new SSCoreTracker(url);
                        events.add(new SSCoreSingleFireTracker(tracker));

                    } catch (Exception ignored) {
                    }
                }

                // `ImpressionUtils.viewableParameters` later leaves out this entry unless both its
                // ratio and its duration are greater than 0.
                ImpressionData impressionData = new ImpressionData(
                        IMPRESSION_DATA_KEY, viewability.ratio, viewability.getDurationInMilliseconds(), events);

                imps.put(IMPRESSION_DATA_KEY, impressionData);
            }

            // When no entry is added, the map stays empty and `areAllImpressionsFired` returns
            // true at once.
            this.impressionsByKey = imps;
        }
    }

    @Override
    public Map<String, ImpressionData> getImpressions() {

        // The copy is shallow: callers can't change this map, but each `ImpressionData` and its
        // `events` list are shared.
        return new HashMap<>(this.impressionsByKey);
    }

    @Override
    public List<SSCoreTrackingEvent> getLoadTriggerEvents() {

        return new ArrayList<>(this.loadTriggerEvents);
    }

    @Override
    public final boolean areAllImpressionsFired() {

        return ImpressionUtils.allImpressionsFired(this);
    }

    @Override
    public final boolean areLoadTriggerEventsFired() {

        return ImpressionUtils.loadTriggerEventsFired(this);
    }

    @Override
    public final List getViewableParameters() {

        return ImpressionUtils.viewableParameters(this);
    }

    @Override
    public final void sendImpressions(String key,
                                      SSCoreTrackingEventSendable sendable,
                                      ImpressionTracking.OnProgressListener progressListener) {

        ImpressionUtils.sendImpressions(this, key, sendable, progressListener);
    }

    @Override
    public final void sendLoadTriggerEvents(SSCoreTrackingEventSendable sendable,
                                            ImpressionTracking.OnProgressListener progressListener) {

        ImpressionUtils.sendLoadTriggerEvents(this, sendable, progressListener);
    }

    /**
     * Used as the `flatMap` function above, so a missing viewability stays an empty `Optional`.
     */
    public static Optional<CreativeParams.Viewability> viewabilityOf(CreativeParams params) {

        return params.viewability;
    }

}
