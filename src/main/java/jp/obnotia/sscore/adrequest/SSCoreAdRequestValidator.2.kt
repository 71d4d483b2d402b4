package jp.obnotia.sscore.adrequest

import jp.obnotia.sscore.device.SSCoreDevice

// OS version as a number, 0.0 when it cannot be parsed
private val SSCoreDevice.osVersionAsDouble: Double
    get() = osVersion.toDoubleOrNull() ?: 0.0
