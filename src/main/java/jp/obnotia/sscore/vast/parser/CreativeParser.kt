/*
 * Builds one Creative from a `<Creative>` element. It reads the id and sequence attributes first.
 * It then walks the element's children and hands each recognised child (Linear, NonLinear,
 * CompanionAds, CreativeExtensions) to its own sub-parser. The four sub-parsers can be injected
 * through the constructor and have default instances.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.Creative
import jp.obnotia.sscore.vast.model.CreativeExtensions
import jp.obnotia.sscore.vast.model.Linear
import jp.obnotia.sscore.vast.model.NonLinear
import jp.obnotia.sscore.vast.model.VastCompanionAds
import org.xmlpull.v1.XmlPullParser

internal class CreativeParser(
    private val linearParser: LinearParser = LinearParser(),
    private val nonLinearParser: NonLinearParser = NonLinearParser(),
    private val companionAdsParser: CompanionAdsParser = CompanionAdsParser(),
    private val creativeExtensionsParser: CreativeExtensionsParser = CreativeExtensionsParser()
) : Parser<Creative> {

    override fun parse(parser: XmlPullParser): Creative {
        var linear: Linear? = null
        var nonLinear: NonLinear? = null
        var companionAds: VastCompanionAds? = null
        var creativeExtensions: CreativeExtensions? = null

        // Attributes are read before traversal because XmlPullParser exposes attributes only while
        // it is positioned on the start tag.
        val id = parser.getStringAttribute("id")
        val sequence = parser.getStringAttribute("sequence")

        // Each child kind is held as a single value, so a repeated child replaces the earlier one,
        // and an absent child stays null.
        parser.traverseWithCheckEnd("Creative") { name, depth ->
            when (name) {
                "Linear" -> linear = linearParser.parse(parser)
                "NonLinear" -> nonLinear = nonLinearParser.parse(parser)
                "CompanionAds" -> companionAds = companionAdsParser.parse(parser)
                "CreativeExtensions" -> creativeExtensions = creativeExtensionsParser.parse(parser)
            }
            parser.skipElement(depth)
        }

        return Creative(id, sequence, linear, nonLinear, companionAds, creativeExtensions)
    }
}
