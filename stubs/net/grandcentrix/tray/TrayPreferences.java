/*
 * Stand-in for Tray's net.grandcentrix.tray.TrayPreferences (the Tray library is not served):
 * a named, versioned preference module stored through core.Preferences over SharedPreferences.
 */
package net.grandcentrix.tray;

import android.content.Context;

import net.grandcentrix.tray.core.Preferences;

public class TrayPreferences extends Preferences {
    public TrayPreferences(Context context, String module, int version) {
        super(context, module, version);
    }
}
