/*
 * Open serializable class whose three optional string properties are themselves open, so
 * subclasses can override them; all default to null.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

open class Extension(
    open val type: String? = null,
    open val service: String? = null,
    open val adnw: String? = null
) : Serializable {
    companion object
}
