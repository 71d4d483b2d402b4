package base;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * ファイル名の取得。
 */
public final class FileUtil
{
	/**
	 * @return the display name of a content uri, or the last path segment; null when there is none.
	 */
	public static String getFileName(final Context context, final Uri uri)
	{
		if("content".equals(uri.getScheme()))
		{
			final Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
			if(c != null)
			{
				try
				{
					if(c.moveToFirst() && !c.isNull(0))
						return c.getString(0);
				}
				finally
				{
					c.close();
				}
			}
		}
		return uri.getLastPathSegment();
	}
}
