/*
 * Base for binders that fill an AdItem's media group inside a holder and release themselves when
 * destroyed.
 */
package elsaren.global.ads;

import android.view.ViewGroup;

import app.info.AdViewHolder;

public abstract class AdBinder
{
	public final AdItem ad;

	public abstract void bindView(AdViewHolder h,ViewGroup groupMedia);

	public abstract void onDestroy();

	public AdBinder(AdItem a)
	{
		ad=a;
	}
}
