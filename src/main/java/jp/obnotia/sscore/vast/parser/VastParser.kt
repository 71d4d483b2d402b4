/*
 * Parses a VAST document. The stream form sets up an XmlPullParser, finds the root element and
 * hands it to the element form. The element form reads the version attribute and one Ad per Ad
 * child through AdParser.
 */
package jp.obnotia.sscore.vast.parser

import android.util.Xml
import java.io.InputStream
import jp.obnotia.sscore.vast.VastParserException
import jp.obnotia.sscore.vast.model.Ad
import jp.obnotia.sscore.vast.model.Vast
import org.xmlpull.v1.XmlPullParser

internal class VastParser(
    private val adParser: AdParser = AdParser()
) : Parser<Vast> {

    override fun parse(parser: XmlPullParser): Vast {
        val version = parser.getAttributeOrEmpty("version")
        var eventType = parser.next()
        val ads = mutableListOf<Ad>()

        while (!(eventType == XmlPullParser.END_TAG && parser.name == "VAST")) {
            if (eventType == XmlPullParser.START_TAG) {
                val depth = parser.depth
                if (parser.name == "Ad") {
                    ads.add(adParser.parse(parser))
                }
                // return to the depth of the start tag
                while (parser.depth > depth) {
                    parser.next()
                }
            }
            eventType = parser.next()
        }

        return Vast(version = version, ads = ads)
    }

    /**
     * runCatching turns every throw, including noVastFound, into a failed Result.
     */
    fun parse(inputStream: InputStream) = runCatching {
        val parser: XmlPullParser = Xml.newPullParser()
        // Namespace processing is off, so tag names are compared exactly as they appear in the
        // markup.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        // A null encoding leaves encoding detection to the parser.
        parser.setInput(inputStream, null)
        var eventType = parser.eventType
        // Skips ahead to the first start tag. A document with no start tag ends at END_DOCUMENT
        // and is rejected below.
        while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
            eventType = parser.next()
        }
        if (eventType != XmlPullParser.END_DOCUMENT && parser.name == "VAST") {
            parse(parser)
        } else {
            throw VastParserException.noVastFound()
        }
    }
}
