/*
 * Appends debug details to a shared StringBuilder through the ADGDebugUtils.a overloads, with kind
 * choosing the overload: 0 for SSCoreDevice, 1 for SSCoreAppInfo, any other value for
 * SSCoreDevice.Orientation.
 */
package app.callback;

import com.socdm.d.adgeneration.ADGDebugUtils;

import jp.obnotia.sscore.device.SSCoreAppInfo;
import jp.obnotia.sscore.device.SSCoreDevice;
import jp.obnotia.sscore.type.Optional;

public final class DebugInfoAppender implements Optional.Consumer {
    public final int kind;
    public final StringBuilder builder;

    public DebugInfoAppender(StringBuilder builder, int kind) {
        this.kind = kind;
        this.builder = builder;
    }

    @Override
    public final void accept(Object info) {
        // The argument's type must match kind; a mismatch throws ClassCastException before
        // anything is appended.
        switch (kind) {
            case 0: {
                ADGDebugUtils.a(builder, (SSCoreDevice) info);
            }
            break;
            case 1: {
                ADGDebugUtils.a(builder, (SSCoreAppInfo) info);
            }
            break;
            default: {
                ADGDebugUtils.a(builder, (SSCoreDevice.Orientation) info);
            }
            break;
        }
    }
}
