/*
 * AppCompat base that registers a BackPressCallback with the back dispatcher and finishes from
 * onBackPressed. On ScreenTextActivity instances, dispatchKeyEvent consumes the release of the
 * back key, so it never reaches the normal back handling.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.BackPressCallback;

import elsaren.copyhistory.screen.ScreenTextActivity;

public class JAppCompatActivity extends AppCompatActivity {


    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isTextScreen()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Not final, so subclasses can change which screens swallow the back key.
     */
    public boolean isTextScreen() {
        return this instanceof ScreenTextActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
