/*
 * Routes broadcasts to one of two handlers chosen by type: 0 treats target as a StartupTask whose
 * target is the monitoring service, and any other value treats target as a MainActivity. On the
 * service path every intent first goes to onCommand. The action then selects window-id tracking, a
 * config refresh, or one of three sibling-app actions whose ev code picks a command. Exceptions on
 * that path are logged and not rethrown, so one malformed intent cannot escape onReceive.
 */
package app.copyhistory.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import app.base.Utils;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

public final class CommandReceiver extends BroadcastReceiver
{
    /**
     * Fixed at construction, and target must have the matching class or the cast in onReceive
     * throws.
     */
    public final int type;
    public final Object target;

    public CommandReceiver(Object target, int type)
    {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        switch(type){
            case 0:
                // The service is reached through the StartupTask that registered this receiver, so
                // that task's target must be a CopyMonitorService.
                final CopyMonitorService owner = (CopyMonitorService)((StartupTask)target).target;
                try{
                    owner.onCommand(intent);

                    final String action = intent.getAction();
                    // onCommand has already seen the intent, so an intent without an action ends
                    // here with nothing else done.
                    if(action == null) break;

                    switch(action){
                        case "elsaren.global.events":
                            // c1 is the operation and c2 the window id; a missing extra reads as
                            // 0, which matches no case.
                            int c1 = intent.getIntExtra("c1", 0);
                            int c2 = intent.getIntExtra("c2", 0);

                            switch(c1){
                                case 1:
                                    owner.windowIds.add(c2);
                                    break;
                                case 2:
                                    owner.windowIds.remove(c2);
                                    break;
                            }

                            // The cast runs for every c1 value, so owner must be a CopyService
                            // even when nothing changes; buttons are only redrawn for add (1) or
                            // remove (2).
                            final CopyService service = (CopyService)owner;
                            if(c1 == 1 || c1 == 2)
                                service.updateButtons();
                            break;
                        case "elsaren.global.REFRESH":
                            owner.applyConfig();
                            owner.sendState();
                            break;
                        // One handler serves all three sibling-app actions, and only protocol
                        // value ve 3 is acted on.
                        case "SWS.elsaren.copyhistory":
                        case "SWS.elsaren.menubutton":
                        case "SWS.elsaren.easyscroll":
                            final int ve = intent.getIntExtra("ve", 0);
                            if(ve == 3){
                                switch(intent.getIntExtra("ev", 0)){
                                    case 1:
                                        // ev 1 records the sender's foreground package p1 and
                                        // activity p2, the extras BroadcastCommands.sendEvent
                                        // writes.
                                        owner.recordApp(intent.getStringExtra("p1"),
                                                intent.getStringExtra("p2"));
                                        break;
                                    case 6:
                                        if(owner.active) owner.copyFocused();
                                        break;
                                    case 7:
                                        if(owner.active) owner.isInteracting();
                                        break;
                                    case 8:
                                        if(owner.active) owner.cutFocused();
                                        break;
                                    case 9:
                                        if(owner.active) owner.pasteFocused();
                                        break;
                                    case 12:
                                        if(owner.active){
                                            int opt = intent.getIntExtra("i1", 0);
                                            // i1 is a bit set mapped to the three arguments in
                                            // order, e.g. i1 = 5 (bits 1 and 4) gives (true,
                                            // false, true).
                                            owner.moveCursor((opt & 1) != 0, (opt & 2) != 0, (opt & 4) != 0);
                                        }
                                        break;
                                    case 10:
                                        // When broadcastEvent(10, -1) returns false, a mode 12
                                        // retry is scheduled with enabled true at an absolute
                                        // wall-clock time 8000 ms from now.
                                        if(owner.active && !owner.broadcastEvent(10, -1)){
                                            owner.scheduleRetry(12, true,
                                                    System.currentTimeMillis() + 8000);
                                        }
                                        break;
                                    case 2:
                                        // ev 2 mirrors BroadcastCommands.sendUpdate: the sender's
                                        // vf becomes this service's state before the buttons are
                                        // redrawn.
                                        owner.state = intent.getIntExtra("vf", 0);
                                        ((CopyService)owner).updateButtons();
                                        break;
                                    case 4:
                                        // ev 4 carries parallel arrays ms (times) and sg (counts);
                                        // if either is missing the whole message is dropped.
                                        long[] times = intent.getLongArrayExtra("ms");
                                        int[] flags = intent.getIntArrayExtra("sg");
                                        if(times == null || flags == null) break;
                                        // Every slot except selfIndex is taken from the message,
                                        // so this service keeps its own entry; the loop runs to
                                        // owner.times.length, so shorter incoming arrays throw and
                                        // the outer catch logs it.
                                        for(int i = 0; i < owner.times.length; i++){
                                            if(i == owner.selfIndex) continue;
                                            owner.counts[i] = flags[i];
                                            owner.times[i] = times[i];
                                        }
                                        owner.applyConfig();
                                        // State is sent back only when the local arrays still
                                        // differ from the received ones, for example because the
                                        // own slot kept its value, so a message that already
                                        // matches produces no reply.
                                        if(!Arrays.equals(owner.counts, flags)
                                                || !Arrays.equals(owner.times, times))
                                            owner.sendState();
                                        break;
                                }
                            }
                            else{
                                // Any other ve, including a missing one, clears active, which
                                // turns off the copy, cut, paste, cursor and ev 10 commands until
                                // active is set again.
                                owner.active = false;
                            }
                            break;
                    }
                }
                catch(Exception e){
                    // Covers failed casts and bad extras as well, so the receiver keeps running
                    // for later broadcasts.
                    Utils.logError(e);
                }
                break;
            default:
                // Activity path: nothing happens once isGone is true, and only SYNC_S is handled,
                // and only when mainTab exists.
                final MainActivity instance = (MainActivity)this.target;
                if(!instance.isGone()){
                    if(intent != null && "elsaren.copyhistory.SYNC_S".equals(intent.getAction())){
                        if(instance.mainTab != null) instance.mainTab.handleSyncIntent(intent);
                    }
                }
                break;
        }
    }
}
