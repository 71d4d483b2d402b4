/*
 * Builds a table from each JAdFormat ordinal to a case number (ban 1, nat 2, ins 3, rew 4) so a
 * switch on the format can read it by ordinal.
 */
package elsaren.global.ads;

public abstract class AdFormatOrdinalMap {
    public static final /* synthetic */ int[] $SwitchMap$elsaren$global$ads$JAdFormat;

    static {
        // Any constant not listed keeps 0, and each catch lets the remaining entries fill in if
        // one constant is absent at run time.
        int[] iArr = new int[JAdFormat.values().length];
        $SwitchMap$elsaren$global$ads$JAdFormat = iArr;
        try {
            iArr[JAdFormat.ban.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$elsaren$global$ads$JAdFormat[JAdFormat.nat.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$elsaren$global$ads$JAdFormat[JAdFormat.ins.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$elsaren$global$ads$JAdFormat[JAdFormat.rew.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
    }
}
