/*
 * Reads one Ad element into an Ad, taking id and sequence from its start tag and handing Wrapper
 * and InLine children to their own parsers until the Ad end tag.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.Ad
import jp.obnotia.sscore.vast.model.InLine
import jp.obnotia.sscore.vast.model.Wrapper
import org.xmlpull.v1.XmlPullParser

/**
 * Ad 要素をパースします。
 */
internal class AdParser(
  private val inLineParser: InLineParser = InLineParser(),
  private val wrapperParser: WrapperParser = WrapperParser(),
) : Parser<Ad> {
  override fun parse(parser: XmlPullParser): Ad {
    // Attributes must be read before next(), while the parser still sits on the Ad start tag.
    val id = parser.getStringAttribute("id")
    val sequence = parser.getIntAttribute("sequence")
    var wrapper: Wrapper? = null
    var inLine: InLine? = null

    var eventType = parser.next()
    while (!(eventType == XmlPullParser.END_TAG && parser.name == "Ad")) {
      // START_TAG の開始タグが InLine, Wrapper のどちらかなら
      // それぞれのパーサを使う
      if (eventType == XmlPullParser.START_TAG) {
        val depth = parser.depth

        // A later Wrapper or InLine replaces an earlier one, and a child matching neither is not
        // skipped, so its descendants are scanned too.
        when (parser.name) {
          "Wrapper" -> wrapper = wrapperParser.parse(parser)
          "InLine" -> inLine = inLineParser.parse(parser)
        }

        // 無視された要素があるなら解析位置を戻す
        while (parser.depth > depth) {
          parser.next()
        }
      }
      eventType = parser.next()
    }

    return Ad(
      id = id,
      sequence = sequence,
      wrapper = wrapper,
      inLine = inLine,
    )
  }
}
