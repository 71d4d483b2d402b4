/*
 * Runs one scroll-related step on the main screen, chosen by id. The steps are: refresh the status
 * view, restore the saved scroll offset and then start watching scrolls, or animate to the premium
 * section.
 */
package app.screen;

import android.animation.ObjectAnimator;

import elsaren.copyhistory.R;

/**スクロールがらみ。*/
public final class ScrollRunnable implements Runnable
{
	private static final int VISIBLE = 0;
	private static final int UPDATE_Y = 1;

	public final int id;
	public final SettingsPage owner;

	public ScrollRunnable(SettingsPage o, int id)
	{
		super();
		this.id = id;
		owner = o;
	}

	public void run()
	{
		switch(id)
		{
			case VISIBLE:
				owner.app.dataStore.applyEvent(owner.app.makeFlag());
				break;
			case UPDATE_Y:
				owner.scrollView.scrollTo(0, owner.app.config.prefY);
				// The watcher is attached after the saved prefY offset has been applied.
				owner.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollPositionListener(this));
				break;
			default:
				// Any other id animates scrollY over 1000 ms to the pref_premium view's y
				// position.
				ObjectAnimator.ofInt(owner.scrollView, "scrollY", new int[]{(int)owner.view.findViewById(R.id.pref_premium).getY()})
						.setDuration(1000).start();
				break;
		}
	}
}
