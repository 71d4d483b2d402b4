/*
 * Describes a file referenced by a URI string. The constructor resolves a filesystem path, a
 * DocumentFile, a MIME type, an icon and a readable size once. createRetriever then opens a
 * MediaMetadataRetriever on the URI, and resolvePath supplies the path or the document name.
 */
package elsaren.copyhistory;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import app.base.FileUtils2;
import app.base.Utils;

import java.util.Locale;

public final class FileItem
{
	public final String uriString;
	public final String path, mimeType;
	public int iconRes = R.drawable.file;
	public final DocumentFile document;
	public final String sizeText;
	public final Uri uri;
	
	public FileItem(final App app, final String u)
	{
		uriString = u;
		uri = Uri.parse(uriString);
		String p = FileUtils2.getPath(app, uri);
		if (p == null)
		{
			p = "";
		}
		// A null path becomes empty so resolvePath can fall back to the document name; NUL
		// characters are replaced by colons.
		path = p.replace("\0", ":");
		
		document = DocumentFile.fromSingleUri(app, uri);
		
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
		{
			mimeType = app.getContentResolver().getType(uri);
		}
		else
		{
			final String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
		}
		
		// An unknown or empty type keeps the generic file icon.
		if (!TextUtils.isEmpty(mimeType))
		{
			if (mimeType.startsWith("image/")) iconRes = R.drawable.image;
			if (mimeType.startsWith("video/")) iconRes = R.drawable.theaters;
			if (mimeType.startsWith("audio/")) iconRes = R.drawable.music;
		}
		
		final long length = document.length();
		String sizeString;
		if (length < 1000)
		{
			sizeString = length + " B";
		}
		else
		{
			final int threshold = 1000;
			// exp is the whole power of 1000 below length and picks the prefix: 1500 gives exp 1,
			// printed as 1.5 kB; 2,500,000 gives exp 2, printed as 2.5 MB.
			final int exp = (int)(Math.log(length) / Math.log(threshold));
			final String pre = "kMGTPE".charAt(exp - 1) + "";
			sizeString = String.format(Locale.ENGLISH, "%.1f %sB", length / Math.pow(threshold, exp), pre);
		}
		sizeText = sizeString;
	}
	
	public MediaMetadataRetriever createRetriever(final Context context)
	{
		MediaMetadataRetriever retriever = null;
		try
		{
			retriever = new MediaMetadataRetriever();
			
			if (uri != null)
			{
				retriever.setDataSource(context, uri);
			}
			else
			{
				retriever.setDataSource(resolvePath());
			}
			return retriever;
		}
		catch (final Exception e)
		{
			Utils.logError(e);
			if (retriever != null)
			{
				try
				{
					retriever.release();
				}
				catch (final Exception r)
				{
					Utils.logError(r);
				}
			}
		}
		return null;
	}
	
	public String resolvePath()
	{
		String rx = path;
		if (TextUtils.isEmpty(rx)) rx = document.getName();
		return rx;
	}
	
}
