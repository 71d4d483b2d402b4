/*
 * Java-serializable wrapper of a required list of Icon values.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class Icons(
    val icons: List<Icon>
) : Serializable
