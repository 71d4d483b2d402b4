/*
 * Static tables for theming plus a charset detector. themeAt maps a stored index to one of the
 * five style resources in halt. colors lists the swatches that PanelListAdapter shows in its color
 * grid. detectCharset feeds the stream's bytes to UniversalDetector.
 */
package elsaren.copyhistory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.mozilla.universalchardet.UniversalDetector;

public abstract class ThemeColors
{
	/**
	 * Detects the charset of the stream, falling back to the platform default encoding.
	 */
	public static Charset detectCharset(InputStream is) throws IOException
	{
		final byte[] buf = new byte[4096];
		final UniversalDetector detector = new UniversalDetector(null);
		// Reads in 4096-byte chunks until read returns a non-positive count or the detector
		// reports it is done; the bytes from a read that returns after the detector is done are
		// not passed to it.
		while (true)
		{
			final int nread = is.read(buf);
			if (0 < nread && !detector.isDone())
			{
				detector.handleData(buf, 0, nread);
				continue;
			}
			break;
		}
		// dataEnd settles the guess before it is read, and reset then clears the detector's state.
		detector.dataEnd();
		final String name = detector.getDetectedCharset();
		detector.reset();
		// A detected name goes through Charset.forName, which throws for a name the runtime does
		// not support.
		if (name != null)
			return Charset.forName(name);
		return Charset.forName(System.getProperty("file.encoding"));
	}

	public static int themeAt(int idx)
	{
		// Out-of-range indexes fall back to the first theme: themeAt(7) and themeAt(-1) both give
		// halt[0], while themeAt(3) gives halt[3].
		idx = 0 <= idx && idx < halt.length ? idx:0;
		return halt[idx];
	}
	public final static int[] halt=new int[]{
			R.style.AppTheme ,
			R.style.Grass ,
			R.style.Cute ,
			R.style.AppThemeNight ,
			R.style.NightMoon ,
	};

	/**
	 * Color values, one per cell of the color grid; PanelListAdapter type 0 takes its count and
	 * tints from this array.
	 */
	public static final int[] colors=new int[]{
			-7727559 ,
			-3203033 ,
			-1629655 ,
			-1028517 ,
			-1993313 ,
			-819593 ,
			-548971 ,
			-613690 ,
			-3856004 ,
			-2788556 ,
			-1276354 ,
			-874413 ,
			-2444492 ,
			-465151 ,
			-269716 ,
			-14721471 ,
			-10130376 ,
			-12220599 ,
			-11749816 ,
			-9127861 ,
			-6706534 ,
			-3348524 ,
			-4661812 ,
			-4663855 ,
			-16763292 ,
			-12684359 ,
			-16741721 ,
			-11621667 ,
			-9595220 ,
			-13059675 ,
			-12139575 ,
			-2758930 ,
			-12966554 ,
			-11195002 ,
			-8886383 ,
			-5676402 ,
			-2901548 ,
			-9028071 ,
			-12109260 ,
			-3955592 ,
			-2635346 ,
			-2041642 ,
			-6977919 ,
			-1579033 ,
			-7039591 ,
			-10987430 ,
			-16777216 ,
			-1 ,
	};

}
