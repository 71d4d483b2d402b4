/*
 * Fills a table once, at class load, that maps ADG error code ordinals to the case numbers 1 to 3;
 * every unlisted code stays 0.
 */
package app.ads;

import com.socdm.d.adgeneration.ADGConsts;

public abstract class BannerErrorCodeMap {
    // Case index for each error code, looked up by ordinal.
    public static final int[] ERROR_CODE_INDEX = new int[ADGConsts.ADGErrorCode.values().length];

    static {
        // A constant missing from the ADG library at run time raises NoSuchFieldError. It is
        // caught so that slot stays 0 and class setup continues.
        try {
            ERROR_CODE_INDEX[ADGConsts.ADGErrorCode.EXCEED_LIMIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ERROR_CODE_INDEX[ADGConsts.ADGErrorCode.NEED_CONNECTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ERROR_CODE_INDEX[ADGConsts.ADGErrorCode.NO_AD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
