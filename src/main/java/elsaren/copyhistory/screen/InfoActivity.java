/*
 * Shows a full-screen table of details about one history item: a file or image reached through a
 * URI string, or an installed app reached through the "apid" extra. launch picks the extra from
 * the item's group. onCreate reads whichever extra is present and fills the TableLayout tl through
 * addRow, which drops empty values. File rows come from the path, image metadata and
 * MediaMetadataRetriever keys, and a thumbnail is sought through three fallbacks. App rows come
 * from fixed PackageInfo fields plus reflected fields.
 */
package elsaren.copyhistory.screen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.util.Pair;
import androidx.core.widget.ImageViewCompat;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifSubIFDDirectory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.FileItem;

import app.screen.InfoClickListener;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import app.copyhistory.db.HistoryItem;

import app.base.Utils;
import app.base.FileUtils2;

public class InfoActivity extends CopyListenActivity {
    static public final int NONE = 0;

    /**
     * An app-group item is opened with its text as the "apid" extra and an image-group item with
     * its text as the "uri" extra; any other item starts no activity.
     */
    static public void launch(App app, HistoryItem item) {
        final Intent i = new Intent(app, InfoActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (item.isAppGroup()) {
            i.putExtra("apid", item.text);
            app.startActivitySafe(i);
        } else if (item.isImageGroup()){
            i.putExtra("uri", item.text);
            app.startActivitySafe(i);
        }
    }

    @Override
    public final void onPrepare() {
        super.onPrepare();
        hideSystemUi();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_info;
    }

    public TableLayout tl;
    /**
     * Upper bound in pixels for the title column, set in onCreate to half the screen width, so a
     * 1080-pixel-wide display caps titles at 540.
     */
    public int maxTextWidth;
    /**
     * Filled by one of the fallbacks in onCreate and recycled in onDestroy; stays null when every
     * source fails or the app branch runs.
     */
    public Bitmap thumbnail;

    @Override
    public final void onDestroy() {
        if (null != thumbnail) thumbnail.recycle();
        super.onDestroy();
    }

    /**
     * Inflates one two-column row and appends it to tl. Null or empty text adds nothing, which is
     * how absent metadata and unformattable values are filtered out. tl must already be set by
     * onCreate.
     */
    public final void addRow(CharSequence title, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            final TableRow row = (TableRow) inflateView(R.layout.activity_info_row);
            final TextView tv1 = (TextView) row.findViewById(R.id.tv1);
            tv1.setMaxWidth(maxTextWidth);
            tv1.setText(title);
            tv1.requestLayout();
            ((TextView) row.findViewById(R.id.tv2)).setText(text);
            tl.addView(row);
        }
    }

    /**
     * Strings and numbers keep their toString form and dates use the app's date format; any other
     * type, including null, yields null, which callers treat as no value.
     */
    public final String formatValue(Object v) {
        if (v instanceof CharSequence) return v.toString();
        if (v instanceof Number) return v.toString();
        if (v instanceof Date) return app.dateFormat.format(v);
        return null;
    }

    /**
     * Gathers non-static, non-transient instance fields of the object and all its superclasses
     * into m, keyed by the formatted value, with the field name as the entry value. Because the
     * value is the key, two fields holding the same text collapse into one entry, and the field
     * met later overwrites the earlier one. The TreeMap orders entries by value text, not by field
     * name.
     */
    public final void collectFields(TreeMap<String, String> m, Parcelable p) {
        Class<?> cls = p.getClass();
        ArrayList<Field> fields = new ArrayList<>();
        // Walks up the hierarchy until getSuperclass returns null past Object, so inherited fields
        // are included.
        for (;null != cls; cls = cls.getSuperclass()) {
            Collections.addAll(fields, cls.getDeclaredFields());
        }
        for (Field field : fields) {
            try {
                // Access is opened before the modifier test; a field whose access or read fails is
                // logged and skipped without stopping the loop.
                field.setAccessible(true);
                if (0 != (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT))) continue;
                // These five are already shown as explicit rows in onCreate, so they are skipped
                // here.
                switch (field.getName()) {
                    case "packageName":
                    case "versionName":
                    case "versionCode":
                    case "lastUpdateTime":
                    case "firstInstallTime":
                        continue;
                }
                String key = formatValue(field.get(p));
                if (!TextUtils.isEmpty(key)) m.put(key, field.getName());
            } catch (Exception e) {
                Utils.logError(e);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.close).setOnClickListener(new InfoClickListener(this, 0));
        findViewById(R.id.copy).setOnClickListener(new InfoClickListener(this, 1));
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        maxTextWidth = metrics.widthPixels / 2;
        final Intent intent = getIntent();
        if (null != intent) {
            TextView title = (TextView) findViewById(R.id.title);
            tl = (TableLayout) findViewById(R.id.tl);
            tl.removeAllViews();
            if (intent.hasExtra("uri")) {
                title.setText(R.string.file_info);
                final String uriText = intent.getStringExtra("uri");
                // Path-based rows are added first; whether FileItem yields a null uri decides the
                // metadata source below.
                FileItem fileItem = new FileItem(app, uriText);
                final Uri uri = fileItem.uri;
                MediaMetadataRetriever retriever = fileItem.createRetriever(this);
                addRow("Name", FilenameUtils.getName(fileItem.resolvePath()));
                addRow("Base name", FilenameUtils.getBaseName(fileItem.resolvePath()));
                addRow("Extension", FilenameUtils.getExtension(fileItem.resolvePath()));
                addRow("Size", fileItem.sizeText);
                addRow("Update date", app.dateFormat.format(fileItem.document.lastModified()));
                addRow("MIME type", fileItem.mimeType);
                addRow("Path", fileItem.resolvePath());
                addRow("URI", uriText);

                // Held outside the try so the finally block can close it whichever read fails.
                InputStream is = null;
                try {
                    Metadata metadata;
                    Directory directory;
                    Tag tag;
                    // Identical name/description pairs from different directories are kept once,
                    // in first-seen order. Rows are added only after every directory is read, so
                    // an exception while reading adds no metadata rows at all.
                    HashSet<Pair<String, String>> dst = new LinkedHashSet<>();
                    // A null uri means the item is read as a plain file from its resolved path;
                    // otherwise the stream comes from the content resolver.
                    if (null == uri) {
                        metadata = ImageMetadataReader.readMetadata(new File(fileItem.resolvePath()));
                    } else {
                        is = getContentResolver().openInputStream(uri);
                        metadata = ImageMetadataReader.readMetadata(is);
                    }
                    for (Iterator metadatum = metadata.getDirectories().iterator(); metadatum.hasNext(); ) {
                        directory = (Directory) metadatum.next();
                        for (Iterator j = directory.getTags().iterator(); j.hasNext(); ) {
                            tag = (Tag) j.next();
                            // Maker notes are skipped; tags that parse as dates use the app date
                            // format, all others the library's description.
                            if (tag.getTagType() != ExifSubIFDDirectory.TAG_MAKERNOTE)
                                if (null != directory.getDate(tag.getTagType())) {

                                    dst.add(new Pair<>(tag.getTagName(), formatValue(directory.getDate(tag.getTagType()))));
                                } else {
                                    dst.add(new Pair<>(tag.getTagName(), tag.getDescription()));
                                }
                        }
                    }
                    for (Pair<String, String> row : dst) {
                        addRow(row.first, row.second);
                    }
                } catch (Exception e) {
                    Utils.logError(e);
                } finally {
                    Utils.closeQuietly(is);
                }
                if (null != retriever) {
                    if (null == thumbnail) {
                        byte[] data = retriever.getEmbeddedPicture();
                        if (null != data) thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                    // Each static METADATA_KEY_ constant is read by reflection and passed to
                    // extractMetadata, so METADATA_KEY_DURATION becomes a row titled DURATION;
                    // keys with no value return null and add no row.
                    for (Field field : MediaMetadataRetriever.class.getDeclaredFields()) {
                        try {
                            field.setAccessible(true);
                            if (!field.getName().startsWith("METADATA_KEY_")) continue;
                            final String v = retriever.extractMetadata(field.getInt(null));
                            addRow(field.getName().replace("METADATA_KEY_", ""), v);
                        } catch (Exception e) {
                            Utils.logError(e);
                        }
                    }
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        Utils.logError(e);
                    }
                }
                // Second fallback, tried only when no embedded picture was found and a path
                // exists: a video frame from the resolved path. Throwable is caught so any failure
                // falls through to the next step.
                if (null == thumbnail) {
                    if (!TextUtils.isEmpty(fileItem.resolvePath())) {
                        try {
                            thumbnail = ThumbnailUtils.createVideoThumbnail(fileItem.resolvePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                        } catch (Throwable e) {
                            Utils.logError(e);
                        }
                    }
                }
                // Last fallback: the content at uri is read fully into memory and decoded with the
                // app's imageSize; with no uri, thumbnail stays null.
                if (null == thumbnail) {
                    try {
                        final Context context = app;
                        final int size = ((App) context).imageSize;
                        Bitmap bitmap;
                        if (null != context && null != uri) {
                            InputStream stream = null;
                            ByteArrayInputStream bytes = null;
                            try {
                                stream = context.getContentResolver().openInputStream(uri);
                                bytes = new ByteArrayInputStream(IOUtils.toByteArray(stream));
                                bitmap = FileUtils2.decodeBitmap(bytes, size);
                            } finally {
                                Utils.closeQuietly(bytes);
                                Utils.closeQuietly(stream);
                            }
                        } else {
                            bitmap = null;
                        }
                        thumbnail = bitmap;
                    } catch (Throwable e) {
                        Utils.logError(e);
                    }
                }
                if (null != thumbnail) {
                    final ImageView iv = (ImageView) findViewById(R.id.iv);
                    // The tint is cleared so the image shows in its own colors.
                    ImageViewCompat.setImageTintList(iv, null);
                    iv.setImageBitmap(thumbnail);
                }
            } else if (intent.hasExtra("apid")) {
                title.setText(R.string.app_info);
                final String apid = intent.getStringExtra("apid");
                // When the package is not found, only the raw apid is shown as packageName.
                PackageInfo packageInfo = app.tertiaryLoader.getPackageInfoOrNull(apid);
                if (null != packageInfo) {
                    PackageManager p = getPackageManager();
                    Drawable icon = null;
                    final TreeMap<String, String> m = new TreeMap<>();
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    PackageInfo pi = app.tertiaryLoader.getPackageInfoOrNull(apid);
                    if (null != pi) icon = pi.applicationInfo.loadIcon((PackageManager) app.tertiaryLoader.handle);
                    if (null != icon) {
                        final ImageView iv = (ImageView) findViewById(R.id.iv);
                        ImageViewCompat.setImageTintList(iv, null);
                        iv.setImageDrawable(icon);
                    }
                    addRow("title", appInfo.loadLabel(p));
                    addRow("versionName", packageInfo.versionName);
                    addRow("versionCode", String.valueOf(PackageInfoCompat.getLongVersionCode(packageInfo)));
                    addRow("packageName", packageInfo.packageName);
                    addRow("description", appInfo.loadDescription(p));
                    addRow("firstInstallTime", app.dateFormat.format(packageInfo.firstInstallTime));
                    addRow("lastUpdateTime", app.dateFormat.format(packageInfo.lastUpdateTime));
                    // Both objects share one map, so a value found in both appears once, under the
                    // name of the field put last.
                    collectFields(m, packageInfo);
                    collectFields(m, appInfo);
                    // Entries are stored value-to-name, so they are swapped back here to show the
                    // field name as the title.
                    for (Map.Entry<String, String> row : m.entrySet()) {
                        addRow(row.getValue(), row.getKey());
                    }
                } else {
                    addRow("packageName", apid);
                }
            }
            app.fontServices.applyFont(getWindow().getDecorView());
        }
    }
}
