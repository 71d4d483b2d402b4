/*
 * A 1x1 invisible, non-focusable, non-touchable overlay window that measures the usable screen
 * area each time its layout changes, so that other overlay windows can clamp their positions to
 * it. The constructor also registers a display listener on the main handler. onGlobalLayout
 * refreshes metrics, the cutout and inset rectangles and the caller-supplied screenMetrics.
 * computePosition then clamps a requested x/y into those bounds. needsRelayout reports whether the
 * stored measurement is missing or belongs to another rotation. lastVisible and lastState hold the
 * last good frame and the rotation it was taken in, and the fallback path and needsRelayout both
 * read them.
 */
package overlay;

import android.graphics.Insets;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.WindowMetrics;

import androidx.core.view.WindowInsetsCompat;

import app.base.Utils;

import elsaren.copyhistory.R;
import elsaren.copyhistory.service.CopyService;

public final class MoverOverlay extends OverlayWindow
{
	/**
	 * Filled by onGlobalLayout, with real metrics on O and later and plain metrics before;
	 * computePosition uses it only for windows that pass touches through.
	 */
	public final DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * When true, needsRelayout ignores an empty or stale frame and checks only whether the view is
	 * attached.
	 */
	public boolean forceShow = false;

	public final Rect contentBounds = new Rect();
	public final Rect lastVisible = new Rect();
	public final Rect insetsRect = new Rect();
	public final Rect visibleFrame = new Rect();
	public final Rect safeInsets = new Rect();
	/**
	 * -1 means no valid frame has been recorded; otherwise it is the rotation at the last good
	 * measurement.
	 */
	public int lastState = -1;
	public final Rect cutoutRect = new Rect();
	public int lastStateFlag = -1;
	/**
	 * Object supplied by the caller and overwritten in place, so anyone holding the same instance
	 * sees the new width and height.
	 */
	public final DisplayMetrics screenMetrics;
	public final DisplayMetrics realMetrics = new DisplayMetrics();
	private final DisplayManager.DisplayListener displayListener;


	public MoverOverlay(CopyService f, DisplayMetrics inScreen)
	{
		super(f, R.layout.gl_vo_mover, 1, 1);
		screenMetrics = inScreen;

		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// These flags keep this measuring window from taking focus or touches away from anything
		// beneath it.
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.type = Utils.overlayWindowType(false);
		setInsetsMode(false);
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.windowAnimations = 0;
		layoutParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;


		displayListener = new DisplayRotationListener(this);
		final DisplayManager dm = (DisplayManager) view.getContext().getSystemService(f.DISPLAY_SERVICE);
		dm.registerDisplayListener(
				displayListener,
				app.mainHandler
		);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
		{
			@Override
			public void onViewAttachedToWindow(View v)
			{
				dm.registerDisplayListener(displayListener, app.mainHandler);
			}

			@Override
			public void onViewDetachedFromWindow(View v)
			{
				dm.unregisterDisplayListener(displayListener);
			}
		});

	}


	/**
	 * Copies the horizontal sides of the given inset type into paddings only when the frame width
	 * dw exceeds vw and vw plus those two sides equals dw exactly, and does the same vertically.
	 * Example: dw=1080, vw=960, insets left 0 and right 120 give 960+120=1080, so left=0 and
	 * right=120 are written. A later call that also fits overwrites an earlier one.
	 */
	public static void applyInsetsIfFits(WindowInsets reference, int dw, int vw, Rect paddings, int dh, int vh, int type)
	{
		final Insets inset = reference.getInsets(type);
		if (dw > vw && vw + inset.left + inset.right == dw)
		{
			paddings.left = inset.left;
			paddings.right = inset.right;
		}
		if (dh > vh && vh + inset.top + inset.bottom == dh)
		{
			paddings.top = inset.top;
			paddings.bottom = inset.bottom;
		}
	}

	@Override
	public final void onGlobalLayout()
	{
		super.onGlobalLayout();
		final int apiNo=Build.VERSION.SDK_INT;

		final DisplayMetrics metr=metrics;
		if(apiNo<Build.VERSION_CODES.O)
		{
			windowManager.getDefaultDisplay().getMetrics(metr);
		}
		else
		{
			windowManager.getDefaultDisplay().getRealMetrics(metr);
		}

		final Rect cutoutRect_=cutoutRect;
		// On R and later the cutout rectangle's sides come from helper calls on the combined
		// system-bar and cutout insets; only the fallback branch below reads them, to shrink the
		// real metrics.
		if(apiNo>=Build.VERSION_CODES.R)
		{
			final WindowInsets wi=windowManager.getMaximumWindowMetrics().getWindowInsets();
			final int typ=WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout();
			final Insets reference=wi.getInsets(typ);
			cutoutRect_.top = InsetSides.top(reference);
			cutoutRect_.left = InsetSides.left(reference);
			cutoutRect_.right = InsetSides.right(reference);
			cutoutRect_.bottom = InsetSides.bottom(reference);
		}

		final View v=view;

		final Rect visible_=visibleFrame;
		v.getWindowVisibleDisplayFrame( visible_);
		// Frames with coordinates below -9000 are handled like empty frames and go to the fallback
		// branch.
		if (
		!visible_.isEmpty()
		&& visible_.top > -9000
		&& visible_.left > -9000
		&& visible_.width() > 0
		&& visible_.height() > 0
		)
		{
			final Rect safe=safeInsets;
			if(apiNo >= Build.VERSION_CODES.R)
			{
					final int width_=visible_.width();
					final int height_=visible_.height();
					final WindowManager winMgr=windowManager;
					final Display defDisp = winMgr.getDefaultDisplay();
					final DisplayMetrics rmtr=realMetrics;
					defDisp.getRealMetrics( rmtr);
					// Cleared before the search so that sides with no fitting combination stay 0
					// instead of keeping old values.
					safe.setEmpty();
					final WindowInsets insetsTmp;
					final WindowMetrics mtr=winMgr.getMaximumWindowMetrics();
					final WindowInsets wi3=mtr.getWindowInsets();
					insetsTmp=wi3;
					final int MASK_FORCED_VISIBLE_PER_APP=WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.systemBars();
					final Insets stableInsetsThreeButtons = wi3.getInsets(MASK_FORCED_VISIBLE_PER_APP);
					final int horizontalMax;
					final int verticalMax;
					// The largest content size once system bars and cutout are removed; a
					// combination of inset types fits only if it bridges exactly from this size to
					// the visible frame size.
					horizontalMax= rmtr.widthPixels  - InsetSides.left(stableInsetsThreeButtons) - InsetSides.right(stableInsetsThreeButtons);
					verticalMax  = rmtr.heightPixels - InsetSides.top(stableInsetsThreeButtons)  - InsetSides.bottom(stableInsetsThreeButtons);
					// Nested loops with strictly rising indices visit each non-empty subset of
					// these five types exactly once: 5+10+10+5+1 = 31 calls.
					final int[] allTypes = new int[]{
											WindowInsetsCompat.Type.navigationBars(),
											WindowInsetsCompat.Type.displayCutout(),
											WindowInsetsCompat.Type.statusBars(),
											WindowInsetsCompat.Type.captionBar(),
											Build.VERSION.SDK_INT >= 34 ? WindowInsets.Type.systemOverlays() : 0};
					// Try every combination of inset types and keep the ones that exactly fill the gap to the visible frame
					for (int i_ = 0; i_ < 5; i_++)
					{
						final int i=i_;
						applyInsetsIfFits(insetsTmp, width_, horizontalMax, safe, height_, verticalMax, allTypes[i]);
						for (int j_ = i_ + 1; j_ < 5; j_++)
						{
							final int j=j_;
							applyInsetsIfFits(insetsTmp, width_, horizontalMax, safe, height_, verticalMax, allTypes[i] | allTypes[j]);
							for (int k_ = j_ + 1; k_ < 5; k_++)
							{
								final int k=k_;
								applyInsetsIfFits(insetsTmp, width_, horizontalMax, safe, height_, verticalMax, allTypes[i] | allTypes[j] | allTypes[k]);
								for (int x_ = k_ + 1; x_ < 5; x_++)
								{
									final int x=x_;
									applyInsetsIfFits(insetsTmp, width_, horizontalMax, safe, height_, verticalMax, allTypes[i] | allTypes[j] | allTypes[k] | allTypes[x]);
									for (int y_ = x_ + 1; y_ < 5; y_++)
									{
										final int y=y_;
										applyInsetsIfFits(insetsTmp, width_, horizontalMax, safe, height_, verticalMax, allTypes[i] | allTypes[j] | allTypes[k] | allTypes[x] | allTypes[y]);
									}
								}
							}
						}
					}
			}

			// Recorded together with the frame so that needsRelayout and the fallback branch can
			// tell whether the rotation has changed since.
			lastState = currentRotation();
			final Rect last=lastVisible;
			last.set(visible_);
			insetsRect.set(safe);
			final Rect cBounds=contentBounds;
			cBounds.set(last);
			// The bounds are frame-relative: top and left are the inset sizes, and right and
			// bottom are measured from the frame's size. Example: a 1080x2280 frame with insets
			// top 80 and bottom 120 gives (0,80,1080,2160).
			cBounds.top = insetsRect.top;
			cBounds.left = insetsRect.left;
			cBounds.right = last.width() - insetsRect.right;
			cBounds.bottom = last.height() - insetsRect.bottom;

			// These are the full frame size; insets are not subtracted here, because
			// computePosition subtracts insetsRect itself.
			screenMetrics.widthPixels = last.width();
			screenMetrics.heightPixels = last.height();
		}
		else
		{
			visible_.setEmpty();
			// After a bad frame, a rotation change makes every stored rectangle invalid, so they
			// are cleared and screenMetrics is rebuilt from the display. With an unchanged
			// rotation, the last good frame size is kept instead.
			if (lastState != currentRotation())
			{
				final Rect cBounds=contentBounds;
				cBounds.setEmpty();
				lastVisible.setEmpty();
				insetsRect.setEmpty();
				lastState = -1;

				final WindowManager winMgr=windowManager;
				final DisplayMetrics screenMet=screenMetrics;
				if(apiNo>=Build.VERSION_CODES.R)
				{
					winMgr.getDefaultDisplay().getRealMetrics(screenMet);
					// Real size minus cutout and bar sides. Example: width 1080 with left 0 and
					// right 0 stays 1080; height 2400 with top 80 and bottom 120 becomes 2200.
					screenMet.widthPixels = screenMet.widthPixels - (cutoutRect_.left + cutoutRect_.right);
					screenMet.heightPixels = screenMet.heightPixels - (cutoutRect_.top + cutoutRect_.bottom);
				}
				else winMgr.getDefaultDisplay().getMetrics(screenMet);
			}
			else
			{
				screenMetrics.widthPixels = lastVisible.width();
				screenMetrics.heightPixels = lastVisible.height();
			}
		}
		// Updated on every pass, whichever branch ran.
		lastStateFlag = currentRotation();

	}

	/**
	 * Returns the x and y packed with PositionStore.pack, each clamped to [offset, max(offset, limit)],
	 * or 0 when the owner has no state. Example: with no pass-through, a screen 1080 wide, a view
	 * 200 wide and no insets, x may range over [0,880], so x=1000 becomes 880.
	 */
	public final long computePosition(int x,int y, int viewWidth, int viewHeight, OverlayWindow owner)
	{


		final OverlayState state_=owner.state;
		if(state_==null)return 0L;

		// Touch-pass-through windows on O and later are measured against the full real metrics and
		// ignore insets.
		final boolean useScreen= owner.insetsMode && Build.VERSION.SDK_INT>=Build.VERSION_CODES.O;
		final Rect insets=insetsRect;
		final int left=useScreen?0:insets.left;
		final int top=useScreen?0:insets.top;

		// From O through Q the offset becomes minus the owner's on-screen location, which shifts
		// both ends of the range. Example: screenLocation y=63, height 2280 and a view 100 tall
		// give the range [-63, 2117].
		final boolean dissolve=useScreen &&  Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;
		final int offsetX= dissolve ? -state_.screenLocation[0] : left;
		final int offsetY= dissolve ? -state_.screenLocation[1] : top;

		final DisplayMetrics mtrc=useScreen?metrics:screenMetrics;
		int mtrcwidth=mtrc.widthPixels - viewWidth;
		int mtrcheight=mtrc.heightPixels - viewHeight;
		if(dissolve)
		{
			mtrcwidth += offsetX;
			mtrcheight += offsetY;
		}
		if(!useScreen)
		{
			mtrcwidth -= insets.right;
			mtrcheight -= insets.bottom;
		}

		// When the view is larger than the space, the limit falls below the offset and the range
		// collapses to the offset alone.
		return position.PositionStore.pack(Utils.clamp(x, offsetX, mtrcwidth < offsetX ? offsetX : mtrcwidth), Utils.clamp(y, offsetY, mtrcheight < offsetY ? offsetY : mtrcheight));
	}

	/**
	 * True when not forced and no frame is stored or the rotation has changed; otherwise true only
	 * if the view has left its window.
	 */
	public final boolean needsRelayout()
	{
		if(!forceShow && (lastVisible.isEmpty() || lastState != currentRotation())) return true;
		return !view.isAttachedToWindow();
	}

}
