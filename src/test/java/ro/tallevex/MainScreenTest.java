/*
 * Checks the main screen after login and the first sync. Each home button and each slide-out menu
 * row opens its fragment in the order SCREENS gives, and a horizontal fling opens and closes the
 * menu. The new-vouchers alert shows once even when the screen is recreated mid-sync. The menu's
 * logout row clears the stored user, coupons and news and returns to login, and analytics screen
 * views are logged in order. fling fakes a swipe with three touch events.
 */
package ro.tallevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.slidinglayer.SlidingLayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ro.tallevex.fragments.CategoriesFragment;
import ro.tallevex.fragments.CouponListFragment;
import ro.tallevex.fragments.DiscountListFragment;
import ro.tallevex.fragments.InfoFragment;
import ro.tallevex.fragments.MapFragment;
import ro.tallevex.fragments.NewsFragment;
import ro.tallevex.fragments.PartnersFragment;
import ro.tallevex.persistence.PersistenceManager;

public class MainScreenTest extends AppTest {

	/**
	 * The order matches both the home buttons and the first six menu rows, so index i names the
	 * same screen for each.
	 */
	private static final Class<?>[] SCREENS = { CouponListFragment.class, DiscountListFragment.class,
			PartnersFragment.class, NewsFragment.class, MapFragment.class, InfoFragment.class };

	/**
	 * A down, one move at the midpoint and an up, 20 ms apart at a fixed y of 400. A fling from 20
	 * to 200 passes through 110.
	 */
	private static void fling(TallevexActivity main, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		TallevexActivity main = loginAndSync();
		int[] buttons = { R.id.main_coupons, R.id.main_discount, R.id.main_partners, R.id.main_news,
				R.id.main_map, R.id.main_info };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			waitFor(() -> true);
			assertEquals(SCREENS[i], screen(main).getClass());
			main.onBackPressed();
			// Back must return to the home categories fragment before the next button is tried.
			waitFor(() -> screen(main) instanceof CategoriesFragment);
		}
	}

	@Test
	public void flingOpensTheMenuWhoseItemsOpenTheirScreens() {
		TallevexActivity main = loginAndSync();
		SlidingLayer menu = (SlidingLayer) main.findViewById(R.id.slidingLayer1);
		ListView items = (ListView) main.findViewById(R.id.main_list);
		assertFalse(menu.isOpened());
		// A fling from near the left edge rightwards opens the menu, and one from right to left
		// closes it.
		fling(main, 20, 200);
		assertTrue(menu.isOpened());
		fling(main, 300, 150);
		assertFalse(menu.isOpened());

		for (int i = 0; i < SCREENS.length; i++) {
			fling(main, 20, 200);
			tapRow(items, i);
			assertFalse(menu.isOpened());
			assertEquals(SCREENS[i], screen(main).getClass());
		}
	}

	@Test
	public void turnedDuringTheFirstSyncTheScreenTellsOfTheNewVouchersOnce() {
		// The recreation happens while the first sync is still running.
		openDuringFirstSync(R.id.main_info, m -> mainController.recreate());
		waitFor(() -> syncs.get() == 2);
		long alerts = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& "Vouchere noi".equals(shadowOf((AlertDialog) d).getTitle())).count();
		// Exactly one alert with the new-vouchers title, not one per activity instance.
		assertEquals(1, alerts);
	}

	@Test
	public void logoutClearsStoredDataAndOpensLogin() {
		TallevexActivity main = loginAndSync();
		fling(main, 20, 200);
		// Row 6 comes just past the six screen rows and logs out.
		tapRow((ListView) main.findViewById(R.id.main_list), 6);

		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(PersistenceManager.getInstance().getUser());
		assertNull(PersistenceManager.getInstance().getCoupons());
		assertNull(PersistenceManager.getInstance().getNews());
	}

	@Test
	public void eachScreensStartSendsItsName() {
		TallevexActivity main = loginAndSync();
		main.findViewById(R.id.main_coupons).performClick();
		waitFor(() -> screen(main) instanceof CouponListFragment);
		tapRow((ListView) main.findViewById(R.id.catlist_list), 0);

		List<String> hits = new ArrayList<String>();
		// The analytics tag's lines, in order: the login screen, home, the main activity, the
		// coupon list, then coupon details.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			hits.add(item.msg);
		}
		assertEquals(List.of("appview: ro.tallevex.LoginActivity", "appview: Acasa",
				"appview: ro.tallevex.TallevexActivity", "appview: Lista cupoane", "appview: Detalii cupon"), hits);
	}
}
