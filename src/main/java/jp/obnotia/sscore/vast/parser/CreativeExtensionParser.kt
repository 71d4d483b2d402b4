/*
 * Reads a CreativeExtension element's type attribute and its CTAButtonText and CTAButtonTextExtra
 * children into a CreativeExtension; all other children are passed over, and either text stays
 * null when absent.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.CreativeExtension
import org.xmlpull.v1.XmlPullParser

/**
 * CreativeExtension 要素から特定の情報のみを取り出します。
 */
internal class CreativeExtensionParser : Parser<CreativeExtension> {
  override fun parse(parser: XmlPullParser): CreativeExtension {
    // Read first, while the parser is still on the start tag.
    val type = parser.getStringAttribute("type")
    var ctaButtonText: String? = null
    var ctaButtonTextExtra: String? = null

    var eventType = parser.next()
    while (!(eventType == XmlPullParser.END_TAG && parser.name == "CreativeExtension")) {
      if (eventType == XmlPullParser.START_TAG) {
        val depth = parser.depth

        // A repeated child overwrites the earlier value.
        when (parser.name) {
          "CTAButtonText" -> ctaButtonText = parser.readText("CTAButtonText")
          "CTAButtonTextExtra" -> ctaButtonTextExtra = parser.readText("CTAButtonTextExtra")
        }

        while (parser.depth > depth) {
          parser.next()
        }
      }
      eventType = parser.next()
    }

    return CreativeExtension(
      type = type,
      ctaButtonText = ctaButtonText,
      ctaButtonTextExtra = ctaButtonTextExtra
    )
  }
}
