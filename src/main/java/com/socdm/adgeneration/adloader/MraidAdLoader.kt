/*
 * Decorates another AdLoadable: before each load it reads the MRAID script, turns MRAID off on the
 * wrapped loader's params when none is available, then delegates.
 */
package com.socdm.adgeneration.adloader

import com.socdm.d.adgeneration.AdRequestParams
import com.socdm.d.adgeneration.adresponse.Response
import jp.obnotia.sscore.type.Result

class MraidAdLoader(private val adLoader: AdLoadable, private val mraidJSReader: MRAIDSourceReadable) : AdLoadable {
    override fun loadAd(
        beforeLoading: () -> Unit,
        completion: (Result<Response, AdLoadError>) -> Unit
    ) {
        val source = mraidJSReader.readMRAIDSource()
        // Null and empty both count as missing; this only ever disables MRAID and never turns it
        // back on.
        if (source == null || source.isEmpty()) adParams.setMraidEnabled(false)
        adLoader.loadAd(beforeLoading, completion)
    }

    override val adParams: AdRequestParams
        get() = adLoader.adParams

    override fun cancelLoad() {
        adLoader.cancelLoad()
    }
}
