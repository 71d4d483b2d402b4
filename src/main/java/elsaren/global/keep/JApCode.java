/*
 * Enumerates eight two-letter codes; @Keep keeps their names when shrinking.
 */
package elsaren.global.keep;

import androidx.annotation.Keep;

@Keep
public enum JApCode {
    mb, es, cp, ph, ep, j2, sb, ts,
}
