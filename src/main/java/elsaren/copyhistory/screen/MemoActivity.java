/*
 * Shows a toolbar and an editable memo prefilled with sample text. The F2 key steps through a
 * fixed list of app ids and then restarts the activity.
 */
package elsaren.copyhistory.screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import elsaren.copyhistory.R;
import elsaren.copyhistory.CopyHistoryBase;

import app.base.AppIdUtils;

public class MemoActivity extends ActivityCommon {
    @Override
    public final int getLayoutId() {
        return R.layout.activity_memo;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final EditText et = (EditText) findViewById(R.id.et);
        final String txt = getString(R.string.text);
        final String cmnt = getString(R.string.sample_text) + CopyHistoryBase.lineSeparator + txt;
        et.setText(cmnt);
        et.requestFocus();
        // Selects only the trailing text part; for example, a 6-char sample, a 1-char separator
        // and a 3-char text give length 10 and select 7 to 10.
        et.setSelection(cmnt.length() - txt.length(), cmnt.length());
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_F2:
                // Switch to the entry after the current one, wrapping around
                String ids = AppIdUtils.getLanguage(this);
                // If the id is empty or not among the first 90 entries, index stays 0 and the
                // first entry is chosen. The modulo only matters when the match is at 89, which
                // wraps to 0. The case has no break, so super.onKeyDown still runs after the
                // restart.
                int index = 0;
                if (!TextUtils.isEmpty(ids)) {
                    for (int i = 0; i < 90; i++) {
                        if (AppIdUtils.LANGUAGE_CODES[i].equals(ids)) {
                            index = (i + 1);
                            break;
                        }
                    }
                }
                index %= 90;
                ids = AppIdUtils.LANGUAGE_CODES[index];
                AppIdUtils.setLanguage(this, ids);
                restartActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
