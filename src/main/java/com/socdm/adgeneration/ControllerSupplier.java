/*
 * A Kotlin Function0 that returns ADGController.createLazyInstance() each time it is invoked.
 */
package com.socdm.adgeneration;

import kotlin.jvm.functions.Function0;

public final class ControllerSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ADGController.createLazyInstance();
    }
}
