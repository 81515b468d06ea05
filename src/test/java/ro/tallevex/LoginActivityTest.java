/*
 * Exercises the login screen against the served API. A malformed e-mail is rejected on the device
 * with a shake, a toast and no request. A refused code shows the server's message and keeps the
 * screen. Enter in the code field logs in over HTTPS, stores the user and starts the main screen.
 * The code-reader button either launches a scan intent whose result fills the code field or, with
 * no scanner installed, offers one in a dialog, and the site button opens a browser view.
 */
package ro.tallevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ro.tallevex.persistence.PersistenceManager;

public class LoginActivityTest extends AppTest {

	@Test
	public void badEmailShakesAndToastsWithNoCall() {
		LoginActivity activity = launch();
		// An address with no domain suffix must fail before any request goes out.
		type(activity, R.id.login_email, "student@universitate");
		activity.findViewById(R.id.login_login).performClick();

		assertEquals(activity.getString(R.string.login_invalid_mail), ShadowToast.getTextOfLatestToast());
		assertNotNull(((EditText) activity.findViewById(R.id.login_email)).getAnimation());
		assertTrue(server.getRequests().isEmpty());
	}

	@Test
	public void refusedLoginToastsTheServersMessageAndStays() {
		LoginActivity activity = launch();
		type(activity, R.id.login_email, EMAIL);
		// A code that no student has, so the login route answers 401 with the text the toast must
		// show.
		type(activity, R.id.login_code, "TX9999");
		activity.findViewById(R.id.login_login).performClick();

		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("E-mailul sau codul cardului este gresit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void enterInTheCodeFieldLogsIn() {
		LoginActivity activity = launch();
		type(activity, R.id.login_email, EMAIL);
		type(activity, R.id.login_code, CODE);
		EditText code = (EditText) activity.findViewById(R.id.login_code);
		// Down and up together make a full Enter press in the code field, and no login button is
		// clicked.
		code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

		waitFor(activity::isFinishing);
		assertEquals(TallevexActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The stored user's id comes from the login answer, here "1".
		assertEquals("1", PersistenceManager.getInstance().getUser().getId());
		// The e-mail and the card code go only over HTTPS.
		assertEquals(List.of("POST /aplicatie-student/api/student_webservice/login over https"), server.getRequests());
	}

	@Test
	public void scannedCodeFillsTheCodeField() {
		// Registers a scanner activity for the scan intent so the package manager resolves it, and
		// the app starts a scan instead of offering an install.
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		Intent scanIntent = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scanIntent, scanner);
		LoginActivity activity = launch();
		activity.findViewById(R.id.login_code_reader).performClick();

		IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		Intent result = new Intent().putExtra("SCAN_RESULT", "TX1001").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		// Hands back a result as the scanner would, with the code in the SCAN_RESULT extra.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, result);
		assertEquals("TX1001", ((EditText) activity.findViewById(R.id.login_code)).getText().toString());
	}

	@Test
	public void codeReaderWithNoScannerOffersToInstallOne() {
		LoginActivity activity = launch();
		activity.findViewById(R.id.login_code_reader).performClick();

		// With no resolver registered, nothing is started and a dialog asks to install a scanner.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Install Barcode Scanner?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void siteButtonOpensTheCardsSite() {
		LoginActivity activity = launch();
		activity.findViewById(R.id.login_tallevex).performClick();

		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.cardportal.example", browser.getDataString());
	}
}
