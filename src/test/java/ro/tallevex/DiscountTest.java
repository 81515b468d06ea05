/*
 * Drives the discount list screen against the served data. Both discounts are listed, a category
 * tap narrows them, and refresh and the first category bring both back. Search text then narrows
 * the list again before a row opens its details. A discount's details hide the remaining count,
 * the use button and the progress, and the screen is rebuilt when recreated. A second test types a
 * search while the first sync runs and expects that sync's full list to win.
 */
package ro.tallevex;

import static org.junit.Assert.assertEquals;
import static ro.tallevex.CouponDetailsTest.imageWidth;
import static ro.tallevex.CouponDetailsTest.text;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import java.util.List;

public class DiscountTest extends AppTest {

	@Test
	public void listNarrowsAndATappedRowShowsThatDiscountWithoutCountOrUse() {
		TallevexActivity main = openFromHome(R.id.main_discount);
		ListView list = (ListView) main.findViewById(R.id.catlist_list);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals(List.of("10% la meniul zilei", "Abonament sala -20%"), rowNames(list));
		main.findViewById(R.id.catlist_categories).performClick();
		tapRow((ListView) main.findViewById(R.id.catlist_cats), 1);
		// Category row 1 keeps only the daily-menu discount, while row 0 further down lists both
		// again.
		waitFor(() -> rowNames(list).equals(List.of("10% la meniul zilei")));
		// A refresh shows every discount that the sync stored.
		main.findViewById(R.id.catlist_refresh).performClick();
		waitFor(() -> list.getChildCount() == 2);
		main.findViewById(R.id.catlist_categories).performClick();
		tapRow((ListView) main.findViewById(R.id.catlist_cats), 0);
		waitFor(() -> list.getChildCount() == 2);

		filterAndDrag(list, "10%");
		waitFor(() -> list.getChildCount() == 1);
		((EditText) main.findViewById(R.id.catlist_search)).setText("sala");
		waitFor(() -> rowNames(list).equals(List.of("Abonament sala -20%")));
		tapRow(list, 0);
		assertEquals("Abonament sala -20%", text(main, R.id.details_name));
		assertEquals("Adresa: Bd. Eroilor nr. 12", text(main, R.id.details_category));
		assertEquals("Descriere: 20% reducere la abonamentul lunar", text(main, R.id.details_description));
		// Discounts carry no uses, so the count, use button and progress must all be invisible.
		for (int id : new int[] { R.id.details_remaining, R.id.details_use, R.id.details_progress }) {
			assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
		}
		waitFor(() -> imageWidth(main, R.id.details_image) == 64);
		// Turned, the screen is made anew with the discount that its details screen kept.
		mainController.recreate();
		// The count of three takes in the first sync, the refresh and one more sync after
		// recreation.
		waitFor(() -> syncs.get() == 3);
	}

	@Test
	public void searchTypedBeforeTheFirstSyncEndsLeavesTheListToThatSync() {
		TallevexActivity main = openDuringFirstSync(R.id.main_discount,
				m -> ((EditText) m.findViewById(R.id.catlist_search)).setText("sala"));
		ListView list = (ListView) main.findViewById(R.id.catlist_list);
		// Both rows after a second sync show that text typed during the first sync did not filter
		// the list it filled.
		waitFor(() -> list.getChildCount() == 2 && syncs.get() == 2);
	}
}
