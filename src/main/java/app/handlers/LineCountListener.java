/*
 * One-shot layout listener that checks whether a plan's text view wraps onto two or more lines
 * once it has been laid out, then updates the subscription screen.
 */
package app.handlers;

import android.text.Layout;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import elsaren.global.screen.JSubsActivity;

public final class LineCountListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final JSubsActivity activity;
    public final TextView view;
    public final int kind;

    public LineCountListener(final JSubsActivity activity, final TextView view, final int kind)
    {
        this.kind = kind;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout()
    {
        // 計測済みのビットと、2行以上に折り返されたビットを記録する
        switch(this.kind)
        {
            case 0:
            {
                // The listener removes itself first, so each instance measures only once. Kind 0
                // owns bit 1 and every other kind owns bit 2: planState gets the bit as soon as
                // the listener runs, and selectedPlan gets it only if the text wrapped. For
                // example, if kind 0 wrapped and the other did not, planState is 3 and
                // selectedPlan is 1.
                this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final JSubsActivity activity = this.activity;
                activity.planState |= 1;
                Layout layout = this.view.getLayout();
                // A null layout counts as measured but not wrapped.
                if(layout != null && layout.getLineCount() >= 2)
                    activity.selectedPlan |= 1;
                // This runs after each measurement, so it sees the bits gathered up to that point.
                JSubsActivity.updateSelectedPlan(activity);
            }
            break;
            default:
            {
                this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final JSubsActivity activity = this.activity;
                activity.planState |= 2;
                Layout layout = this.view.getLayout();
                if(layout != null && layout.getLineCount() >= 2)
                    activity.selectedPlan |= 2;
                JSubsActivity.updateSelectedPlan(activity);
            }
        }
    }
}
