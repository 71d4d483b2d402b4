package jp.obnotia.sscore.vast

import jp.obnotia.sscore.vast.model.Wrapper

/**
 * Internal representation of an SSCoreWrapper awaiting resolution.
 *
 * Holds the [Wrapper] data and the [url] reference needed
 * for resolving wrapper chains.
 */
internal data class WrapperToResolve(
    /**
     * Index of the ad this wrapper belongs to.
     */
    val adIndex: Int,
    /**
     * [jp.obnotia.sscore.vast.model.Wrapper] holding the parsed SSCoreWrapper element data.
     */
    val wrapper: Wrapper,
    /**
     * The VASTAdTagURI value of the wrapper.
     */
    val url: String
)
