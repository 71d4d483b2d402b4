/*
 * Runs one of four actions when a dialog button is pressed, chosen by kind, with payload cast to
 * the object that action needs. Kind 0 asks a MainActivity for overlay permission. Kind 1 finishes
 * the setup dialog. Kind 2 opens the battery optimization screens. Any other kind opens system
 * settings from a FixDialog. The cast happens only inside onClick, so a payload whose type does
 * not match its kind fails there and not at construction.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.base.Utils;
import app.dialog2.FixDialog;

import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.global.screen.ActivityBase;

/**
 * ボタンが押された際の処理
 */
public final
class ActionClickListener implements DialogInterface.OnClickListener
{
    /** 種類 */
    public final int kind;
    /** データ */
    public final Object payload;

    /**
     * コンストラクタ
     * @param payload データ
     * @param kind 種類
     */
    public
    ActionClickListener(final Object payload, final int kind)
    {
        // The payload must be a MainActivity for kind 0, a SetupDialog for 1, an ActivityBase for
        // 2 and a FixDialog otherwise, or the cast in onClick throws ClassCastException.
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final
    void onClick(final DialogInterface dialog, final int which)
    {
        switch (kind){
            case 0:
            {
                ((MainActivity)payload).requestOverlayPermission();
                break;
            }
            case 1:
            {
                final SetupDialog target = (SetupDialog)payload;
                // The over1 flag is cleared before either branch runs, so it is false whichever
                // path is taken.
                target.app.config.over1 = false;
                // Overlay permission is requested only when the window or button feature is on;
                // with both off, the import runner starts at once.
                if(target.app.config.winUse || target.app.config.btnUse){
                    target.activity.requestOverlayPermission();
                }else{
                    target.activity.importRunner.run();
                }
                break;
            }
            case 2:{
                final ActivityBase activity = (ActivityBase) payload;
                boolean opened = false;
                try{
                    // The per-package request screen is tried first with a package: URI. If
                    // startActivity throws, the general list screen at 71 is tried. The toast at
                    // 77 shows only when both attempts fail.
                    final Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                    intent.setData(Uri.parse("package:"+activity.getPackageName()));
                    activity.startActivity(intent);
                    opened = true;
                }catch(Exception e){
                    // NOP
                }
                if(!opened)try{
                    activity.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                    opened = true;
                }catch(Exception e){
                    // NOP
                }
                if(!opened){
                    activity.app.showLocalizedToast(R.string.gl_not_found_screen, 1);
                }
                break;
            }

            default:{
                final FixDialog dlg = (FixDialog)payload;
                try{
                    dlg.startActivity(new Intent("android.settings.SETTINGS"));
                }catch(Exception e){
                    // A failure to open settings is only logged, and the dialog is dismissed
                    // either way.
                    Utils.logError(e);
                }
                dlg.dismiss();
                break;
            }
        }
    }

// end of file
}
