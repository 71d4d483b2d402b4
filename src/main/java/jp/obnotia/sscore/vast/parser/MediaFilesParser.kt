/*
 * Collects the MediaFile children of a MediaFiles element into a list in document order, hands
 * each one to MediaFileParser, and returns at the MediaFiles end tag.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.MediaFile
import org.xmlpull.v1.XmlPullParser

internal class MediaFilesParser(
    private val mediaFileParser: MediaFileParser = MediaFileParser()
) : Parser<List<MediaFile>> {

    override fun parse(parser: XmlPullParser): List<MediaFile> {
        var eventType = parser.next()
        val mediaFiles = mutableListOf<MediaFile>()

        while (!(eventType == XmlPullParser.END_TAG && parser.name == "MediaFiles")) {
            if (eventType == XmlPullParser.START_TAG) {
                val depth = parser.depth
                // Any other start tag adds nothing, and a MediaFiles element with no MediaFile
                // children gives an empty list.
                if (parser.name == "MediaFile") {
                    mediaFiles.add(mediaFileParser.parse(parser))
                }
                // return to the depth of the start tag
                while (parser.depth > depth) {
                    parser.next()
                }
            }
            eventType = parser.next()
        }

        return mediaFiles
    }
}
