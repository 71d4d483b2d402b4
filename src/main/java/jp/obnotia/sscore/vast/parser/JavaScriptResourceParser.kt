package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.JavaScriptResource
import org.xmlpull.v1.XmlPullParser

internal class JavaScriptResourceParser : Parser<JavaScriptResource> {

    // attributes are read before readText moves the parser past the start tag
    override fun parse(parser: XmlPullParser) = JavaScriptResource(
        apiFramework = parser.getStringAttribute("apiFramework"),
        browserOptional =
            parser.getStringAttribute("browserOptional")
                ?.toBoolean() ?: false,
        text = parser.readText("JavaScriptResource")
    )
}
