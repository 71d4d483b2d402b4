/*
 * Puts its parameters into an analytics / ad bundle.
 */
package app.common;

import android.os.Bundle;

public interface BundleParam {
    void putInto(Bundle bundle);
}
