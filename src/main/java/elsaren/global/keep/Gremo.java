/*
 * Holds one flag, has, false from construction; @Keep preserves it.
 */
package elsaren.global.keep;

import androidx.annotation.Keep;

@Keep
public class Gremo {
    public boolean has;

    public Gremo() {
        this.has = false;
    }
}
