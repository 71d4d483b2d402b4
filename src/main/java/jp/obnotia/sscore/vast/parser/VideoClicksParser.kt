/*
 * Collects the links of one VideoClicks element by walking events until the VideoClicks end tag
 * and reading each recognised child as trimmed text.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.VideoClicks
import org.xmlpull.v1.XmlPullParser

internal class VideoClicksParser : Parser<VideoClicks> {
    override fun parse(parser: XmlPullParser): VideoClicks {
        var clickThrough: String? = null
        val clickTrackings = mutableListOf<String>()
        val customClicks = mutableListOf<String>()

        var eventType = parser.next()
        while(eventType != XmlPullParser.END_TAG || parser.name != "VideoClicks") {
            if (eventType == XmlPullParser.START_TAG) {
                val initialDepth = parser.depth
                // ClickTracking and CustomClick entries accumulate in document order, while a
                // second ClickThrough replaces the first. With no children the result has a null
                // click-through and two empty lists.
                when (parser.name) {
                    "ClickTracking" -> clickTrackings += parser.readText("ClickTracking")
                    "ClickThrough" -> clickThrough = parser.readText("ClickThrough")
                    "CustomClick" -> customClicks += parser.readText("CustomClick")
                }
                while(parser.depth > initialDepth) parser.next()
            }
            eventType = parser.next()
        }

        return VideoClicks(
            clickThrough,
            clickTrackings,
            customClicks,
        )
    }
}
