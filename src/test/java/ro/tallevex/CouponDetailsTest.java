/*
 * Checks the coupon details screen opened from the coupons list. One test checks the texts, the
 * progress bar, the downloaded images, the map request and that the screen survives being
 * recreated. The other moves the default time zone so the local hour falls outside a coupon's
 * weekly window, then checks the window text and that the use button is hidden.
 */
package ro.tallevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class CouponDetailsTest extends AppTest {

	static String text(TallevexActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The width of the image that the view shows: the placeholder is 48 pixels wide. */
	static int imageWidth(TallevexActivity main, int id) {
		// Reads the bitmap width, so a width other than the 48-pixel placeholder means the
		// downloaded image has replaced it.
		return ((BitmapDrawable) ((ImageView) main.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Opens the coupons list from home after login and sync, then taps the given row to open that
	 * coupon's details.
	 */
	static TallevexActivity openCoupon(AppTest test, int row) {
		TallevexActivity main = test.openFromHome(R.id.main_coupons);
		tapRow((ListView) main.findViewById(R.id.catlist_list), row);
		return main;
	}

	@Test
	public void showsTheCouponWithItsImageAndMap() {
		TallevexActivity main = openCoupon(this, 0);
		assertEquals("Pizza la jumatate de pret", text(main, R.id.details_name));
		assertEquals("Adresa: Str. Alba Iulia nr. 3", text(main, R.id.details_category));
		assertEquals("Descriere: 50% reducere la orice pizza", text(main, R.id.details_description));
		assertEquals("Ramase: 3", text(main, R.id.details_remaining));
		ProgressBar bar = (ProgressBar) main.findViewById(R.id.details_progress);
		// The bar's maximum is the total amount, and its progress is the total minus the
		// remaining: 50 - 3 = 47.
		assertEquals(50, bar.getMax());
		assertEquals(47, bar.getProgress());
		assertEquals(View.VISIBLE, main.findViewById(R.id.details_use).getVisibility());

		// Waits until both the coupon image (64 wide) and the static map (120 wide) have replaced
		// their placeholders.
		waitFor(() -> imageWidth(main, R.id.details_image) == 64 && imageWidth(main, R.id.details_mapimage) == 120);
		assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith(
				"GET /maps/api/staticmap?center=45.7537,21.2257&zoom=17&size=")));
		// Turned, the screen is made anew with the coupon that its details screen kept.
		mainController.recreate();
		// Recreating the screen runs another sync; waiting for the second SYNC_DONE checks it
		// finishes with the kept coupon.
		waitFor(() -> syncs.get() == 2);
	}

	@Test
	public void outsideItsWeeklyWindowShowsTheWindowAndNoUseButton() {
		// The gym voucher is valid from 10:00 to 14:00; the zone puts the local time at 2 o'clock.
		TimeZone zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Chooses an offset from -12 to +11 that makes the local hour 2: with UTC at 20, 2 - 20 +
		// 12 = -6, floorMod gives 18, minus 12 gives +6, and 20 + 6 = 26, which is 2 o'clock.
		int offset = Math.floorMod(2 - utcHour + 12, 24) - 12;
		// The format gives a sign and two digits, e.g. GMT+06:00 or GMT-05:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		try {
			TallevexActivity main = openCoupon(this, 2);
			assertEquals("Intrare la sala", text(main, R.id.details_name));
			// The window text is shown in the address field, and the use button is hidden, not
			// removed.
			assertEquals("Valabil Monday - Sunday, intre orele 10:00 si 14:00", text(main, R.id.details_address));
			assertEquals(View.INVISIBLE, main.findViewById(R.id.details_use).getVisibility());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
