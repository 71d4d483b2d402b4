/*
 * Maps one MediaFile element to a MediaFile model. Every attribute is taken from the start tag,
 * and the element's text is read last.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.MediaFile
import org.xmlpull.v1.XmlPullParser

/**
 * MediaFilesParser calls this with the parser on a MediaFile start tag. delivery and type use
 * getAttributeOrEmpty, and the rest use getStringAttribute or parseBooleanAttribute.
 */
internal class MediaFileParser : Parser<MediaFile> {

    // attributes are read before readText moves the parser past the start tag
    override fun parse(parser: XmlPullParser) = MediaFile(
        delivery = parser.getAttributeOrEmpty("delivery"),
        type = parser.getAttributeOrEmpty("type"),
        width = parser.getStringAttribute("width"),
        height = parser.getStringAttribute("height"),
        codec = parser.getStringAttribute("codec"),
        id = parser.getStringAttribute("id"),
        bitrate = parser.getStringAttribute("bitrate"),
        minBitrate = parser.getStringAttribute("minBitrate"),
        maxBitrate = parser.getStringAttribute("maxBitrate"),
        scalable = parser.parseBooleanAttribute("scalable"),
        maintainAspectRatio =
            parser.parseBooleanAttribute("maintainAspectRatio"),
        apiFramework = parser.getStringAttribute("apiFramework"),
        text = parser.readText("MediaFile")
    )
}
