/*
 * Builds an APCExtension from an Extension element's children, reading EndCards through
 * EndCardsParser and LpUrl as text, and copying the caller's service and adnw unchanged.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.APCExtension
import jp.obnotia.sscore.vast.model.EndCard
import org.xmlpull.v1.XmlPullParser

internal class APCExtensionParser(
  private val endCardsParser: EndCardsParser = EndCardsParser(),
) : Parser<APCExtension> {
  override fun parse(parser: XmlPullParser): APCExtension {
    // Interface entry point; service and adnw stay null.
    return parse(parser, null, null)
  }

  fun parse(parser: XmlPullParser, service: String?, adnw: String?): APCExtension {
    var endCards: List<EndCard> = emptyList()
    var lpUrl: String? = null
    var eventType = parser.next()

    // Parsing must start on the Extension start tag, since only its end tag stops the loop; a
    // repeated EndCards or LpUrl replaces the earlier one.
    while (!(eventType == XmlPullParser.END_TAG && parser.name == "Extension")) {
      if (eventType == XmlPullParser.START_TAG) {
        val depth = parser.depth
        when (parser.name) {
          "EndCards" -> endCards = endCardsParser.parse(parser)
          "LpUrl" -> lpUrl = parser.readText("LpUrl")
        }
        while (parser.depth > depth) { parser.next() }
      }
      eventType = parser.next()
    }

    return APCExtension(
      endCards = endCards,
      lpUrl = lpUrl,
      service = service,
      adnw = adnw,
    )
  }
}
