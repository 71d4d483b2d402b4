/*
 * Ad formats, where mask gives each a distinct bit from its ordinal, e.g. ins is ordinal 2, so its
 * mask is 4. Reordering the constants changes every mask.
 */
package elsaren.global.ads;

import androidx.annotation.Keep;

@Keep
public enum JAdFormat
{
    ban,
    nat,
    ins,
    rew,
    ;

    /** 序数に対応するビット */
    public int mask()
    {
        return 1 << ordinal();
    }
}
