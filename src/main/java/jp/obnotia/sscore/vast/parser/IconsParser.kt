/*
 * Collects each `<Icon>` child of an `<Icons>` element through IconParser and wraps the list, in
 * document order, in an Icons object.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.Icon
import jp.obnotia.sscore.vast.model.Icons
import org.xmlpull.v1.XmlPullParser

internal class IconsParser(
    private val iconParser: IconParser = IconParser()
) : Parser<Icons> {

    override fun parse(parser: XmlPullParser): Icons {
        val icons = mutableListOf<Icon>()

        parser.traverseWithCheckEnd("Icons") { name, depth ->
            when (name) {
                "Icon" -> icons.add(iconParser.parse(parser))
            }
            // Called for every child with its depth, whether it is an Icon or not.
            parser.skipElement(depth)
        }

        return Icons(icons)
    }
}
