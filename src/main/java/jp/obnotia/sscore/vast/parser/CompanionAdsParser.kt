/*
 * Collects each Companion child of a CompanionAds element, in order, through CompanionParser into
 * a VastCompanionAds; with no Companion children the list is empty.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.VastCompanion
import jp.obnotia.sscore.vast.model.VastCompanionAds
import org.xmlpull.v1.XmlPullParser

internal class CompanionAdsParser(private val companionParser: CompanionParser = CompanionParser()) : Parser<VastCompanionAds> {
  override fun parse(parser: XmlPullParser): VastCompanionAds {
    val companions = mutableListOf<VastCompanion>()
    var eventType = parser.next()

    while (!(eventType == XmlPullParser.END_TAG && parser.name == "CompanionAds")) {
      if (eventType == XmlPullParser.START_TAG) {
        val depth = parser.depth
        when (parser.name) {
          "Companion" -> companions.add(companionParser.parse(parser))
        }
        // Brings the parser back to the child's level when CompanionParser stopped deeper, so the
        // outer end-tag check can see CompanionAds.
        while (parser.depth > depth) {
          parser.next()
        }
      }
      eventType = parser.next()
    }

    return VastCompanionAds(companions)
  }
}
