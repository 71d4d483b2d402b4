/*
 * Stateless helpers that work on any `ImpressionTracking` through its `getImpressions` and
 * `getLoadTriggerEvents`. They report whether every event has fired, build viewable parameters,
 * and fire events. When firing, each event gets a `ProgressEventCallback` wrapping the caller's
 * listener.
 */
package com.socdm.d.adgeneration.impression;

import callback.ProgressEventCallback;

import com.socdm.d.adgeneration.viewable.ViewableParameter;

import java.util.ArrayList;
import java.util.List;

import jp.obnotia.sscore.tracking.SSCoreTrackingEvent;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventSendable;
import jp.obnotia.sscore.type.Optional;

public abstract class ImpressionUtils {

    public static boolean allImpressionsFired(ImpressionTracking self) {

        // Values and events are copied before iteration, so the loops run over snapshots. With no
        // entries or no events the result is true.
        for (ImpressionData impressionData : new ArrayList<>(self.getImpressions().values())) {

            for (SSCoreTrackingEvent event : new ArrayList<>(impressionData.events)) {

                if (event.isFired() == false)
                    return (false);
            }
        }

        return (true);
    }

    /**
     * An empty load-trigger list counts as all fired.
     */
    public static boolean loadTriggerEventsFired(ImpressionTracking self) {

        for (SSCoreTrackingEvent event : self.getLoadTriggerEvents()) {

            if (event.isFired() == false)
                return false;
        }

        return true;
    }

    public static List<ViewableParameter> viewableParameters(ImpressionTracking self) {

        ArrayList<ViewableParameter> parameters = new ArrayList<>();
        for (ImpressionData impressionData : new ArrayList<>(self.getImpressions().values())) {

            // The duration is converted from milliseconds to seconds as a double, so 1500 ms
            // becomes 1.5.
            final ViewableParameter parameter = new ViewableParameter(
                    impressionData.key, impressionData.ratio, impressionData.durationInMilliseconds / 1000d);

            // Entries whose ratio or duration is not greater than 0 are left out. For example,
            // ratio 0.5 with duration 0 is skipped.
            if (parameter.ratio > 0 && parameter.duration > 0) {

                parameters.add(parameter);
            }
        }

        return parameters;
    }

    public static void sendImpressions(ImpressionTracking self,
                                       final String key,
                                       SSCoreTrackingEventSendable sendable,
                                       ImpressionTracking.OnProgressListener progressListener) {

        // For an unknown key nothing is fired and the listener is never called.
        ImpressionData impressionData = self.getImpressions().get(key);
        if (impressionData != null) {

            for (SSCoreTrackingEvent event : new ArrayList<>(impressionData.events)) {

                // The callback gets 1 here, while `sendLoadTriggerEvents` passes 0.
                event.fire(sendable, new ProgressEventCallback(progressListener, event, 1));
            }
        }
    }

    public static void sendLoadTriggerEvents(ImpressionTracking self,
                                             SSCoreTrackingEventSendable sendable,
                                             ImpressionTracking.OnProgressListener progressListener) {

        for (SSCoreTrackingEvent event : self.getLoadTriggerEvents()) {

            event.fire(sendable, new ProgressEventCallback(progressListener, event, 0));
        }
    }

    /**
     * When the listener is null, the progress report is dropped and no exception is thrown.
     */
    public static void notifyProgress(
            ImpressionTracking.OnProgressListener listener, SSCoreTrackingEvent event, Optional nullableSendResult) {

        if (listener != null) {

            listener.onProgress(event.getUrl(), nullableSendResult);
        }
    }

    /**
     * The body matches `notifyProgress`: the event URL and the optional send result go to the same
     * `onProgress` method.
     */
    public static void notifyLoadProgress(
            ImpressionTracking.OnProgressListener listener, SSCoreTrackingEvent event, Optional nullableSendResult) {

        if (listener != null) {

            listener.onProgress(event.getUrl(), nullableSendResult);
        }
    }

}
