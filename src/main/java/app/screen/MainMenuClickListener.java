/*
 * Dispatches clicks from the main activity's menu, with one listener instance per entry and mode
 * choosing the action. Some entries act on the activity itself: import, the clip access dialog and
 * the phone book. One broadcasts an action intent built by CopyService and one switches the
 * history tab. The rest open other screens.
 */
package app.screen;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.screen.A10AboutActivity;
import elsaren.copyhistory.screen.A10NocAppActivity;
import elsaren.copyhistory.screen.A10SettingActivity;
import elsaren.copyhistory.screen.CustomButtonActivity;
import elsaren.copyhistory.screen.CustomNofBarActivity;
import elsaren.copyhistory.screen.DataLimitActivity;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.screen.LightModeActivity;
import elsaren.global.screen.OptimizeActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;
    // selects which menu entry this listener handles
    public final int mode;

    public MainMenuClickListener(MainActivity activity, int switchMode) {
        this.mode = switchMode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity act = this.activity;
        int mode = this.mode;

        Context ctx;

        switch (mode) {
            case 0:
                act.importRunner.run();
                return;

            case 1: {
                // The action value 2 is passed as-is to CopyService, and the resulting intent is
                // sent as a broadcast rather than used to start a screen.
                Intent doneIntent = CopyService.createActionIntent(2);
                act.sendBroadcast(doneIntent);
                return;
            }

            case 2: {
                // If the tab is shown, it switches to mode 2. Otherwise history opens only when
                // tabIndex is 0 or below; for example, tabIndex 1 makes the click do nothing.
                if (act.mainTab.isTabShown()) {
                    act.mainTab.setTabMode(2);
                    return;
                }
                HistoryController controller = act.mainTab;
                if (controller.tabIndex <= 0) {
                    controller.openHistory(true);
                    return;
                }
                return;
            }

            case 3: {
                act.clipAccessDialog.show(activity);
                return;
            }

            case 4: {
                ctx = act;
                ctx.startActivity(new Intent(ctx, LightModeActivity.class));
                return;
            }

            case 5: {
                ctx = act;
                ctx.startActivity(new Intent(ctx, A10SettingActivity.class));
                return;
            }

            case 6: {
                ctx = act;
                ctx.startActivity(new Intent(ctx, A10AboutActivity.class));
                return;
            }

            case 7: {
                ctx = act;
                ctx.startActivity(new Intent(ctx, A10NocAppActivity.class));
                return;
            }

            case 8: {
                App app = act.app;
                // Unlike the other screens, this one is started from the App context through
                // startActivitySafe, with an extra flag and an empty "s" extra.
                Intent intent = new Intent(app, DataLimitActivity.class);
                intent.addFlags(65536);
                intent.putExtra("s", (CharSequence) "");
                app.startActivitySafe(intent);
                return;
            }

            case 9: {
                ctx = act;
                ctx.startActivity(new Intent(ctx, CustomButtonActivity.class));
                return;
            }

            case 10: {
                act.openPhoneBook();
                return;
            }

            case 11: {
                ctx = act;
                ctx.startActivity(new Intent(ctx, CustomNofBarActivity.class));
                return;
            }

            // Reached for mode 12 and for any other value not listed above.
            default: {
                ctx = act;
                ctx.startActivity(new Intent(ctx, OptimizeActivity.class));
            }
        }
    }
}
