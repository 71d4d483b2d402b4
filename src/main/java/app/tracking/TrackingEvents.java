/*
 * Static helpers that fire a tracking event for a sendable owner as an HTTP GET. One passes null
 * as the completion listener, and the other passes the listener it is given.
 */
package app.tracking;

import jp.obnotia.sscore.http.SSCoreHttpRequest;
import jp.obnotia.sscore.tracking.SSCoreTrackingEvent;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventCompletionListener;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventSendable;

public abstract class TrackingEvents {
	public static void fireGet(SSCoreTrackingEvent t, SSCoreTrackingEventSendable owner) {
		t.fire(owner, SSCoreHttpRequest.Method.GET, null);
	}
	public static void fireGetWithListener(SSCoreTrackingEvent t, SSCoreTrackingEventSendable owner, SSCoreTrackingEventCompletionListener l) {
		t.fire(owner, SSCoreHttpRequest.Method.GET, l);
	}
}
