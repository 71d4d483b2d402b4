package app.info;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.base.AppEntries;
import app.base.AppIdUtils;
import app.base.BaseApplication;
import app.base.FileUtils2;
import app.base.Utils;

/**
 * Downloads the news file (CSV) of the current language into getInfoFile, at most once a day
 * (MainActivity checks config.msChkInfo), then lets the counter count the unread rows. The address
 * comes from the remote config key "info_url" with the code's default.
 */
public final class InfoDownloadTask extends AsyncTask<Void, Void, Boolean> {
    public final BaseApplication app;
    public final NewInfoCounter counter;
    public final String language;

    public InfoDownloadTask(BaseApplication app, NewInfoCounter counter) {
        this.app = app;
        this.counter = counter;
        this.language = AppIdUtils.getLanguage(app);
    }

    /** The stored news file of a language ("" is the default language). */
    public static File getInfoFile(Context context, String language) {
        return new File(new File(context.getFilesDir(), "gl_info"), "info_" + language + ".csv");
    }

    public static String getInfoUrl(BaseApplication app, String language) {
        final String url = app.primaryLoader.getRemoteStringOr("info_url",
                "https://info.example/" + AppEntries.copyHistory.code.name() + "/info.csv");
        return url + (url.contains("?") ? "&" : "?") + "lang=" + language;
    }

    @Override
    protected final Boolean doInBackground(Void... voids) {
        InputStream is = null;
        try {
            final HttpURLConnection con = (HttpURLConnection) new URL(getInfoUrl(app, language)).openConnection();
            con.setReadTimeout(10000/*ms*/);
            con.setConnectTimeout(20000/*ms*/);
            con.setRequestMethod("GET");
            con.connect();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            is = con.getInputStream();
            final byte[] bytes = IOUtils.toByteArray(is);
            // Written beside the file first, so a broken download never replaces a good file.
            final File file = getInfoFile(app, language);
            FileUtils2.ensureDir(file.getParentFile());
            final File tmp = new File(file.getPath() + ".tmp");
            FileUtils.writeByteArrayToFile(tmp, bytes);
            FileUtils.deleteQuietly(file);
            return tmp.renameTo(file);
        } catch (Throwable e) {
            Utils.logError(e);
            return false;
        } finally {
            Utils.closeQuietly(is);
        }
    }

    @Override
    protected final void onPostExecute(Boolean ok) {
        if (ok && counter != null) counter.updateCount();
    }
}
