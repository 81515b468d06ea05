package ro.tallevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ro.tallevex.persistence.PersistenceManager;

public class CouponUseTest extends AppTest {

	/** Opens the venue-code dialog with the Use button and types the code in it. */
	private static EditText typeVenueCode(TallevexActivity main, String code) {
		main.findViewById(R.id.details_use).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_your_name) != null);
		EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt_your_name);
		field.setText(code);
		return field;
	}

	@Test
	public void acceptedCodeTakesOneUseAndRefusedCodeIsToasted() {
		TallevexActivity main = CouponDetailsTest.openCoupon(this, 0);
		TextView remaining = (TextView) main.findViewById(R.id.details_remaining);

		typeVenueCode(main, "0000");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		waitFor(() -> "Codul locatiei este gresit".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Ramase: 3", remaining.getText().toString());

		typeVenueCode(main, "4321").onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> "Ramase: 2".equals(remaining.getText().toString()));

		main.onBackPressed();
		waitFor(() -> main.findViewById(R.id.catlist_refresh) != null);
		main.findViewById(R.id.catlist_refresh).performClick();
		waitFor(() -> syncs.get() == 2);
		assertEquals("2", PersistenceManager.getInstance().getCoupons().get(0).getRemaining());
	}

	@Test
	public void usedCouponIsSharedAtAPlacePickedNearIt() {
		TallevexActivity main = CouponDetailsTest.openCoupon(this, 0);
		typeVenueCode(main, "4321");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && main.getString(R.string.dialog_facebook)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);

		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		PickPlaceActivity picker = Robolectric.buildActivity(PickPlaceActivity.class, pick.intent).setup().get();
		ListView places = (ListView) picker.findViewById(R.id.place_picker_fragment);
		waitFor(() -> places.getChildCount() == 5);
		assertEquals("Loc 45.7537,21.2257", ((TextView) places.getChildAt(0)).getText().toString());
		tapRow(places, 0);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, null);
		waitFor(() -> "Shared!".equals(ShadowToast.getTextOfLatestToast()));
		String post = ShadowLog.getLogsForTag("FacebookRequest").get(0).msg;
		assertTrue(post, post.startsWith("POST me/tallevex:use "));
		assertTrue(post, post.contains("og:title=Pizza la jumatate de pret"));
		assertTrue(post, post.contains("place=45.7537,21.2257"));
	}
}
