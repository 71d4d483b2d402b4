/*
 * Static helpers that build platform Font and ContentInfo builders, either from an existing font
 * or from a clip and its source value.
 */
package builders;

import android.content.ClipData;
import android.graphics.fonts.Font;
import android.view.ContentInfo;

public abstract class AndroidBuilders{

	public static Font.Builder fontBuilder(Font font){return new Font.Builder(font);}


	public static ContentInfo.Builder contentInfoBuilder(ClipData clip, int source){return new ContentInfo.Builder(clip, source);}

}
