// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, which
// no package registry serves. Written from this app's callers: a layout that takes over an
// activity's content and slides it aside to show a menu behind it, from the left or the right.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu lies at the left edge and the content slides to the right to show it. */
	public static final int LEFT = 0;
	/** The menu lies at the right edge and the content slides to the left to show it. */
	public static final int RIGHT = 1;
	/** A horizontal drag anywhere on the content opens or closes the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** attachToActivity slides the activity's content, leaving its window decor in place. */
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		public void onOpened();
	}

	public interface OnClosedListener {
		public void onClosed();
	}

	private static final int ANIMATION_MILLIS = 250;

	private final FrameLayout menuHolder;
	private final FrameLayout contentHolder;
	private final View shadowView;

	private int mode = LEFT;
	private int touchModeAbove;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private boolean menuShowing;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean dragHandled;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		menuHolder = new FrameLayout(context);
		menuHolder.setVisibility(View.INVISIBLE);
		contentHolder = new FrameLayout(context);
		shadowView = new View(context);
		shadowView.setVisibility(View.INVISIBLE);
		addView(menuHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shadowView, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		applyLayout();
	}

	public void setMode(int mode) {
		this.mode = mode;
		applyLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		applyLayout();
	}

	public void setShadowDrawable(int resId) {
		shadowView.setBackgroundResource(resId);
	}

	/** How much of the content stays in view while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		applyLayout();
	}

	/** How far the content dims while the menu is open, from 0 (not at all) to 1. */
	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	/** Moves the activity's content views into this layout and puts it in their place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored here; the library also has SLIDING_WINDOW and throws for any other
		// value.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			contentHolder.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the layout into the menu. */
	public void setMenu(int layoutResId) {
		menuHolder.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menuHolder, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		this.openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		this.closedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu(boolean animate) {
		if (menuShowing)
			return;
		menuShowing = true;
		menuHolder.setVisibility(View.VISIBLE);
		shadowView.setVisibility(View.VISIBLE);
		slideTo(openOffset(), 1f - fadeDegree, animate, new Runnable() {
			@Override
			public void run() {
				if (openedListener != null)
					openedListener.onOpened();
			}
		});
	}

	/** Opens the menu when the content is shown, and shows the content when the menu is open. */
	public void toggle() {
		if (menuShowing)
			showContent(true);
		else
			showMenu(true);
	}

	/**
	 * The library makes showContent public; here it is private, so callers can close the menu only
	 * through toggle.
	 */
	private void showContent(boolean animate) {
		if (!menuShowing)
			return;
		menuShowing = false;
		slideTo(0, 1f, animate, new Runnable() {
			@Override
			public void run() {
				menuHolder.setVisibility(View.INVISIBLE);
				shadowView.setVisibility(View.INVISIBLE);
				if (closedListener != null)
					closedListener.onClosed();
			}
		});
	}

	/** The content's shift while the menu is open: leftwards (negative) for a right menu. */
	private int openOffset() {
		int width = Math.max(getWidth() - behindOffset, 0);
		return mode == RIGHT ? -width : width;
	}

	private void slideTo(float translation, float alpha, boolean animate, final Runnable end) {
		float shadowTranslation = translation + (mode == RIGHT ? shadowWidth : -shadowWidth);
		contentHolder.animate().cancel();
		shadowView.animate().cancel();
		if (animate) {
			shadowView.animate().translationX(shadowTranslation).setDuration(ANIMATION_MILLIS);
			contentHolder.animate().translationX(translation).alpha(alpha).setDuration(ANIMATION_MILLIS)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							contentHolder.animate().setListener(null);
							end.run();
						}
					});
		} else {
			shadowView.setTranslationX(shadowTranslation);
			contentHolder.setTranslationX(translation);
			contentHolder.setAlpha(alpha);
			end.run();
		}
	}

	/** Places the menu on its side, leaving the behind offset free, and the shadow at the content's edge. */
	private void applyLayout() {
		LayoutParams menuParams = (LayoutParams) menuHolder.getLayoutParams();
		menuParams.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		menuParams.leftMargin = mode == RIGHT ? behindOffset : 0;
		menuParams.rightMargin = mode == RIGHT ? 0 : behindOffset;
		menuHolder.setLayoutParams(menuParams);

		LayoutParams shadowParams = (LayoutParams) shadowView.getLayoutParams();
		shadowParams.width = shadowWidth;
		shadowParams.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		shadowView.setLayoutParams(shadowParams);
		shadowView.setTranslationX(contentHolder.getTranslationX() + (mode == RIGHT ? shadowWidth : -shadowWidth));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (menuShowing) {
			contentHolder.setTranslationX(openOffset());
			applyLayout();
		}
	}

	/**
	 * While the menu is open, a tap on the content closes it. In full-screen touch mode a
	 * horizontal drag towards the menu's side opens it, and one back closes it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			dragHandled = false;
			return menuShowing && onContent(downX);
		case MotionEvent.ACTION_MOVE:
			// Only full-screen mode reacts to drags here; the library's default margin mode (0),
			// which opens on a drag from the edge, does nothing in this stub.
			if (dragHandled || touchModeAbove != TOUCHMODE_FULLSCREEN)
				return false;
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				boolean towardsOpen = mode == RIGHT ? dx < 0 : dx > 0;
				if (towardsOpen && !menuShowing) {
					dragHandled = true;
					showMenu(true);
					return true;
				} else if (!towardsOpen && menuShowing) {
					dragHandled = true;
					showContent(true);
					return true;
				}
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && menuShowing && !dragHandled && onContent(event.getX()))
			showContent(true);
		return true;
	}

	/** Whether the x position lies on the part of the content that stays in view. */
	private boolean onContent(float x) {
		float left = contentHolder.getTranslationX();
		return x >= left && x < left + getWidth();
	}
}
