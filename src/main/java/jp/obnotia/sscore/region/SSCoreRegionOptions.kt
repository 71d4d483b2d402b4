/*
 * Holds a lifetime in seconds that defaults to 43,200, which is 12 hours.
 */
package jp.obnotia.sscore.region

data class SSCoreRegionOptions @JvmOverloads constructor(
    val lifeTimeSec: Long = 12 * 60 * 60
)
