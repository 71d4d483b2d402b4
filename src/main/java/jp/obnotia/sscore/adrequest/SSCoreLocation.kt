/*
 * Holds a latitude/longitude pair that can only be built through create, which rejects
 * out-of-range values.
 */
package jp.obnotia.sscore.adrequest

class SSCoreLocation private constructor(val latitude: Double, val longitude: Double) {
    companion object {
        @JvmStatic
        fun create(latitude: Double, longitude: Double): SSCoreLocation? {
            // Bounds are inclusive: 90.0 and -180.0 pass, while 90.1 gives null rather than an
            // exception.
            if (latitude < -90.0 || latitude > 90.0) return null
            if (longitude < -180.0 || longitude > 180.0) return null
            return SSCoreLocation(latitude, longitude)
        }

    }

    override fun toString(): String {
        return "{ latitude: $latitude, longitude: $longitude }"
    }

}
