/*
 * Builds an Impression from an `<Impression>` element's id attribute and its text, which serves as
 * the URL.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.Impression
import org.xmlpull.v1.XmlPullParser

internal class ImpressionParser : Parser<Impression> {

    override fun parse(parser: XmlPullParser): Impression {
        // The id is read before readText, while the reader is still on the start tag.
        val id = parser.getStringAttribute("id")
        val url = parser.readText("Impression")

        // The constructor order is URL first, then id.
        return Impression(url, id)
    }
}
