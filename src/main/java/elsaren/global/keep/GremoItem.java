/*
 * Holds three int values, zero by default; @Keep preserves their names.
 */
package elsaren.global.keep;

import androidx.annotation.Keep;

@Keep
public class GremoItem {
    public int vFup;

    public int vSup;

    public int rPur;
}
