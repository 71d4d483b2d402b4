/*
 * Gathers each `<EndCard>` child of an `<EndCards>` element into a list in document order, using
 * EndCardParser for each one.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.EndCard
import org.xmlpull.v1.XmlPullParser

internal class EndCardsParser(
    private val endCardParser: EndCardParser = EndCardParser()
) : Parser<List<EndCard>> {

    override fun parse(parser: XmlPullParser): List<EndCard> {
        val endCards = mutableListOf<EndCard>()

        parser.traverseWithCheckEnd("EndCards") { name, depth ->
            if (name == "EndCard") {
                endCards.add(endCardParser.parse(parser))
            }
            // Runs after every child with that child's depth, whether or not it was an EndCard.
            parser.skipElement(depth)
        }

        return endCards
    }
}
