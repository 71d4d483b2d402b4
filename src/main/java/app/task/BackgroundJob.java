/*
 * Runs a ServiceHelper through AsyncTask. The helper is resumed at construction and started on the
 * background thread. When that finishes, stop runs on the UI thread; if the task is cancelled,
 * pause runs instead of stop.
 */
package app.task;

import android.os.AsyncTask;

import app.copyhistory.service.ServiceHelper;

/**
 * 処理をスレッドで実行する。
 */
public final
class BackgroundJob extends AsyncTask<Void, Integer, Void>
{
    public final ServiceHelper target;

    public
    BackgroundJob(final ServiceHelper target)
    {
        this.target = target;
        target.resume();
    }

    @Override
    public final
    void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    public final
    Void doInBackground(final Void... params)
    {
        target.start();
        return null;
    }

    @Override
    public final
    void onPostExecute(final Void noUse)
    {
        target.stop();
    }

    @Override
    public final
    void onCancelled(final Void noUse)
    {
        target.pause();
    }

// end of file
}
