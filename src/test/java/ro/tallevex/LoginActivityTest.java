package ro.tallevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void badEmailShakesAndToastsWithNoCall() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("ro.tallevex");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

		EditText email = (EditText) activity.findViewById(R.id.login_email);
		email.setText("student@universitate");
		activity.findViewById(R.id.login_login).performClick();

		assertEquals(activity.getString(R.string.login_invalid_mail), ShadowToast.getTextOfLatestToast());
		assertNotNull(email.getAnimation());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
