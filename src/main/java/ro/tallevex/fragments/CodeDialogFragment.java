/*
 * A dialog that asks for a venue code. The typed text is handed to the listener set through
 * setEditCodeDialogListener and the dialog then closes. Both the keyboard's Done action and the OK
 * button take this path. The text is passed on as typed with no checks, so an empty entry arrives
 * as an empty string.
 */
package ro.tallevex.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import ro.tallevex.R;
import ro.tallevex.views.TallevexButton;

public class CodeDialogFragment extends DialogFragment implements
		TextView.OnEditorActionListener, View.OnClickListener {

	private EditText mEditText;
	private TallevexButton mButton;

	/**
	 * A public no-argument constructor lets the system create the fragment again by reflection.
	 */
	public CodeDialogFragment() {
	}

	public interface EditCodeDialogListener {
		void onFinishEditDialog(String inputText);
	}

	private EditCodeDialogListener mListener;

	public void setEditCodeDialogListener(EditCodeDialogListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialog, container);
		mEditText = (EditText) view.findViewById(R.id.txt_your_name);
		getDialog().setTitle(getString(R.string.venue_code));
		mButton = (TallevexButton) view.findViewById(R.id.ok_button);
		mButton.setOnClickListener(this);
		// show soft keyboard automatically
		mEditText.requestFocus();
		// SOFT_INPUT_STATE_VISIBLE makes the window open the keyboard when the dialog shows, with
		// focus already on the code field.
		getDialog().getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mEditText.setOnEditorActionListener(this);
		return view;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (EditorInfo.IME_ACTION_DONE == actionId) {
			mListener.onFinishEditDialog(mEditText.getText().toString());
			this.dismiss();
			return true;
		}
		// Returning false for any other action leaves it to the field's default handling.
		return false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			// Sends the same text as the Done action, so both ways of confirming behave alike.
			mListener.onFinishEditDialog(mEditText.getText().toString());
			this.dismiss();
			break;
		}
	}

}
