/*
 * Small XmlPullParser helpers shared by the VAST parsers: attribute lookups with no namespace,
 * plus a text reader and a child-element walker that both stop on a named end tag.
 */
package jp.obnotia.sscore.vast.parser

import org.xmlpull.v1.XmlPullParser

/**
 * The match ignores case, so "TRUE" gives true, while a missing attribute or a value such as "1"
 * gives null.
 */
internal fun XmlPullParser.parseBooleanAttribute(attributeName: String): Boolean? {
    val value = getAttributeValue(null, attributeName)
    return when {
        "true".equals(value, ignoreCase = true) -> true
        "false".equals(value, ignoreCase = true) -> false
        else -> null
    }
}

internal fun XmlPullParser.getAttributeOrEmpty(name: String): String {
    return getAttributeValue(null, name) ?: ""
}

/**
 * Gives null when the attribute is absent or not a plain decimal Int: "12" gives 12, but " 12" or
 * "3000000000" gives null.
 */
internal fun XmlPullParser.getIntAttribute(name: String): Int? {
    return getAttributeValue(null, name)?.toIntOrNull()
}

internal fun XmlPullParser.getStringAttribute(name: String): String? {
    return getAttributeValue(null, name)
}

internal fun XmlPullParser.forEachChildElement(
    endTagName: String,
    onStartTag: (name: String) -> Unit
) {
    while (true) {
        val event = next()
        if (event == XmlPullParser.END_TAG && name == endTagName) break
        if (event != XmlPullParser.START_TAG) continue
        val depth = depth
        onStartTag(name)
        while (this.depth > depth) {
            next()
        }
    }
}

/**
 * Joins every TEXT and CDATA event up to the named end tag, including text inside nested elements,
 * then trims. "  abc \n" becomes "abc", and an empty element gives an empty string.
 */
internal fun XmlPullParser.readText(tagName: String): String = buildString {
    while (true) {
        val event = next()
        if (event == XmlPullParser.END_TAG && name == tagName) break
        if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
            append(text)
        }
    }
}.trim()
