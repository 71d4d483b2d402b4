/*
 * Builds a NonLinear model from a NonLinear element. All attributes are captured while the parser
 * still sits on the start tag. The loop then walks the children until the NonLinear end tag,
 * filling one variable per recognized child name and returning to the child's depth after each
 * one. The resources and the click-through keep the last value seen, while every
 * NonLinearClickTracking text is appended. An element without children therefore yields nulls and
 * an empty list.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.NonLinear
import jp.obnotia.sscore.vast.model.StaticResource
import org.xmlpull.v1.XmlPullParser

internal class NonLinearParser(
    private val staticResourceParser: StaticResourceParser = StaticResourceParser()
) : Parser<NonLinear> {

    override fun parse(parser: XmlPullParser): NonLinear {
        // These reads must come before the first next(), because XmlPullParser reports attributes
        // only at a start tag.
        val width = parser.getStringAttribute("width")
        val height = parser.getStringAttribute("height")
        val expandedWidth = parser.getStringAttribute("expandedWidth")
        val expandedHeight = parser.getStringAttribute("expandedHeight")
        val scalable = parser.parseBooleanAttribute("scalable")
        val maintainAspectRatio =
            parser.parseBooleanAttribute("maintainAspectRatio")
        val minSuggestedDuration =
            parser.getStringAttribute("minSuggestedDuration")
        val apiFramework = parser.getStringAttribute("apiFramework")
        var staticResource: StaticResource? = null
        var iFrameResource: String? = null
        var htmlResource: String? = null
        var nonLinearClickThrough: String? = null
        val nonLinearClickTracking: MutableList<String> = mutableListOf()

        var eventType = parser.next()
        while (!(eventType == XmlPullParser.END_TAG && parser.name == "NonLinear")) {
            if (eventType == XmlPullParser.START_TAG) {
                // This is the child start tag's depth. After readText or StaticResourceParser
                // runs, next() is called until the parser is back at this depth, so the following
                // event belongs to a sibling or to the NonLinear end tag.
                val depth = parser.depth
                when (parser.name) {
                    "StaticResource" -> staticResource = staticResourceParser.parse(parser)
                    "IFrameResource" -> iFrameResource = parser.readText("IFrameResource")
                    "HTMLResource" -> htmlResource = parser.readText("HTMLResource")
                    "NonLinearClickThrough" -> {
                        nonLinearClickThrough = parser.readText("NonLinearClickThrough")
                    }
                    "NonLinearClickTracking" -> {
                        // Each NonLinearClickTracking child adds its own entry in document order,
                        // and its text is not filtered here, unlike in TrackingEventParser.
                        nonLinearClickTracking.add(parser.readText("NonLinearClickTracking"))
                    }
                }
                // return to the depth of the start tag
                while (parser.depth > depth) {
                    parser.next()
                }
            }
            eventType = parser.next()
        }
        return NonLinear(
            width = width,
            height = height,
            expandedWidth = expandedWidth,
            expandedHeight = expandedHeight,
            scalable = scalable,
            maintainAspectRatio = maintainAspectRatio,
            minSuggestedDuration = minSuggestedDuration,
            apiFramework = apiFramework,
            staticResource = staticResource,
            iFrameResource = iFrameResource,
            htmlResource = htmlResource,
            nonLinearClickThrough = nonLinearClickThrough,
            nonLinearClickTracking = nonLinearClickTracking
        )
    }
}
