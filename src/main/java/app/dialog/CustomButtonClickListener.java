/*
 * Handles clicks on the two rows of CustomButtonDialog. It records in the owner whether the tap or
 * the long-tap row was picked, then shows the dialog registered as "lv2" through the activity's
 * dialog manager, so the flag is already set when that dialog opens.
 */
package app.dialog;

import android.view.View;

public final class CustomButtonClickListener implements View.OnClickListener {
    public final
    int mode;
    public final
    CustomButtonDialog owner;


    public
    CustomButtonClickListener(final CustomButtonDialog owner, final int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final
    void onClick(final View view)
    {
        // Mode 0 marks the tap row; any other mode, such as the 1 that CustomButtonDialog passes,
        // marks the long-tap row.
        switch(mode) {
            case 0:// tap row
            {
                final
                CustomButtonDialog owner = this.owner;

                owner.tapSelected = true;
                owner.activity.dialogs.showSafely(owner.activity, "lv2");
                break;
            }
            default:// long tap row
            {
                final
                CustomButtonDialog owner = this.owner;

                owner.tapSelected = false;
                owner.activity.dialogs.showSafely(owner.activity, "lv2");
            }
        }
    }
}
