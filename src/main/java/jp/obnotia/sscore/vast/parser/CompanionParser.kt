/*
 * Parses one Companion element into a VastCompanion: size, id and related values come from the
 * start tag's attributes, then each known child fills one field or list until the Companion end
 * tag. StaticResource and Tracking go to their own parsers, and the other known children are read
 * as text.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.StaticResource
import jp.obnotia.sscore.vast.model.TrackingEvent
import jp.obnotia.sscore.vast.model.VastCompanion
import org.xmlpull.v1.XmlPullParser

internal class CompanionParser(
  private val staticResourceParser: StaticResourceParser = StaticResourceParser(),
  private val trackingEventParser: TrackingEventParser = TrackingEventParser(),
) : Parser<VastCompanion> {
  override fun parse(parser: XmlPullParser): VastCompanion {
    // All attributes are taken here, before the first next(), because they belong to the Companion
    // start tag; width and height use getAttributeOrEmpty while the rest use getStringAttribute.
    val width = parser.getAttributeOrEmpty("width")
    val height = parser.getAttributeOrEmpty("height")
    val id = parser.getStringAttribute("id")
    val assetWidth = parser.getStringAttribute("assetWidth")
    val assetHeight = parser.getStringAttribute("assetHeight")
    val expandedWidth = parser.getStringAttribute("expandedWidth")
    val expandedHeight = parser.getStringAttribute("expandedHeight")
    val apiFramework = parser.getStringAttribute("apiFramework")
    val adSlotId = parser.getStringAttribute("adSlotID")
    var staticResource: StaticResource? = null
    // Single-value fields keep the last matching child if it repeats, while the two lists gather
    // every Tracking and CompanionClickTracking in order.
    var iFrameResource: String? = null
    var htmlResource: String? = null
    val trackingEvents = mutableListOf<TrackingEvent>()
    var companionClickThroughUrl: String? = null
    val clickTracking = mutableListOf<String>()

    var eventType = parser.next()
    while (!(eventType == XmlPullParser.END_TAG && parser.name == "Companion")) {
      if (eventType == XmlPullParser.START_TAG) {
        val depth = parser.depth

        when (parser.name) {
          "StaticResource" -> staticResource = staticResourceParser.parse(parser)
          "HTMLResource" -> htmlResource = parser.readText("HTMLResource")
          "IFrameResource" -> iFrameResource = parser.readText("IFrameResource")
          "Tracking" -> trackingEventParser.parse(parser)?.let { trackingEvents.add(it) }
          "CompanionClickThrough" -> companionClickThroughUrl = parser.readText("CompanionClickThrough")
          "CompanionClickTracking" -> clickTracking.add(parser.readText("CompanionClickTracking"))
        }

        // Steps back to this child's depth when a child parser or readText left the parser deeper,
        // before the next event is read.
        while (parser.depth > depth) {
          parser.next()
        }
      }

      eventType = parser.next()
    }

    return VastCompanion(
      width = width,
      height = height,
      id = id,
      assetWidth = assetWidth,
      assetHeight = assetHeight,
      expandedWidth = expandedWidth,
      expandedHeight = expandedHeight,
      apiFramework = apiFramework,
      adSlotId = adSlotId,
      staticResource = staticResource,
      iFrameResource = iFrameResource,
      htmlResource = htmlResource,
      trackingEvents = trackingEvents,
      companionClickThrough = companionClickThroughUrl,
      companionClickTracking = clickTracking,
    )
  }
}
