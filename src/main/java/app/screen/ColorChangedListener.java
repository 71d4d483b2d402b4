/*
 * Writes a color chosen in the picker dialog back to the setting tied to a view. It then updates
 * the on-screen swatch and persists the change. ColorPickerOpenListener installs it on the shared
 * ColorDialog.
 */
package app.screen;

import android.view.View;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerPanelView;

public final class ColorChangedListener implements ColorPickerDialog.OnColorChangedListener {
    public final View view;
    public final SettingsPage host;
    public final ColorPickerPanelView picker;

    public ColorChangedListener(SettingsPage host, View view, ColorPickerPanelView picker) {
        this.host = host;
        this.view = view;
        this.picker = picker;
    }

    public final void onColorChanged(int color) {
        SettingsPage page = this.host;
        View colorView = this.view;

        // The value is stored first, keyed by the view, so saveAndNotify below persists the new
        // color.
        page.app.serviceHub.writeInt(colorView, color);
        picker.setColor(color);

        page.mainActivity.saveAndNotify();
    }
}
