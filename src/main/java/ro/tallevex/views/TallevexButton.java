package ro.tallevex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button the layouts use for the app's buttons.
 */
public class TallevexButton extends Button {

	public TallevexButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
