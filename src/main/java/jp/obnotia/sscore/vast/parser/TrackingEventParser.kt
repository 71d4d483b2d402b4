/*
 * Turns one Tracking element into a TrackingEvent, or into null when the event attribute is
 * missing or the text is empty.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.TrackingEvent
import org.xmlpull.v1.XmlPullParser

internal class TrackingEventParser : Parser<TrackingEvent?> {

    override fun parse(parser: XmlPullParser): TrackingEvent? {
        val event = parser.getStringAttribute("event")
        val url = parser.readText("Tracking")
        return if (event != null && url.isNotEmpty()) TrackingEvent(event, url) else null
    }
}
