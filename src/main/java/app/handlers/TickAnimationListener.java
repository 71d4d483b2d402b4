/*
 * Ad event listener for the splash screen that reveals the tick views from index 0 up to the event
 * value, each with a one-second fade.
 */
package app.handlers;

import android.view.View;
import android.view.ViewGroup;

import elsaren.global.ads.AdEventListener;
import elsaren.global.screen.JSplashActivity;

public final class TickAnimationListener extends AdEventListener
{
    public TickAnimationListener(final JSplashActivity activity, final ViewGroup container)
    {
        this.activity = activity;
        this.container = container;
    }

    public final JSplashActivity activity;
    public final ViewGroup container;

    @Override
    public void onEvent(int val)
    {
        // Events that arrive after the screen has gone are ignored.
        if(this.activity.isGone()) return;

        // 最初に表示を始めた目盛りのアニメーション終了時に一度だけ通知する
        TickAnimator after = new TickAnimator(this, val, 0);
        // Only ticks that are still INVISIBLE are faded in, and only the first of them carries the
        // completion runnable, which is then set to null. For example, value 2 with ticks 0 and 1
        // already visible fades in tick 2 alone and runs the completion when that fade ends.
        for(int i = 0; i <= val; ++i)
        {
            View v = this.container.getChildAt(i);
            if(v != null)
            {
                if(v.getVisibility() == View.INVISIBLE)
                {
                    v.setVisibility(View.VISIBLE);
                    v.animate().setDuration(1000L).alpha(1.f).withEndAction(after).start();
                    after = null;
                }
            }
        }

        // If no tick changed, including a negative value where the loop is skipped, the completion
        // runs at once.
        if(after != null) after.run();
    }
}
