/*
 * Turns an `<EndCard>` element's url, width and height attributes into an EndCard without reading
 * any child content.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.EndCard
import org.xmlpull.v1.XmlPullParser

internal class EndCardParser : Parser<EndCard> {

    override fun parse(parser: XmlPullParser): EndCard {
        // Only url goes through the or-empty accessor; width and height use the integer accessor.
        val url = parser.getAttributeOrEmpty("url")
        val width = parser.getIntAttribute("width")
        val height = parser.getIntAttribute("height")

        return EndCard(url, width, height)
    }
}
