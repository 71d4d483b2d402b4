/*
 * Builds a table indexed by JAdNet ordinal that maps gs, fb and un to case numbers 1, 2 and 3;
 * every other slot stays 0.
 */
package elsaren.global.ads;

public abstract class AdNetOrdinalMap {
    public static final /* synthetic */ int[] $SwitchMap$elsaren$global$ads$JAdNet;

    static {
        int[] iArr = new int[JAdNet.values().length];
        $SwitchMap$elsaren$global$ads$JAdNet = iArr;
        // A constant missing from JAdNet at run time throws NoSuchFieldError, which is caught so
        // that its slot just stays 0.
        try {
            iArr[JAdNet.gs.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$elsaren$global$ads$JAdNet[JAdNet.fb.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$elsaren$global$ads$JAdNet[JAdNet.un.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
    }
}
