package app.dialog;

import android.view.View;

import com.google.android.material.button.MaterialButtonGroup;

import jp.obnotia.sscore.video.base.PauseOverlayView;
import jp.obnotia.sscore.video.base.SoundButton;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ButtonClickListener(Object t, int k) {
        this.kind=k;
        target=t;
    }

    @Override
    public void onClick(View view) {
        switch(kind) {
            case 0:
                ((DuplicateDialog)target).dismiss();
                break;
            case 1:
                MaterialButtonGroup.c((MaterialButtonGroup) target, view);
                break;
            case 2:
                PauseOverlayView.a((PauseOverlayView) target, view);
                break;
            default:
                SoundButton.a((SoundButton) target, view);
                break;
        }
    }
}
