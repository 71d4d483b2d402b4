/*
 * Builds an Icon from an `<Icon>` element. Six attributes are read from the start tag. The
 * StaticResource and IconClicks children are then parsed by injected sub-parsers during traversal,
 * and all eight values are passed to the Icon constructor.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.Icon
import jp.obnotia.sscore.vast.model.IconClicks
import jp.obnotia.sscore.vast.model.StaticResource
import org.xmlpull.v1.XmlPullParser

internal class IconParser(
    private val staticResourceParser: StaticResourceParser = StaticResourceParser(),
    private val iconClicksParser: IconClicksParser = IconClicksParser()
) : Parser<Icon> {

    override fun parse(parser: XmlPullParser): Icon {
        var staticResource: StaticResource? = null
        var iconClicks: IconClicks? = null

        // All attributes are read here while the reader is still on the `<Icon>` start tag; width
        // and height use the integer accessor and the rest are read as strings.
        val program = parser.getStringAttribute("program")
        val width = parser.getIntAttribute("width")
        val height = parser.getIntAttribute("height")
        val xPosition = parser.getStringAttribute("xPosition")
        val yPosition = parser.getStringAttribute("yPosition")
        val apiFramework = parser.getStringAttribute("apiFramework")

        // A repeated StaticResource or IconClicks child overwrites the earlier one, and any other
        // child, such as another resource kind, reaches only the skipElement call.
        parser.traverseWithCheckEnd("Icon") { name, depth ->
            when (name) {
                "StaticResource" -> staticResource = staticResourceParser.parse(parser)
                "IconClicks" -> iconClicks = iconClicksParser.parse(parser)
            }
            parser.skipElement(depth)
        }

        return Icon(
            program,
            width,
            height,
            xPosition,
            yPosition,
            apiFramework,
            staticResource,
            iconClicks
        )
    }
}
