/*
 * Wraps the text of an `<Error>` element, read through readText, as the URL of an ErrorTracking.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.ErrorTracking
import org.xmlpull.v1.XmlPullParser

internal class ErrorTrackingParser : Parser<ErrorTracking> {

    override fun parse(parser: XmlPullParser): ErrorTracking {
        val url = parser.readText("Error")

        return ErrorTracking(url)
    }
}
