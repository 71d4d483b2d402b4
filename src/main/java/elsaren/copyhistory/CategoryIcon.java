/*
 * Maps each category icon to a numeric code and a drawable resource id, so a stored integer code
 * can be paired with the image shown for it.
 */
package elsaren.copyhistory;

public enum CategoryIcon
{
	time(1, R.drawable.time),
	paste(2, R.drawable.paste),
	mail(3, R.drawable.mail),
	folder(4, R.drawable.folder),
	copy(5, R.drawable.copy),
	edit(6, R.drawable.edit),
	world(7, R.drawable.world),
	star(8, R.drawable.star),
	search(9, R.drawable.search),
	setting(10, R.drawable.setting),
	stop(11, R.drawable.stop),
	share(12, R.drawable.share),
	place(13, R.drawable.place),
	favorite(14, R.drawable.favorite),
	vintage(15, R.drawable.vintage),
	cake(16, R.drawable.cake),
	music(17, R.drawable.music),
	phone(18, R.drawable.phone),
	call(19, R.drawable.call),
	attachment(20, R.drawable.attachment),
	person(21, R.drawable.person);
	
	/**
	 * code is the stored number, running 1 to 21 in declaration order; iconRes is the drawable
	 * shown for it.
	 */
	public final int code, iconRes;
	
	CategoryIcon(final int c, final int r)
	{
		code = c;
		iconRes = r;
	}
}
