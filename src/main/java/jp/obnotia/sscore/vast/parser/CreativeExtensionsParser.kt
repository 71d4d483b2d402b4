/*
 * Wraps every CreativeExtension child of a CreativeExtensions element, in document order, in one
 * CreativeExtensions, using CreativeExtensionParser for each and stopping at the
 * CreativeExtensions end tag.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.CreativeExtension
import jp.obnotia.sscore.vast.model.CreativeExtensions
import org.xmlpull.v1.XmlPullParser

internal class CreativeExtensionsParser(
  private val creativeExtensionParser: CreativeExtensionParser = CreativeExtensionParser(),
) : Parser<CreativeExtensions> {
  override fun parse(parser: XmlPullParser): CreativeExtensions {
    val creativeExtensions = mutableListOf<CreativeExtension>()
    var eventType = parser.next()

    while (!(eventType == XmlPullParser.END_TAG && parser.name == "CreativeExtensions")) {
      if (eventType == XmlPullParser.START_TAG) {
        val depth = parser.depth
        // Any other child is not consumed here; the loop keeps scanning inside it, so a nested
        // CreativeExtension would also be collected.
        when (parser.name) {
          "CreativeExtension" -> creativeExtensions.add(creativeExtensionParser.parse(parser))
        }
        while (parser.depth > depth) {
          parser.next()
        }
      }
      eventType = parser.next()
    }

    return CreativeExtensions(creativeExtensions)
  }
}
