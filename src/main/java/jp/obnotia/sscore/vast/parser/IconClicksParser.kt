/*
 * Reads an `<IconClicks>` element: the IconClickThrough text becomes the single click-through
 * value, and each IconClickTracking text is appended to a list.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.IconClicks
import org.xmlpull.v1.XmlPullParser

internal class IconClicksParser : Parser<IconClicks> {

    override fun parse(parser: XmlPullParser): IconClicks {
        // Stays null without an IconClickThrough child; if several appear, the last one wins.
        var clickThrough: String? = null
        val clickTrackings = mutableListOf<String>()

        parser.traverseWithCheckEnd("IconClicks") { name, depth ->
            when (name) {
                "IconClickThrough" -> clickThrough = parser.readText("IconClickThrough")
                "IconClickTracking" -> clickTrackings.add(parser.readText("IconClickTracking"))
            }
            parser.skipElement(depth)
        }

        // The constructor takes the tracking list first and the click-through second.
        return IconClicks(clickTrackings, clickThrough)
    }
}
