/*
 * Maps one `<Extension>` element to an Extension, picking a specialised parser by its type
 * attribute and otherwise keeping just the type, service and adnw attributes.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.Extension
import org.xmlpull.v1.XmlPullParser

internal class ExtensionParser(
    private val adVerificationsParser: AdVerificationsParser = AdVerificationsParser(),
    private val apcExtensionParser: APCExtensionParser = APCExtensionParser()
) : Parser<Extension> {

    override fun parse(parser: XmlPullParser): Extension {
        val type = parser.getStringAttribute("type")
        val service = parser.getStringAttribute("service")
        val adnw = parser.getStringAttribute("adnw")

        // type is compared ignoring case, so "adverifications" or "APC" also match, and
        // AdVerifications is tested first. Only the apc branch receives the service and adnw
        // values already read.
        return when {
            type.equals("AdVerifications", true) -> {
                adVerificationsParser.parse(parser)
            }

            type.equals("apc", true) -> {
                apcExtensionParser.parse(parser, service, adnw)
            }

            else -> Extension(type, service, adnw)
        }
    }
}
