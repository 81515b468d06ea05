package ro.tallevex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view the layouts use for the app's texts.
 */
public class TallevexTextView extends TextView {

	public TallevexTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
