/*
 * Turns a Wrapper element into a Wrapper model. Each child start tag is dispatched to a dedicated
 * parser, or to readText, until the Wrapper end tag arrives. The sub-parsers come in through the
 * constructor, which supplies default instances for each.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.AdSystem
import jp.obnotia.sscore.vast.model.Creative
import jp.obnotia.sscore.vast.model.ErrorTracking
import jp.obnotia.sscore.vast.model.Extensions
import jp.obnotia.sscore.vast.model.Impression
import jp.obnotia.sscore.vast.model.Wrapper
import org.xmlpull.v1.XmlPullParser

internal class WrapperParser(
    private val creativesParser: CreativesParser = CreativesParser(),
    private val extensionsParser: ExtensionsParser = ExtensionsParser(),
    private val adSystemParser: AdSystemParser = AdSystemParser(),
    private val impressionParser: ImpressionParser = ImpressionParser(),
    private val errorTrackingParser: ErrorTrackingParser = ErrorTrackingParser()
) : Parser<Wrapper> {
    override fun parse(parser: XmlPullParser): Wrapper {
        var adSystem: AdSystem? = null
        var vastAdTagURI: String? = null
        val creatives = mutableListOf<Creative>()
        var extensions: Extensions? = null
        val impressions = mutableListOf<Impression>()
        val errors = mutableListOf<ErrorTracking>()

        var eventType = parser.next()
        while(eventType != XmlPullParser.END_TAG || parser.name != "Wrapper") {
            if (eventType == XmlPullParser.START_TAG) {
                val initialDepth = parser.depth
                // Single-value fields keep the last occurrence, and list fields append every
                // occurrence in order.
                when(parser.name) {
                    // 高々1つの記述しかないタグ
                    "AdSystem" -> adSystem = adSystemParser.parse(parser)
                    "VASTAdTagURI" -> vastAdTagURI = parser.readText("VASTAdTagURI")
                    "Extensions" -> extensions = extensionsParser.parse(parser)

                    // 複数の記述が許されているタグ
                    "Creatives" -> creatives += creativesParser.parse(parser)
                    "Impression" -> impressions += impressionParser.parse(parser)
                    "Error" -> errors += errorTrackingParser.parse(parser)
                }
                // After a child is handled, events are skipped until the depth is back to that of
                // the child's start tag. A sub-parser that stops on its own end tag leaves nothing
                // to skip. For an unrecognised tag the depth is already equal, so the outer loop
                // walks its children instead.
                while (parser.depth > initialDepth) parser.next()
            }
            eventType = parser.next()
        }
        return Wrapper(
            adSystem,
            vastAdTagURI,
            creatives,
            impressions,
            errors,
            extensions
        )
    }
}
