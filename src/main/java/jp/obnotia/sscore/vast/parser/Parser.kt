/*
 * Declares the contract for element parsers: each one takes an XmlPullParser placed on its
 * element's start tag. The companion provides entry points that turn a whole VAST document into a
 * Result. String input is converted to bytes, bytes to a stream, and the stream goes to
 * VastParser. The URL form first loads the data through a VastLoadable and reports to the
 * listener.
 */
package jp.obnotia.sscore.vast.parser

import java.io.InputStream
import java.net.URL
import jp.obnotia.sscore.type.Result
import jp.obnotia.sscore.vast.VastLoadable
import jp.obnotia.sscore.vast.VastParseListener
import jp.obnotia.sscore.vast.VastParserException
import jp.obnotia.sscore.vast.model.Vast
import org.xmlpull.v1.XmlPullParser

internal interface Parser<T> {

    fun parse(parser: XmlPullParser): T

    companion object {

        /**
         * Failures that are not already a VastParserException are wrapped with parseError, so
         * callers only receive that type.
         */
        fun parse(xmlData: InputStream): Result<Vast, VastParserException> = VastParser()
            .parse(xmlData)
            .fold(
                onSuccess = { Result.success(it) },
                onFailure = {
                    Result.failure(
                        if (it is VastParserException) it
                        else VastParserException.parseError(it)
                    )
                }
            )

        fun parse(xmlData: ByteArray): Result<Vast, VastParserException> =
            parse(xmlData.inputStream())

        fun parse(xmlString: String): Result<Vast, VastParserException> =
            if (xmlString.isEmpty()) Result.failure(VastParserException.noVastFound())
            else parse(xmlString.toByteArray())

        fun parse(url: URL, loader: VastLoadable, completion: VastParseListener) =
            loader.loadData(url) { result ->
                completion.onVastParsed(
                    if (!result.isSuccess) Result.failure(result.error.forced())
                    else parse(result.data.forced())
                )
            }
    }
}
