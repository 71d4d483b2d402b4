/*
 * Gathers every Verification inside the AdVerifications blocks of an Extension element into one
 * AdVerifications, in document order; the outer loop ends only at the Extension end tag, so
 * parsing must start on that start tag.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.AdVerifications
import jp.obnotia.sscore.vast.model.VerificationExtension
import org.xmlpull.v1.XmlPullParser

internal class AdVerificationsParser(private val verificationParser: VerificationParser = VerificationParser()) : Parser<AdVerifications> {
  override fun parse(parser: XmlPullParser): AdVerifications {
    val verifications = mutableListOf<VerificationExtension>()
    var eventType = parser.next()
    while (!(eventType == XmlPullParser.END_TAG && parser.name == "Extension")) {
      if (eventType == XmlPullParser.START_TAG) {
        val depth = parser.depth
        when (parser.name) {
          "AdVerifications" -> {
            // The inner loop walks one AdVerifications block to its own end tag; several blocks
            // add to the same list, and no block at all yields an empty list.
            var subEventType = parser.next()
            while (!(subEventType == XmlPullParser.END_TAG && parser.name == "AdVerifications")) {
              if (subEventType == XmlPullParser.START_TAG) {
                val subDepth = parser.depth
                when (parser.name) {
                  "Verification" -> {
                    verifications.add(verificationParser.parse(parser))
                  }
                }
                // Returns to the Verification's depth if VerificationParser stopped inside it.
                while (parser.depth > subDepth) {
                  parser.next()
                }
              }
              subEventType = parser.next()
            }
          }
        }
        while (parser.depth > depth) {
          parser.next()
        }
      }
      eventType = parser.next()
    }
    return AdVerifications(verifications)
  }
}
