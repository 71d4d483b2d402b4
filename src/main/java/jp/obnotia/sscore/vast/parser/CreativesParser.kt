/*
 * Collects every `<Creative>` child of a `<Creatives>` element into a list in document order,
 * delegating each one to CreativeParser; other children are passed over.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.Creative
import org.xmlpull.v1.XmlPullParser

internal class CreativesParser(
    private val creativeParser: CreativeParser = CreativeParser()
) : Parser<List<Creative>> {

    override fun parse(parser: XmlPullParser): List<Creative> {
        val creatives = mutableListOf<Creative>()

        parser.traverseWithCheckEnd("Creatives") { name, depth ->
            if (name == "Creative") {
                creatives.add(creativeParser.parse(parser))
            }
            parser.skipElement(depth)
        }

        // Empty when the element has no Creative child.
        return creatives
    }
}
