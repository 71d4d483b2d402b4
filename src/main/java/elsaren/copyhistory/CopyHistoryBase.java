/*
 * Shared helpers: the platform line separator constant and an Android version check.
 */
package elsaren.copyhistory;

import android.os.Build;

import app.base.Utils;
import org.apache.commons.io.IOUtils;

public abstract class CopyHistoryBase extends Utils
{
	public static final String lineSeparator = IOUtils.LINE_SEPARATOR;


	/**
	 * True from API 29 upward, because it tests for greater than VERSION_CODES.P, which is 28.
	 */
	public static boolean isAndroidQOrLater()
	{
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

	}

}
