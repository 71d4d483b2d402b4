/*
 * Turns an AdSystem element into an AdSystem, taking version from the start tag before readText
 * consumes the element's text.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.AdSystem
import org.xmlpull.v1.XmlPullParser

/**
 * AdSystem 要素をパースします。
 */
internal class AdSystemParser : Parser<AdSystem> {
  override fun parse(parser: XmlPullParser): AdSystem {
    val version = parser.getStringAttribute("version")
    val value = parser.readText("AdSystem")

    return AdSystem(
      value = value,
      version = version,
    )
  }
}
