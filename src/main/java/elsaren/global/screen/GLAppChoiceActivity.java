/*
 * Lets the user choose apps starting from a preselected set. launch packs the strings into "datas"
 * and the mode into "rem" and starts this screen through the given ActivityResultLauncher.
 * onCreate restores the strings into selected, shows the progress bar with the list invisible and
 * its adapter cleared, then starts a background job with ActionTask code 1. Cancel uses
 * DialogClickListener code 2.
 */
package elsaren.global.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;

import app.base.Utils;
import app.handlers.ActionTask;
import app.handlers.DialogClickListener;
import app.task.BackgroundJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import elsaren.copyhistory.R;

// intent "datas"(String[]) rem
public class GLAppChoiceActivity extends ActivityBase {

    final static public int defaultCode2 = 0;

    public static void launch(ActivityBase a, ActivityResultLauncher launcher, Collection<String> datas, boolean removeMode) {
        Intent intent = new Intent(a, GLAppChoiceActivity.class);
        // Intent extras take a String[], so the collection is copied to an array; an empty
        // collection sends an empty array.
        String[] da = datas.toArray(new String[0]);
        intent.putExtra("datas", da);
        intent.putExtra("rem", removeMode);
        launcher.launch(intent);
    }

    public final ArrayList items = new ArrayList<>(100);
    public ProgressBar progressBar;
    public ListView listView;
    public Button okButton;
    public boolean removeMode;
    public final HashSet<String> selected = new HashSet<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = this.getIntent();
        removeMode = i != null && i.getBooleanExtra("rem", false);
        // Cleared first so that selected reflects only this intent. The set collapses duplicates,
        // so ["a","a","b"] gives two entries.
        selected.clear();
        if (i != null) {
            String[] ii = i.getStringArrayExtra("datas");
            if (ii != null) {
                // Sizes items ahead of time from the number of preselected strings.
                items.ensureCapacity(ii.length);
                selected.addAll(Arrays.asList(ii));
            }
        }
        listView = this.findViewById(R.id.lv);//アプリリスト(リストビュー)
        progressBar = this.findViewById(R.id.pb);//処理中(非観衆アイコン)
        okButton = this.findViewById(R.id.ok);

        listView.setVisibility(View.GONE);
        Utils.setVisible(progressBar, true);

        this.findViewById(R.id.cancel).setOnClickListener(new DialogClickListener(this, 2));

        okButton.setText(removeMode ? R.string.remove : R.string.add);

        // Replaces the GONE set above with INVISIBLE, so the list keeps its layout space while
        // loading.
        listView.setVisibility(View.INVISIBLE);
        Utils.setVisible(progressBar, true);
        listView.setAdapter(null);

        BackgroundJob task = new BackgroundJob(new ActionTask(this, 1));
        task.execute();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_app_choicer;
    }
}
