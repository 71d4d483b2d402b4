/*
 * Builds a VerificationExtension from one Verification element. The vendor attribute is read from
 * the current start tag, then events are walked until the matching Verification end tag.
 * JavaScriptResource and TrackingEvents go to the injected parsers, and VerificationParameters is
 * read as trimmed text. A field whose child is absent stays null or an empty list.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.JavaScriptResource
import jp.obnotia.sscore.vast.model.TrackingEvent
import jp.obnotia.sscore.vast.model.VerificationExtension
import org.xmlpull.v1.XmlPullParser

internal class VerificationParser(
    private val javaScriptResourceParser: JavaScriptResourceParser = JavaScriptResourceParser(),
    private val trackingEventsParser: TrackingEventsParser = TrackingEventsParser(),
) : Parser<VerificationExtension> {
    /**
     * Precondition: the parser sits on the Verification start tag. On return it sits on that
     * element's end tag.
     */
    override fun parse(parser: XmlPullParser): VerificationExtension {
        val vendor = parser.getStringAttribute("vendor")
        var javaScriptResource: JavaScriptResource? = null
        var verificationParameters: String? = null
        var trackingEvents = emptyList<TrackingEvent>()

        var eventType = parser.next()
        while (eventType != XmlPullParser.END_TAG || parser.name != "Verification") {
            if (eventType == XmlPullParser.START_TAG) {
                val initialDepth = parser.depth
                // A repeated child overwrites the earlier value, so the last one wins. Unlisted
                // tags fall through, and the outer loop walks their contents.
                when (parser.name) {
                    "JavaScriptResource" -> javaScriptResource = javaScriptResourceParser.parse(parser)
                    "VerificationParameters" -> verificationParameters = parser.readText("VerificationParameters")
                    "TrackingEvents" -> trackingEvents = trackingEventsParser.parse(parser)
                }
                while (parser.depth > initialDepth) parser.next()
            }
            eventType = parser.next()
        }

        return VerificationExtension(
            vendor,
            javaScriptResource,
            verificationParameters,
            trackingEvents,
        )
    }
}
