/*
 * Passes every dialog button click, with its dialog and button index, to
 * ADG.ADGWebViewClientBase.onDialogClick.
 */
package com.socdm.adgeneration;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        ADG.ADGWebViewClientBase.onDialogClick(dialogInterface, n);
    }
}
