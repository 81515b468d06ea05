/*
 * Collects an email and a code, which can be typed or filled in from a barcode scan, and hands
 * both to WebServiceManager with this activity as the WSResponseInterface callback. A progress
 * dialog covers the time between the request and its callback, and dismissProgress closes it on
 * both the success and the failure path. On a failure, the service's message is shown as a toast
 * and the user stays on this screen.
 */
package ro.tallevex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ro.tallevex.interfaces.WSResponseInterface;
import ro.tallevex.model.User;
import ro.tallevex.persistence.PersistenceManager;
import ro.tallevex.utils.StringUtils;
import ro.tallevex.webservice.WebServiceManager;

/**
 * Login screen: checks the email, sends it with the code to the login service, and moves to
 * TallevexActivity once a login response arrives.
 */
public class LoginActivity extends Activity implements View.OnClickListener, WSResponseInterface {
	
	private EditText mEmailField;
	private EditText mCodeField;
	private Button mLoginButton;
	private Button mCodeReader;
	private Button mTallevex;
	
	/**
	 * Non-null only while a login request is pending, so dismissProgress does nothing if it is
	 * called when no dialog is open.
	 */
	private ProgressDialog mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// Must come after setContentView, because findViewById searches the layout that call
		// inflates.
		findIds();
		
	}
	
	@Override
	  public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }
	
	/**
	 * Gets the result from Code Reader and completes the code field
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // parseActivityResult returns null for request codes that do not belong to the scanner, so
	    // results from other activities leave the code field untouched.
	    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
	    if (scanResult != null) {
	      mCodeField.setText(scanResult.getContents());
	    }

	    
	  }
	
	/**
	 * Finds all needed xml id's
	 */
	private void findIds(){
		mEmailField = (EditText) findViewById(R.id.login_email);
		mCodeField = (EditText) findViewById(R.id.login_code);
		mLoginButton = (Button) findViewById(R.id.login_login);
		mLoginButton.setOnClickListener(this);
		
		// Only the code field listens for Enter, so pressing Enter there submits the form the same
		// way the login button does.
		mCodeField.setOnKeyListener(mKeyListener);
		
		mCodeReader = (Button) findViewById(R.id.login_code_reader);
		mCodeReader.setOnClickListener(this);
		
		mTallevex = (Button) findViewById(R.id.login_tallevex);
		mTallevex.setOnClickListener(this);
		
	}
	
	/**
	 * On click events are handled here
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_login:
			callLogin();
			
			break;
			
		case R.id.login_code_reader:
			callCodeReader();
			break;
			
		case R.id.login_tallevex:
			// Opens the web page in whichever app handles ACTION_VIEW, usually the browser; this
			// screen stays on the back stack.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cardportal.example"));
			startActivity(browserIntent);
		break;
		

		default:
			break;
		}

	}
	
	/**
	 * Calls the login service
	 */
	private void callLogin(){
		// On an invalid email no request is sent and no dialog opens; the user only sees the toast
		// and the shaking field.
		if(!StringUtils.validEmail(mEmailField.getText().toString())){
			Toast.makeText(TallevexApplication.getContext(), this.getString(R.string.login_invalid_mail), Toast.LENGTH_SHORT).show();
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			mEmailField.startAnimation(shake);
		}
		else {
			// The code field is sent exactly as entered, even when empty; only the email is
			// checked here.
			mProgress = ProgressDialog.show(LoginActivity.this, this.getString(R.string.progress_title),
		            this.getString(R.string.progress_message));
			WebServiceManager.getInstance().login(mEmailField.getText().toString(), mCodeField.getText().toString(), this);
			
		}
	}
	
	/**
	 * Calls the Code Reader Activity
	 */
	private void callCodeReader(){
		// The scan result comes back later through onActivityResult.
		IntentIntegrator integrator = new IntentIntegrator(this);
	    integrator.initiateScan();
	}
	
	//Listener created to handle "Enter" event on keyboard
	View.OnKeyListener mKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			boolean didConsume = false;
			// Acting only on ACTION_UP makes one Enter press, which sends both a down and an up
			// event, start a single login. Other keys return false so the EditText still handles
			// normal typing.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			    // Hides the soft keyboard before the progress dialog appears.
			    imm.hideSoftInputFromWindow(mCodeField.getWindowToken(), 0);
			    callLogin();
			    didConsume = true;
			}
			return didConsume;
		}
	};

	@Override
	public void onSuccessfulHttpCall(Object response, String responseType) {
		// The dialog closes for every response type, including ones that are ignored below.
		dismissProgress();
		if(responseType.equals("http://www.cardapp.example/aplicatie-student/api/student_webservice/login")){
			// A null body closes the dialog but leaves the user on this screen with no message.
			if(response != null){
				// The User is stored before TallevexActivity starts, so the next screen can read
				// it.
				PersistenceManager.getInstance().setUser((User) response);
				
				//Next step
				Intent intent = new Intent(this, TallevexActivity.class);
				startActivity(intent);
				// Finishing removes the login screen from the task, so Back from the main screen
				// does not return here.
				finish();
			}
		}
		
	}

	@Override
	public void onFailedHttpCall(Throwable response, String message, String responseType) {
		dismissProgress();
		// Only the message is shown; the Throwable is not used.
		Toast.makeText(TallevexApplication.getContext(), message, Toast.LENGTH_SHORT).show();
		
	}
	
	private void dismissProgress(){
		if(mProgress!=null){
			mProgress.cancel();
			mProgress = null;
		}
	}
	
}
