/*
 * Checks the coupons list: searching by text, choosing a category, refreshing, and opening a
 * coupon from a filtered list. It uses the AppTest helpers to log in, sync and open the list, then
 * waits on row counts because filtering and syncing finish asynchronously. One test pauses and
 * resumes the main screen while the first sync is held on the server, to check the list still
 * fills once syncing ends.
 */
package ro.tallevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import ro.tallevex.fragments.CategoriesFragment;
import ro.tallevex.fragments.CouponDetailsFragment;

public class CouponListTest extends AppTest {

	private static final String PIZZA = "Pizza la jumatate de pret";
	private static final String COFFEE = "Cafea gratuita";
	private static final String GYM = "Intrare la sala";

	@Test
	public void searchAndCategoriesNarrowTheList() {
		TallevexActivity main = openFromHome(R.id.main_coupons);
		ListView list = (ListView) main.findViewById(R.id.catlist_list);
		// Three rows means the synced coupons are all shown, in the order of the three names
		// below.
		waitFor(() -> list.getChildCount() == 3);
		assertEquals(List.of(PIZZA, COFFEE, GYM), rowNames(list));

		EditText search = (EditText) main.findViewById(R.id.catlist_search);
		search.setText("gratuita");
		// The search matches only the coffee coupon's name, so one row remains.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals(List.of(COFFEE), rowNames(list));
		search.setText("");
		waitFor(() -> list.getChildCount() == 3);
		// A filter that changes the count tells the list, which may be dragged before its next layout.
		filterAndDrag(list, "gratuita");
		waitFor(() -> list.getChildCount() == 1);
		filterAndDrag(list, "");
		waitFor(() -> list.getChildCount() == 3);

		main.findViewById(R.id.catlist_categories).performClick();
		ListView categories = (ListView) main.findViewById(R.id.catlist_cats);
		// The category panel lists four rows; the first, Toate, stands for all categories.
		waitFor(() -> categories.getChildCount() == 4);
		assertEquals("Toate", ((TextView) categories.getChildAt(0)).getText().toString());
		// Row 3 picks the gym coupon's category; the panel closes and only that coupon remains.
		tapRow(categories, 3);
		assertNull(main.findViewById(R.id.catlist_cats));
		waitFor(() -> list.getChildCount() == 1);
		assertEquals(List.of(GYM), rowNames(list));

		main.findViewById(R.id.catlist_categories).performClick();
		// Choosing Toate at row 0 removes the category filter, bringing back all three rows.
		tapRow((ListView) main.findViewById(R.id.catlist_cats), 0);
		waitFor(() -> list.getChildCount() == 3);

		// A refresh shows every coupon that the sync stored.
		main.findViewById(R.id.catlist_categories).performClick();
		tapRow((ListView) main.findViewById(R.id.catlist_cats), 3);
		waitFor(() -> list.getChildCount() == 1);
		// After narrowing to one category, a refresh clears that choice and shows all three stored
		// coupons again.
		main.findViewById(R.id.catlist_refresh).performClick();
		waitFor(() -> list.getChildCount() == 3);
	}

	@Test
	public void aListPausedAndResumedDuringTheFirstSyncShowsTheCouponsItBrings() {
		// The first sync cannot finish while openDuringFirstSync holds the server lock, so the
		// pause and resume happen mid-sync.
		TallevexActivity main = openDuringFirstSync(R.id.main_coupons, m -> mainController.pause().resume());
		ListView list = (ListView) main.findViewById(R.id.catlist_list);
		// Waits for two SYNC_DONE broadcasts and three rows, so the list shows the coupons once
		// syncing has finished.
		waitFor(() -> list.getChildCount() == 3 && syncs.get() == 2);
	}

	@Test
	public void tapOnAFilteredRowOpensThatCouponAndBackPops() {
		TallevexActivity main = openFromHome(R.id.main_coupons);
		ListView list = (ListView) main.findViewById(R.id.catlist_list);
		((EditText) main.findViewById(R.id.catlist_search)).setText("gratuita");
		waitFor(() -> list.getChildCount() == 1);

		// Row 0 of the filtered list must open the coffee coupon, not the list's unfiltered first
		// coupon.
		tapRow(list, 0);
		assertEquals(CouponDetailsFragment.class, screen(main).getClass());
		assertEquals(COFFEE, ((TextView) main.findViewById(R.id.details_name)).getText().toString());
		main.onBackPressed();
		// Back returns to the list first; its own back button then leaves for the categories
		// screen.
		waitFor(() -> main.findViewById(R.id.catlist_back) != null);
		main.findViewById(R.id.catlist_back).performClick();
		waitFor(() -> screen(main) instanceof CategoriesFragment);
	}
}
