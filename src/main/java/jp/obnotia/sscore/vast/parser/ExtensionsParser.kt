/*
 * Reads every `<Extension>` child of an `<Extensions>` element through ExtensionParser and wraps
 * the resulting list, in document order, in an Extensions object.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.Extension
import jp.obnotia.sscore.vast.model.Extensions
import org.xmlpull.v1.XmlPullParser

internal class ExtensionsParser(
    private val extensionParser: ExtensionParser = ExtensionParser()
) : Parser<Extensions> {

    override fun parse(parser: XmlPullParser): Extensions {
        val extensions = mutableListOf<Extension>()

        parser.traverseWithCheckEnd("Extensions") { name, depth ->
            if (name == "Extension") {
                extensions.add(extensionParser.parse(parser))
            }
            parser.skipElement(depth)
        }

        // An Extensions element with no Extension children still yields a non-null Extensions
        // holding an empty list.
        return Extensions(extensions)
    }
}
