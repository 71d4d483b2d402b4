/*
 * Six constant codes with no fields or methods. Only their names and declared order carry meaning.
 */
package elsaren.global.ads;

import androidx.annotation.Keep;

@Keep
public enum JAdGDP
{
    iv,
    rv,
    bv,
    nv,
    bc,
    nc,
}
