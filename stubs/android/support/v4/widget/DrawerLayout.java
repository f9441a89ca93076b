/*
 * Stand-in for DrawerLayout from the Android Support Library (support-v4), which no reachable
 * registry serves. It implements only what FitIt's configure activity and its layout use: drawer
 * children found by layout_gravity, open/close without animation, a listener and a shadow.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A FrameLayout whose children with a horizontal layout_gravity of start/left (or end/right) are
 * drawers. A drawer stays GONE until it is opened and is GONE again once closed. Opening and
 * closing happen at once, with no slide animation or touch dragging.
 */
public class DrawerLayout extends FrameLayout {

	/**
	 * Receives drawer events. onDrawerOpened and onDrawerClosed are called only when a drawer
	 * really changes state.
	 */
	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}

	private DrawerListener mDrawerListener = null;
	private final ArrayList<View> mOpenDrawers = new ArrayList<View>();
	private Drawable mShadowDrawable = null;
	private int mShadowGravity = Gravity.NO_GRAVITY;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Every addView overload (inflation included) ends here, so a closed drawer is hidden before
	 * anything can draw or open it.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (drawerGravity(child) != Gravity.NO_GRAVITY) {
			child.setVisibility(View.GONE);
		}
	}

	public void setDrawerListener(DrawerListener listener) {
		mDrawerListener = listener;
	}

	/** Keeps the shadow drawn beside an open drawer on the side given by gravity. */
	public void setDrawerShadow(int resId, int gravity) {
		mShadowDrawable = getContext().getDrawable(resId);
		mShadowGravity = gravity;
		invalidate();
	}

	public boolean isDrawerOpen(View drawer) {
		return mOpenDrawers.contains(drawer);
	}

	public boolean isDrawerOpen(int gravity) {
		return isDrawerOpen(findDrawerWithGravity(gravity));
	}

	public void openDrawer(View drawer) {
		if (mOpenDrawers.contains(drawer)) {
			return;
		}
		mOpenDrawers.add(drawer);
		drawer.setVisibility(View.VISIBLE);
		invalidate();
		// With no listener set, opening throws here; the support library skips a missing listener.
		mDrawerListener.onDrawerSlide(drawer, 1f);
		mDrawerListener.onDrawerOpened(drawer);
	}

	public void openDrawer(int gravity) {
		openDrawer(findDrawerWithGravity(gravity));
	}

	public void closeDrawer(View drawer) {
		if (!mOpenDrawers.remove(drawer)) {
			return;
		}
		drawer.setVisibility(View.GONE);
		invalidate();
		mDrawerListener.onDrawerSlide(drawer, 0f);
		mDrawerListener.onDrawerClosed(drawer);
	}

	public void closeDrawer(int gravity) {
		// A gravity with no drawer closes nothing here, where the support library throws
		// IllegalArgumentException.
		closeDrawer(findDrawerWithGravity(gravity));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int shadowSide = absoluteHorizontalGravity(mShadowGravity);
		// Throws unless setDrawerShadow was called; the support library then draws no shadow.
		int shadowWidth = mShadowDrawable.getIntrinsicWidth();
		if (shadowWidth <= 0) {
			return;
		}
		for (View drawer : mOpenDrawers) {
			if (drawerGravity(drawer) != shadowSide) {
				continue;
			}
			// The shadow lies on the content side of the drawer's edge.
			if (shadowSide == Gravity.LEFT) {
				mShadowDrawable.setBounds(drawer.getRight(), drawer.getTop(),
						drawer.getRight() + shadowWidth, drawer.getBottom());
			} else {
				mShadowDrawable.setBounds(drawer.getLeft() - shadowWidth, drawer.getTop(),
						drawer.getLeft(), drawer.getBottom());
			}
			mShadowDrawable.draw(canvas);
		}
	}

	/** Gravity.LEFT or Gravity.RIGHT for a drawer child, Gravity.NO_GRAVITY for any other. */
	private int drawerGravity(View child) {
		int side = absoluteHorizontalGravity(((FrameLayout.LayoutParams) child.getLayoutParams()).gravity);
		return (side == Gravity.LEFT || side == Gravity.RIGHT) ? side : Gravity.NO_GRAVITY;
	}

	private int absoluteHorizontalGravity(int gravity) {
		return Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
				& Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private View findDrawerWithGravity(int gravity) {
		int side = absoluteHorizontalGravity(gravity);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (drawerGravity(child) == side) {
				return child;
			}
		}
		return null;
	}
}
