/*
 * Checks using a coupon with a venue code and sharing the use on Facebook. typeVenueCode opens the
 * code dialog from the details screen and fills it in. A refused code shows a toast, and an
 * accepted one lowers the remaining count and then asks whether to share. useAndOpenPicker and
 * pickAndShare accept sharing, run PickPlaceActivity from the intent the main screen started, and
 * pass its result back by hand. The last test reads the logged Facebook requests to check that
 * only picked places are posted.
 */
package ro.tallevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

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
		// The dialog opens asynchronously, so the wait covers it appearing, showing and having its
		// code field.
		main.findViewById(R.id.details_use).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_your_name) != null);
		EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt_your_name);
		field.setText(code);
		return field;
	}

	/** Answers the Facebook dialog that an accepted use shows with Cancel. */
	private static void declineSharing() {
		// Cancel on the share dialog posts nothing, so the next use starts from the details screen
		// as before.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void acceptedCodesCountDownEachUseAndRefusedCodeIsToasted() {
		TallevexActivity main = CouponDetailsTest.openCoupon(this, 0);
		TextView remaining = (TextView) main.findViewById(R.id.details_remaining);

		// A wrong code is rejected with a toast and leaves the remaining count unchanged at 3.
		typeVenueCode(main, "0000");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		waitFor(() -> "Codul locatiei este gresit".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Ramase: 3", remaining.getText().toString());

		// Confirming from the keyboard's Done action also submits the code; each accepted use
		// lowers the count by one, 3 to 2, then 2 to 1.
		typeVenueCode(main, "4321").onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> "Ramase: 2".equals(remaining.getText().toString()));
		declineSharing();
		typeVenueCode(main, "4321").onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> "Ramase: 1".equals(remaining.getText().toString()));
		declineSharing();

		// The list that handed the coupon over shows the last count, and the next use counts down from it.
		main.onBackPressed();
		tapRow((ListView) main.findViewById(R.id.catlist_list), 0);
		TextView reopened = (TextView) main.findViewById(R.id.details_remaining);
		// The list passed the coupon object that already holds the count of 1, so reopening does
		// not show the synced 3 again.
		assertEquals("Ramase: 1", reopened.getText().toString());
		typeVenueCode(main, "4321").onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> "Ramase: 0".equals(reopened.getText().toString()));
		// At zero uses left, the use button is hidden and the progress equals the total, 50 - 0 =
		// 50.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.details_use).getVisibility());
		assertEquals(50, ((ProgressBar) main.findViewById(R.id.details_progress)).getProgress());

		main.onBackPressed();
		waitFor(() -> main.findViewById(R.id.catlist_refresh) != null);
		main.findViewById(R.id.catlist_refresh).performClick();
		// A refresh runs a second sync; afterwards the stored first coupon holds 0 remaining, so
		// the uses were kept.
		waitFor(() -> syncs.get() == 2);
		assertEquals("0", PersistenceManager.getInstance().getCoupons().get(0).getRemaining());
	}

	/**
	 * Uses the open coupon with the venue's code and accepts the Facebook dialog: the place picker
	 * that this asks for is started and its places are shown.
	 */
	private static PickPlaceActivity useAndOpenPicker(TallevexActivity main, String code) {
		typeVenueCode(main, code);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		// Waits for the alert whose message is the Facebook share question, not some other alert.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& main.getString(R.string.dialog_facebook).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// The main screen starts the picker for a result; the test builds the picker from that
		// same intent so it gets the location and search text.
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		PickPlaceActivity picker = Robolectric.buildActivity(PickPlaceActivity.class, pick.intent).setup().get();
		// Five rows means the places search has answered and the picker's list is filled.
		waitFor(() -> ((ListView) picker.findViewById(R.id.place_picker_fragment)).getChildCount() == 5);
		return picker;
	}

	/** Picks the place at the row, hands the picker's result to the main screen and waits for "Shared!". */
	private static void pickAndShare(TallevexActivity main, String code, int row, String place) {
		PickPlaceActivity picker = useAndOpenPicker(main, code);
		ListView places = (ListView) picker.findViewById(R.id.place_picker_fragment);
		// Each row shows "Loc " followed by the place, so the row text matches the place that is
		// expected to be posted.
		assertEquals("Loc " + place, ((TextView) places.getChildAt(row)).getText().toString());
		tapRow(places, row);
		assertTrue(picker.isFinishing());
		// A tap stores the place and finishes with RESULT_OK, which the test then passes to the
		// main screen itself.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		// Counting toasts before the result makes the wait below see only the toast this share
		// causes.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(main).receiveResult(picker.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("Shared!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void usedCouponsAreSharedEachAtItsPickedPlaceAndABackedOutPickPostsNothing() {
		TallevexActivity main = CouponDetailsTest.openCoupon(this, 0);
		// Each coupon is shared at a different picker row, so each post can be matched to its own
		// place below.
		pickAndShare(main, "4321", 0, "45.7537,21.2257");
		main.onBackPressed();
		tapRow((ListView) main.findViewById(R.id.catlist_list), 1);
		pickAndShare(main, "5555", 1, "45.7551,21.2261");

		main.onBackPressed();
		tapRow((ListView) main.findViewById(R.id.catlist_list), 0);
		PickPlaceActivity picker = useAndOpenPicker(main, "4321");
		// Backing out of the picker stores no place, because onCreate cleared the selection and no
		// row was tapped.
		picker.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		shadowOf(main).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED, null);
		// Half a second for a post, if one were sent, to be logged.
		long end = System.currentTimeMillis() + 500;
		// Gives any request half a second to appear in the log before the count is checked.
		waitFor(() -> System.currentTimeMillis() > end);

		List<ShadowLog.LogItem> posts = ShadowLog.getLogsForTag("FacebookRequest");
		// Two posts, one per accepted pick; the backed-out pick adds none.
		assertEquals(2, posts.size());
		for (ShadowLog.LogItem post : posts) {
			assertTrue(post.msg, post.msg.startsWith("POST me/tallevex:use "));
		}
		// The name and the description go in the shared object's URL encoded, "%" too.
		assertTrue(posts.get(0).msg, posts.get(0).msg.contains(
				"og:title=Pizza%20la%20jumatate%20de%20pret&og:description=50%25%20reducere%20la%20orice%20pizza&"));
		// The first post carries the first coupon's place, so each share uses the place picked for
		// it.
		assertTrue(posts.get(0).msg, posts.get(0).msg.contains("place=45.7537,21.2257"));
		assertTrue(posts.get(1).msg, posts.get(1).msg.contains("og:title=Cafea%20gratuita"));
		assertTrue(posts.get(1).msg, posts.get(1).msg.contains("place=45.7551,21.2261"));
	}
}
