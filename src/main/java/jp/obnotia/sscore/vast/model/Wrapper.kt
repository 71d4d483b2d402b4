/*
 * Holds a VAST Wrapper ad's parsed parts, each optional or defaulting to an empty list, with
 * chainedVast able to nest another Vast.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class Wrapper(
  val adSystem: AdSystem? = null,
  val vastAdTagURI: String? = null,
  val creatives: List<Creative> = emptyList(),
  val impressions: List<Impression> = emptyList(),
  val errors: List<ErrorTracking> = emptyList(),
  val extensions: Extensions? = null,
  val chainedVast: Vast? = null,
) : Serializable {
  companion object
}
