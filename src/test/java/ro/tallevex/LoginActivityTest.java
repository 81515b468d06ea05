package ro.tallevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	@Test
	public void badEmailShakesAndToastsWithNoCall() {
		LoginActivity activity = launch();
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
		type(activity, R.id.login_code, "TX9999");
		activity.findViewById(R.id.login_login).performClick();

		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("E-mailul sau codul cardului este gresit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
