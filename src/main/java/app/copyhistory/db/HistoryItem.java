/*
 * Holds one clip-history row read from a database cursor and works out how the list shows it.
 * loadFromCursor fills the fields from short column names. For file and image rows it then builds
 * an AppEntry or FileItem and sets status bits in flags. getIconRes, setIcon, getSubText and
 * getDisplayName read those fields, plus App config switches, to pick the icon, tint, subtitle and
 * title. loadFromCursor assigns imageFile and appEntry only for their own groups, so a reused
 * instance keeps stale objects unless reset has run first.
 */
package app.copyhistory.db;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;

import app.model.ClipKind;
import app.common.Poolable;
import app.text.StringUtils2;

import elsaren.copyhistory.App;
import elsaren.copyhistory.AppEntry;
import elsaren.copyhistory.CategoryIcon;
import elsaren.copyhistory.FileItem;
import elsaren.copyhistory.R;

import org.apache.commons.io.FilenameUtils;

public class HistoryItem implements Poolable {
    public long id;
    public long parentId;
    public String text;
    public String label;
    /**
     * Row type: 0 text, 1 rich (folder-like), 2 file entry, 3 image file, as tested by the
     * is...Group methods.
     */
    public int group;
    public int category;
    /**
     * Bits read here: 1 marks a root row as top level; 2, 4, 8 and 0x10 pick the mail, phone, line
     * and URL icons; 0x20 means the file entry is installed; 0x40 means the image file exists;
     * 0x80 means locked.
     */
    public int flags;
    public int order;
    public int imageId;
    public long updatedTime;
    public int copyCount;
    /**
     * Transient fields are skipped by Java serialization. imageFile and appEntry are built in
     * loadFromCursor, and selected holds the list's checkbox state.
     */
    public transient FileItem imageFile;
    public transient AppEntry appEntry;
    public transient boolean selected;

    @Override
    public final void reset() {
        copyCount = 0;
        flags = 0;
        group = 0;
        id = 0;
        parentId = 0;
        label = null;
        text = null;
        order = 0;
        updatedTime = 0;
        imageId = 0;
        category = 0;
        selected = false;
        imageFile = null;
        appEntry = null;
    }

    /**
     * The first match wins: an explicit imageId, then parent -5, directory, tree folder, file,
     * image, category, and finally the content flags, each of which also needs its config switch.
     * Example: flags 0x12 with aicURL off and aicMail on gives the mail icon.
     */
    public final int getIconRes(@NonNull App a) {
        if (0 != imageId) {
            for (CategoryIcon i : CategoryIcon.values()) {
                if (i.code == imageId)
                    return i.iconRes;
            }
            // An imageId with no matching CategoryIcon code falls back to the stop icon rather
            // than returning 0.
            return CategoryIcon.stop.iconRes;
        }
        if (-5 == parentId)
            return R.drawable.person;
        if (isDirectory())
            return R.drawable.folder;
        else if (isTreeFolder())
            return R.drawable.star;
        else if (isAppGroup())
            return 0 == (flags & 0x20) ? R.drawable.broken : R.drawable.extension;
        else if (isImageGroup())
            return 0 == (flags & 0x40) ? R.drawable.broken : imageFile.iconRes;
        else if (0 != category) {
            // Line-flagged rows in category 1 get the line icon when aicLine is on, before the
            // ClipKind lookup is tried.
            if (0 != (flags & 8) && a.config.aicLine && 1 == category)
                return R.drawable.note2;
            for (ClipKind kind : ClipKind.values()) {
                if (kind.code == category)
                    return kind.iconRes;
            }
            // A category with no matching ClipKind code uses the NONE icon.
            return ClipKind.NONE.iconRes;
        } else if (0 != (flags & 0x10) && a.config.aicURL)
            return R.drawable.world;
        else if (0 != (flags & 2) && a.config.aicMail)
            return R.drawable.mail;
        else if (0 != (flags & 4) && a.config.aicPhone)
            return R.drawable.call;
        else if (0 != (flags & 8) && a.config.aicLine)
            return R.drawable.note2;
        else
            return R.drawable.note;
    }

    public final boolean isFavoriteRoot() {
        return -3 == this.id;
    }

    public final boolean isAppGroup() {
        return 2 == this.group;
    }

    /**
     * A rich-group row under parent -6 counts as a tree folder, not a directory, so the two tests
     * never both hold.
     */
    public final boolean isDirectory() {
        return this.isFolder() && !this.isTreeFolder();
    }

    public final boolean isRoot() {
        return 0 == this.parentId;
    }

    public final boolean isFolder() {
        return 1 == this.group;
    }

    public final boolean isImageGroup() {
        return 3 == this.group;
    }

    /**
     * Every tree folder counts except ids -3, -4 and -5.
     */
    public final boolean isRealFolder() {
        return this.isTreeFolder() &&
                -4 != this.id &&
                -5 != this.id &&
                !this.isFavoriteRoot();
    }

    public final boolean isTreeFolder() {
        return -6 == this.parentId;
    }

    public final boolean isTextGroup() {
        return 0 == this.group;
    }

    public final boolean isTextItem() {
        return !this.isAppGroup() && !this.isImageGroup();
    }

    /**
     * Example: parentId 0 with flag bit 1 gives true, and parentId 0 without it gives false. Any
     * nonzero parentId, including negatives such as -6, gives true.
     */
    public final boolean isFavorite() {
        if (this.isRoot() && 0 != (flags & 1))
            return true;
        return 0 != parentId;
    }

    public final boolean isLocked() {
        return 0 != (this.flags & 0x80);
    }

    /**
     * Cursor.getColumnIndex returns -1 for an absent column, so a missing column reads as 0
     * instead of throwing. This lets cursors with partial projections still load.
     */
    public static int getIntColumn(@NonNull Cursor c, @NonNull String columnStr) {
        int index = c.getColumnIndex(columnStr);
        if (-1 == index)
            return 0;
        return c.getInt(index);
    }

    public static long getLongColumn(@NonNull Cursor c, String columnStr) {
        long ret = 0;
        int index;

        index = c.getColumnIndex(columnStr);
        if (-1 != index)
            ret = c.getLong(index);
        return ret;
    }

    /**
     * group, text and label are read before the group-specific blocks because AppEntry and
     * FileItem are built from them. The status bits are ORed onto the stored flags, so they can
     * only be added here, never cleared.
     */
    public final void loadFromCursor(@NonNull Cursor c, App a) {
        this.order = getIntColumn(c, "iro");
        this.imageId = getIntColumn(c, "img");
        this.flags = getIntColumn(c, "flg");
        this.group = getIntColumn(c, "grp");
        this.category = getIntColumn(c, "cat");
        this.copyCount = getIntColumn(c, "cnc");
        getLongColumn(c, "ins");
        this.updatedTime = getLongColumn(c, "upd");
        this.id = getLongColumn(c, "id");
        this.parentId = getLongColumn(c, "pid");
        int textIndex = c.getColumnIndex("txt");
        // An absent column leaves text null, and the same holds for label below.
        this.text = -1 == textIndex ? null : c.getString(textIndex);
        int labelIndex = c.getColumnIndex("lbl");
        this.label = -1 != labelIndex ? c.getString(labelIndex) : null;

        if (this.isAppGroup()) {
            this.appEntry = new AppEntry(a, this.text, this.label);
            // 0x20: the entry is available
            if (appEntry.installed)
                flags |= 0x20;
        }
        if (this.isImageGroup()) {
            this.imageFile = new FileItem(a, this.text);
            // 0x40: the file exists
            if (this.imageFile.document.exists())
                flags |= 0x40;
        }
    }

    /**
     * File rows show the entry's own drawable with the tint cleared so its colours stay. Every
     * other case, including a file row without an icon, shows a resource icon tinted by order.
     */
    public final void setIcon(final ImageView icon, @NonNull final App a) {
        if (isAppGroup()) {
            if (null == appEntry || null == appEntry.icon) {
                icon.setImageResource(R.drawable.broken);
                a.tintIcon(icon, order);
            } else {
                ImageViewCompat.setImageTintList(icon, null);
                icon.setImageDrawable((Drawable) appEntry.icon);
            }
        } else {
            icon.setImageResource(getIconRes(a));
            a.tintIcon(icon, order);
        }
    }

    /**
     * Optional parts are joined in a fixed order, separated by three spaces: date, lock symbol,
     * copy count, version, size, label. Example: subDate on, a locked row with subLock on, a text
     * row copied 3 times and no label gives "<date>   <lock>   3".
     */
    public final String getSubText(@NonNull final App a) {
        String subText = "";
        // Rows under parent -5 show only their label, which may be null, and every config switch
        // is skipped.
        if (-5 == parentId)
            return label;

        if (a.config.subDate)
            subText += a.dateFormatCustom.format(updatedTime);

        if (0 != (flags & 0x80) && a.config.subLock) {
            if (subText.length() > 0)
                subText += "   ";
            subText = StringUtils2.concat2(subText, "🔒");
        }
        if (isTextGroup()) {
            // The copy count shows only for text rows, and is hidden whenever config.duplicate is
            // set.
            if (a.config.subCopy && !a.config.duplicate) {
                if (subText.length() > 0)
                    subText += "   ";
                subText = StringUtils2.newBuilder(subText).append(copyCount).toString();
            }
        }

        if (null != appEntry && a.config.subVer) {
            if (subText.length() > 0)
                subText += "   ";
            subText = StringUtils2.newBuilder(subText).append((String) appEntry.version)
                    .toString();
        }
        if (null != imageFile && a.config.subSize) {
            if (subText.length() > 0)
                subText += "   ";
            subText = StringUtils2.newBuilder(subText).append(imageFile.sizeText)
                    .toString();
        }

        if ((this.isTextGroup() || this.isFolder()) && !TextUtils.isEmpty(label)) {
            if (subText.length() > 0)
                subText += "   ";
            subText = StringUtils2.newBuilder(subText).append(label).toString();
        }
        return subText;
    }

    /**
     * The title comes from the first of these that exists: the image file's name taken from its
     * resolved path, then the entry label, then the raw text.
     */
    public final String getDisplayName() {
        return (null != this.imageFile) ? FilenameUtils.getName(this.imageFile.resolvePath()) : (null != this.appEntry) ? (String) this.appEntry.label : this.text;
    }
}
