/*
 * Gathers the Tracking children of a TrackingEvents element into a list in document order,
 * stopping at the TrackingEvents end tag.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.TrackingEvent
import org.xmlpull.v1.XmlPullParser

internal class TrackingEventsParser(
    private val trackingEventParser: TrackingEventParser = TrackingEventParser()
) : Parser<List<TrackingEvent>> {

    override fun parse(parser: XmlPullParser): List<TrackingEvent> {
        var eventType = parser.next()
        val trackingEvents = mutableListOf<TrackingEvent>()

        while (!(eventType == XmlPullParser.END_TAG && parser.name == "TrackingEvents")) {
            if (eventType == XmlPullParser.START_TAG) {
                val depth = parser.depth
                if (parser.name == "Tracking") {
                    // Tracking elements without an event attribute, or with empty text, get null
                    // from TrackingEventParser and are left out, so the list can be shorter than
                    // the number of children.
                    trackingEventParser.parse(parser)?.also { trackingEvents.add(it) }
                }
                // return to the depth of the start tag
                while (parser.depth > depth) {
                    parser.next()
                }
            }
            eventType = parser.next()
        }

        return trackingEvents
    }
}
