/*
 * Checks what the first sync stores: the student's city's news, categories, discounts, partners
 * and coupons, with each coupon's locations. The test also checks the alert that counts the new
 * vouchers. A later sync with nothing new shows no further alert and leaves the count at zero. A
 * failed sync toasts its failure and is not counted.
 */
package ro.tallevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ro.tallevex.persistence.PersistenceManager;

public class SyncTest extends AppTest {

	@Test
	public void loginOpensMainScreenWhoseFirstSyncStoresTheStudentsCity() {
		loginAndSync();

		PersistenceManager pm = PersistenceManager.getInstance();
		assertEquals(3, pm.getNews().size());
		assertEquals(3, pm.getCategories().size());
		assertEquals(2, pm.getDiscounts().size());
		assertEquals(5, pm.getPartners().size());
		assertEquals(3, pm.getCoupons().size());
		assertEquals(2, pm.getCoupons().get(0).getLocations().size());
		// The second location of the first coupon, compared within 1e-9.
		assertEquals(45.7601, pm.getCoupons().get(0).getLocations().get(1).getLatitude(), 1e-9);
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Vouchere noi", alert.getTitle());
		assertEquals("Ai 3 vouchere noi!", alert.getMessage());
	}

	@Test
	public void aSyncWithNoNewVouchersShowsNoAlert() {
		TallevexActivity main = loginAndSync();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		main.findViewById(R.id.main_coupons).performClick();
		waitFor(() -> main.findViewById(R.id.catlist_refresh) != null);
		main.findViewById(R.id.catlist_refresh).performClick();
		waitFor(() -> syncs.get() == 2);

		// Still the same dialog object, so the refresh opened no new alert.
		assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, PersistenceManager.getInstance().getNumberOfNewVouchers());
	}

	@Test
	public void aFailedSyncIsToldAsSuchAndSendsNoCompletion() {
		TallevexActivity main = openFromHome(R.id.main_coupons);
		// Stopping the server makes the refresh's requests fail.
		server.stop();
		main.findViewById(R.id.catlist_refresh).performClick();
		waitFor(() -> "Datele nu au putut fi sincronizate!".equals(ShadowToast.getTextOfLatestToast()));
		// Still one, so the failed refresh was not counted as a sync.
		assertEquals(1, syncs.get());
	}
}
