/*
 * Reads a StaticResource element's creativeType attribute, then its text, into a StaticResource
 * model.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.StaticResource
import org.xmlpull.v1.XmlPullParser

internal class StaticResourceParser : Parser<StaticResource> {

    override fun parse(parser: XmlPullParser) = StaticResource(
        creativeType = parser.getAttributeOrEmpty("creativeType"),
        text = parser.readText("StaticResource")
    )
}
