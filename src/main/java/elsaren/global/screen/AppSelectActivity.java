/*
 * Shows an app list for adding or removing entries. It starts with the list hidden and a progress
 * bar shown while a BackgroundJob runs loadCallback on AsyncTask's shared thread pool. The "rem"
 * extra picks remove or add as the OK label, and cancel uses DialogClickListener code 1.
 */
package elsaren.global.screen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.base.Utils;
import app.handlers.ActionTask;
import app.handlers.DialogClickListener;
import app.task.BackgroundJob;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import elsaren.copyhistory.R;

public class AppSelectActivity extends ActivityBase {

    public final ArrayList items = new ArrayList<>(100);
    public ProgressBar progressBar;
    public ListView listView;
    public Button okButton;
    public boolean removeMode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = this.getIntent();
        // A missing intent or missing extra means add mode.
        removeMode = i != null && i.getBooleanExtra("rem", false);

        listView = this.findViewById(R.id.lv);//アプリリスト(リストビュー)
        progressBar = this.findViewById(R.id.pb);//処理中(非観衆アイコン)
        okButton = this.findViewById(R.id.ok);

        listView.setVisibility(View.GONE);
        Utils.setVisible(progressBar, true);

        this.findViewById(R.id.cancel).setOnClickListener(new DialogClickListener(this, 1));

        okButton.setText(removeMode ? R.string.remove : R.string.add);

        final BackgroundJob task = new BackgroundJob(loadCallback);
        @SuppressLint({"NewApi", "LocalSuppress"})
        Executor exec = AsyncTask.THREAD_POOL_EXECUTOR;
        task.executeOnExecutor(exec);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_app_select;
    }

    /**
     * Field initializers run before onCreate, so this ActionTask, built with code 0, already
     * exists when the job is created.
     */
    public final ActionTask loadCallback = new ActionTask(this, 0);

}
