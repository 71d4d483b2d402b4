/*
 * Assembles an InLine by dispatching each known child of an `<InLine>` element to a dedicated
 * sub-parser or to readText. Repeatable items build up in lists and single-valued items in
 * nullable variables. Impressions, errors and creatives keep document order, and creatives from
 * several Creatives blocks merge into one list. Unknown children fall through the when and reach
 * only the skipElement call. The lists passed to InLine are never null and are empty when no
 * matching child appears.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.AdSystem
import jp.obnotia.sscore.vast.model.Creative
import jp.obnotia.sscore.vast.model.ErrorTracking
import jp.obnotia.sscore.vast.model.Extensions
import jp.obnotia.sscore.vast.model.Impression
import jp.obnotia.sscore.vast.model.InLine
import org.xmlpull.v1.XmlPullParser

/**
 * Parser for VAST `<InLine>` node.
 */
internal class InLineParser(
    private val creativesParser: CreativesParser = CreativesParser(),
    private val extensionsParser: ExtensionsParser = ExtensionsParser(),
    private val adSystemParser: AdSystemParser = AdSystemParser(),
    private val impressionParser: ImpressionParser = ImpressionParser(),
    private val errorTrackingParser: ErrorTrackingParser = ErrorTrackingParser()
) : Parser<InLine> {

    override fun parse(parser: XmlPullParser): InLine {
        val creatives = mutableListOf<Creative>()
        val impressions = mutableListOf<Impression>()
        val errors = mutableListOf<ErrorTracking>()
        // Each single-valued field stays null when its child is absent and takes the last
        // occurrence when the child is repeated.
        var adTitle: String? = null
        var adSystem: AdSystem? = null
        var description: String? = null
        var advertiser: String? = null
        var extensions: Extensions? = null

        parser.traverseWithCheckEnd("InLine") { name, depth ->
            when (name) {
                "Impression" -> {
                    impressions.add(impressionParser.parse(parser))
                }
                "Error" -> {
                    errors.add(errorTrackingParser.parse(parser))
                }
                "AdSystem" -> {
                    adSystem = adSystemParser.parse(parser)
                }
                "AdTitle" -> adTitle = parser.readText("AdTitle")
                "Creatives" -> creatives += creativesParser.parse(parser)
                "Description" -> description = parser.readText("Description")
                "Advertiser" -> advertiser = parser.readText("Advertiser")
                "Extensions" -> extensions = extensionsParser.parse(parser)
            }
            parser.skipElement(depth)
        }

        return InLine(
            adSystem,
            adTitle,
            description,
            advertiser,
            creatives,
            impressions,
            errors,
            extensions
        )
    }
}
