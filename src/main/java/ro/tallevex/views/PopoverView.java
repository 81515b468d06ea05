package ro.tallevex.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A small panel that holds the given layout and is shown inside a view group, just below the frame
 * of the view it was opened from. The delegate is told before and after it shows and is dismissed.
 */
public class PopoverView extends RelativeLayout {

	public interface PopoverViewDelegate {

		void popoverViewWillShow(PopoverView view);

		void popoverViewDidShow(PopoverView view);

		void popoverViewWillDismiss(PopoverView view);

		void popoverViewDidDismiss(PopoverView view);
	}

	private PopoverViewDelegate mDelegate;

	public PopoverView(Context context, int layoutId) {
		super(context);
		LayoutInflater.from(context).inflate(layoutId, this, true);
	}

	public void setDelegate(PopoverViewDelegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * The frame of the view in window coordinates.
	 */
	public static Rect getFrameForView(View v) {
		int[] location = new int[2];
		v.getLocationInWindow(location);
		return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
	}

	/**
	 * Shows the popover in the group, under the given frame (in window coordinates). Arrow
	 * directions and animation are not drawn: the panel just appears.
	 */
	public void showPopoverFromRectInViewGroup(ViewGroup group, Rect frame, int arrowDirections, boolean animated) {
		mDelegate.popoverViewWillShow(this);
		int[] origin = new int[2];
		group.getLocationInWindow(origin);
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = Math.max(0, frame.left - origin[0]);
		params.topMargin = Math.max(0, frame.bottom - origin[1]);
		group.addView(this, params);
		mDelegate.popoverViewDidShow(this);
	}

	public void dismissPopover(boolean animated) {
		mDelegate.popoverViewWillDismiss(this);
		((ViewGroup) getParent()).removeView(this);
		mDelegate.popoverViewDidDismiss(this);
	}
}
