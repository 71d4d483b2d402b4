/*
 * Opens the page's shared ColorDialog, seeded with the color currently stored for a view, and
 * routes the picked color to a ColorChangedListener.
 */
package app.screen;

import android.view.View;

import app.dialog2.ColorDialog;

public final class ColorPickerOpenListener implements View.OnClickListener {
    public final SettingsPage host;
    public final View view;
    public final ColorChangedListener listener;

    public ColorPickerOpenListener(SettingsPage host, View view, ColorChangedListener listener) {
        this.host = host;
        this.view = view;
        this.listener = listener;
    }

    public final void onClick(View clickedView) {
        SettingsPage settingsPage = this.host;
        ColorDialog dialog = settingsPage.colorDialog;
        int initialColor = settingsPage.app.serviceHub.readInt(this.view);
        dialog.init(initialColor);
        // The dialog is shared, so a dismiss listener left by another opener is cleared before
        // this one reuses it.
        dialog.setOnDismissListener(null);
        dialog.setOnColorChangedListener(this.listener);
        dialog.show();
    }
}
