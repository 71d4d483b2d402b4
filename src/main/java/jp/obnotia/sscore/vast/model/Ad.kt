/*
 * One ad entry whose wrapper and inline parts are both optional and nullable.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class Ad(
    val adId: String? = null,
    val sequence: Int? = null,
    val wrapper: Wrapper? = null,
    val inline: InLine? = null
) : Serializable {
    internal companion object
}
