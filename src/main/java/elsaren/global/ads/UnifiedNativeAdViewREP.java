/*
 * A LinearLayout subclass that adds no behaviour and only supplies a separate type that layouts
 * can name.
 */
package elsaren.global.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UnifiedNativeAdViewREP extends LinearLayout
{
    public UnifiedNativeAdViewREP(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
