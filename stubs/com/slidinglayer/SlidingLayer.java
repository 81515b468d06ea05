/*
 * A small working replacement for the SlidingLayer library: a layer that is shown when opened and
 * hidden when closed. With close-on-tap enabled, a tap on the open layer that no child takes closes
 * it. The layer starts closed.
 */
package com.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {

	private boolean mCloseOnTapEnabled;

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public void setCloseOnTapEnabled(boolean closeOnTapEnabled) {
		mCloseOnTapEnabled = closeOnTapEnabled;
	}

	public boolean isOpened() {
		return getVisibility() == VISIBLE;
	}

	public void openLayer(boolean smoothAnim) {
		setVisibility(VISIBLE);
	}

	public void closeLayer(boolean smoothAnim) {
		setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCloseOnTapEnabled && event.getAction() == MotionEvent.ACTION_UP) {
			closeLayer(true);
		}
		return true;
	}
}
