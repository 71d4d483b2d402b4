/*
 * Builds a list of every readable value about the current item so the user can pick one. Values go
 * into two groups. Primary values such as file names, package fields, text and label keep their
 * insertion order in items. Secondary values such as EXIF tags, media metadata keys and reflected
 * object fields collect in uniqueValues. At the end of loadData, the secondary values that are not
 * already primary are sorted and appended after the primary ones. Image items, app items and all
 * other items each take a different branch.
 */
package app.info2;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.content.pm.PackageInfoCompat;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifSubIFDDirectory;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import elsaren.copyhistory.R;
import elsaren.copyhistory.ColoredArrayAdapter;
import app.dialog.ItemClickListener;
import app.base.Utils;

import org.apache.commons.io.FilenameUtils;

/** itemのすべてのデータを表示する */
public final class ItemInfoList extends BaseScreen
{
	public ListView listView;

	public ColoredArrayAdapter adapter;
	@NonNull
	public final HashSet<String> uniqueValues = new HashSet<>();
	@NonNull
	public final ArrayList<String> sortedValues = new ArrayList<>();
	@NonNull
	public final ArrayList<String> items = new ArrayList<>();

	/**
	 * Secondary values are deduplicated by the set. Empty strings, values already in items, and
	 * the placeholder-like values listed below are dropped. A value may still match an item added
	 * later, which the removeAll in loadData handles.
	 */
	public final void addValue(String s)
	{
		if(!TextUtils.isEmpty(s) && !items.contains(s))
		{
			switch(s) // 意味のない値は除外する.
			{
				case "true":
				case "false":
				case "yes":
				case "no":
				case "0":
					break;
				default:
					uniqueValues.add(s);
			}
		}
	}

	/**
	 * Keeps primary values in the order they are added and drops empty strings and repeats.
	 */
	public final void addItem(String s)
	{
		if(!TextUtils.isEmpty(s) && !items.contains(s))
			items.add(s);
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.inner_choice_text;
	}

	@Override
	public final void bindViews(View v)
	{
		adapter = new ColoredArrayAdapter(app, history.context, android.R.layout.simple_list_item_1);
		listView = v.findViewById(R.id.lv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this, 7));
	}

	@Override
	public final void loadData(PopupView popupView)
	{
		popupView.showCloseOnly();
		popupView.setTitle(R.string.select_item);

		// All four collections are cleared so that values from the previously shown item do not
		// carry over.
		adapter.clear();
		uniqueValues.clear();
		items.clear();
		sortedValues.clear();

		if(item != null)
		{
			if(item.isImageGroup())
			{
				// The same path is split into name, base name and extension. For example,
				// "/x/photo.jpg" gives "photo.jpg", "photo" and "jpg".
				addItem(FilenameUtils.getName(item.imageFile.resolvePath()));
				addItem(FilenameUtils.getBaseName(item.imageFile.resolvePath()));
				addItem(FilenameUtils.getExtension(item.imageFile.resolvePath()));
				addItem(item.imageFile.document.getName());
				addItem(app.dateFormat.format(item.imageFile.document.lastModified()));
				addItem(item.imageFile.mimeType);
				addItem(item.imageFile.resolvePath());
				addItem(item.imageFile.sizeText);
				addItem(item.label);
				addItem(item.text);

				InputStream stream = null;
				try
				{
					final Metadata metadata;
					// A local path is read directly. A content URI is read through a stream, which
					// finally closes afterwards (it stays null on the path branch).
					if(item.imageFile.uri == null)
					{
						metadata = ImageMetadataReader.readMetadata(new File(item.imageFile.resolvePath()));
						stream = null;
					}
					else
					{
						stream = app.getContentResolver().openInputStream(item.imageFile.uri);
						metadata = ImageMetadataReader.readMetadata(stream);
					}
					for(Directory directory : metadata.getDirectories())
					{
						for(Tag tag : directory.getTags())
						{
							// Maker-note tags are skipped. Tags that parse as dates are formatted
							// with the app's date format, and all others add their text
							// description.
							if(tag.getTagType() == ExifSubIFDDirectory.TAG_MAKERNOTE)
								continue;
							final Date date = directory.getDate(tag.getTagType());
							if(date != null)
								addValue(app.dateFormat.format(date));
							else
								addValue(tag.getDescription());
						}
					}
				}
				catch(Exception e)
				{
					Utils.logError(e);
				}
				finally
				{
					Utils.closeQuietly(stream);
				}

				final MediaMetadataRetriever retriever = item.imageFile.createRetriever(app);
				if(retriever != null)
				{
					// Reflection reads each METADATA_KEY_ constant of MediaMetadataRetriever, so
					// every key the platform defines is queried without listing them. A failure on
					// one field is logged and the loop continues.
					final Field[] fields = MediaMetadataRetriever.class.getDeclaredFields();
					for(Field field : fields)
					{
						try
						{
							field.setAccessible(true);
							if(field.getName().startsWith("METADATA_KEY_"))
							{
								final int id = field.getInt(null);
								final String value = retriever.extractMetadata(id);
								addValue(value);
							}
						}
						catch(Exception e)
						{
							Utils.logError(e);
						}
					}
					try
					{
						// The retriever is released in its own try, so a failure here is only
						// logged.
						retriever.release();
					}
					catch(Exception e)
					{
						Utils.logError(e);
					}
				}
			}
			else if(item.isAppGroup())
			{
				// For app items, the item's text is used as the package name. When no package is
				// found, only label and text are shown.
				final PackageInfo pkg = app.tertiaryLoader.getPackageInfoOrNull(item.text);
				if(pkg != null)
				{
					final PackageManager pm = app.getPackageManager();
					final ApplicationInfo appInfo = pkg.applicationInfo;
					final CharSequence label = appInfo.loadLabel(pm);
					if(!TextUtils.isEmpty(label))
						addItem(label.toString());
					addItem(pkg.versionName);
					addItem(String.valueOf(PackageInfoCompat.getLongVersionCode(pkg)));
					addItem(pkg.packageName);
					final CharSequence description = appInfo.loadDescription(pm);
					if(!TextUtils.isEmpty(description))
						addItem(description.toString());
					addItem(app.dateFormat.format(pkg.firstInstallTime));
					addItem(app.dateFormat.format(pkg.lastUpdateTime));

					// Adds the remaining instance fields of both objects as secondary values. The
					// fields already added above by name are skipped there.
					addFieldValues(pkg);
					addFieldValues(appInfo);
				}
				else
				{
					addItem(item.label);
					addItem(item.text);
				}
			}
			else
			{
				addItem(item.text);
				addItem(item.label);
			}
		}

		// Merges the two groups. For example, items [a.jpg] with uniqueValues {Canon, a.jpg, 100}
		// become a.jpg, 100, Canon: the shared a.jpg is removed and the rest sorted as strings.
		sortedValues.addAll(uniqueValues);
		sortedValues.removeAll(items);
		Collections.sort(sortedValues);
		items.addAll(sortedValues);
		adapter.addAll(items);
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}

	/**
	 * Collects declared fields from the object's class and every superclass up to Object. Static
	 * and transient fields are skipped. Only CharSequence, Number and Date values are turned into
	 * text, and other types are ignored. A field that cannot be read is logged and skipped.
	 */
	public final void addFieldValues(Parcelable parcelable)
	{
		final Class<?> cls = parcelable.getClass();
		ArrayList<Field> list = new ArrayList<>();
		for(Class<?> p = cls; p != null; p = p.getSuperclass())
			Collections.addAll(list, p.getDeclaredFields());
		for(Field field : list)
		{
			try
			{
				field.setAccessible(true);
				if((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0)
					continue;
				switch(field.getName())
				{
					// These fields were already added as primary items in the app branch.
					case "packageName":
					case "versionCode":
					case "versionName":
					case "firstInstallTime":
					case "lastUpdateTime":
						continue;
				}
				final Object o = field.get(parcelable);

				final String s;
				if(o instanceof CharSequence)
					s = o.toString();
				else if(o instanceof Number)
					s = o.toString();
				else if(o instanceof Date)
					s = app.dateFormat.format(o);
				else
					s = null;
				if(!TextUtils.isEmpty(s))
					addValue(s);
			}
			catch(Exception e)
			{
				Utils.logError(e);
			}
		}
	}
}
