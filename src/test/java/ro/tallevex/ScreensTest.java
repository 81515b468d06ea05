/*
 * Covers the remaining content screens against the served data. Partners show two logos per row,
 * and each logo opens its link in a browser. News is listed newest first, and a tap still opens an
 * item after recreation. The map's markers are narrowed by search text and category and come back
 * on refresh and on return to it, and the info page loads from the app's assets. Two tests act
 * during the first sync, leaving news early or typing map search text, and expect home to stay
 * shown and the map to stay unfiltered.
 */
package ro.tallevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ro.tallevex.CouponDetailsTest.imageWidth;
import static ro.tallevex.CouponDetailsTest.text;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.slidinglayer.SlidingLayer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ro.tallevex.fragments.CategoriesFragment;

public class ScreensTest extends AppTest {

	@Test
	public void partnersShowTwoLogosARowAndATapOpensTheLink() {
		TallevexActivity main = openFromHome(R.id.main_partners);
		ListView list = (ListView) main.findViewById(R.id.partners_list);
		// Five partners at two per row make three rows.
		waitFor(() -> list.getChildCount() == 3);
		ImageView right = (ImageView) list.getChildAt(0).findViewById(R.id.row_right_button);
		// Waits until the right logo's bitmap has loaded at a width of 60.
		waitFor(() -> ((BitmapDrawable) right.getDrawable()).getBitmap().getWidth() == 60);

		right.performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.cafeneaua-centrala.example", browser.getDataString());

		// The fifth partner has the last row to itself.
		View last = list.getChildAt(2);
		// With an odd count, the last row's right slot is invisible and only the left one links.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.row_right_button).getVisibility());
		last.findViewById(R.id.row_left_button).performClick();
		assertEquals("http://www.ceainaria-verde.example", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void newsAreNewestFirstAndATapShowsTheItem() {
		TallevexActivity main = openFromHome(R.id.main_news);
		ListView list = (ListView) main.findViewById(R.id.news_list);
		waitFor(() -> list.getChildCount() == 3);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.news_title)).getText().toString());
		}
		assertEquals(List.of("Targul de joburi", "Concert in campus", "Bun venit"), titles);

		tapRow(list, 0);
		assertEquals("Targul de joburi", text(main, R.id.newdet_title));
		// Trimmed, since the details text may carry surrounding whitespace.
		assertEquals("Vino cu CV-ul la Targul de joburi din aula.", text(main, R.id.newdet_det).trim());
		waitFor(() -> imageWidth(main, R.id.newdet_image) == 80);

		// Turned, the screen is made anew; back on the news kept there, a tap still opens the item.
		TallevexActivity turned = mainController.recreate().get();
		turned.onBackPressed();
		// Row 1 after the turn is the second newest item.
		tapRow((ListView) turned.findViewById(R.id.news_list), 1);
		assertEquals("Concert in campus", text(turned, R.id.newdet_title));
		waitFor(() -> syncs.get() == 2);
	}

	@Test
	public void newsLeftBeforeTheFirstSyncEndsAreNotFilledOnceGone() {
		TallevexActivity main = openDuringFirstSync(R.id.main_news, m -> m.onBackPressed());
		waitFor(() -> syncs.get() == 2);
		assertTrue(screen(main) instanceof CategoriesFragment);
	}

	/**
	 * One string per child of the map view, each a placed marker's text with its coordinates.
	 */
	private static List<String> markers(TallevexActivity main) {
		ViewGroup map = (ViewGroup) main.findViewById(R.id.map);
		List<String> markers = new ArrayList<String>();
		for (int i = 0; i < map.getChildCount(); i++) {
			markers.add(((TextView) map.getChildAt(i)).getText().toString());
		}
		return markers;
	}

	@Test
	public void mapMarksEachPlaceAndSearchAndCategoriesNarrowIt() {
		TallevexActivity main = openFromHome(R.id.main_map);
		// One coupon has two locations and gets a marker for each, so three coupons give four
		// markers.
		assertEquals(List.of("Pizza la jumatate de pret (45.7537, 21.2257)", "Pizza la jumatate de pret (45.7601, 21.2302)",
				"Cafea gratuita (45.7541, 21.2261)", "Intrare la sala (45.7473, 21.2409)"), markers(main));

		((EditText) main.findViewById(R.id.map_search)).setText("casei");
		assertEquals(List.of("Cafea gratuita (45.7541, 21.2261)"), markers(main));
		((EditText) main.findViewById(R.id.map_search)).setText("");
		assertEquals(4, markers(main).size());

		main.findViewById(R.id.map_categories).performClick();
		// Category row 1 keeps two of the four markers.
		tapRow((ListView) main.findViewById(R.id.catlist_cats), 1);
		assertEquals(2, markers(main).size());

		// A refresh marks every coupon that the sync stored.
		main.findViewById(R.id.map_refresh).performClick();
		// Two syncs: the first and this refresh.
		waitFor(() -> syncs.get() == 2);
		assertEquals(4, markers(main).size());

		// Back from a screen that the menu put over it, the map marks its coupons again.
		((SlidingLayer) main.findViewById(R.id.slidingLayer1)).openLayer(true);
		// Menu row 2 opens the partners screen over the map.
		tapRow((ListView) main.findViewById(R.id.main_list), 2);
		main.onBackPressed();
		waitFor(() -> main.findViewById(R.id.map) != null);
		assertEquals(4, markers(main).size());
		main.findViewById(R.id.map_back).performClick();
		// The map's own back button leaves it, so its view is gone.
		waitFor(() -> main.findViewById(R.id.map) == null);
	}

	@Test
	public void mapSearchTypedBeforeTheFirstSyncEndsLeavesTheMapToThatSync() {
		TallevexActivity main = openDuringFirstSync(R.id.main_map,
				m -> ((EditText) m.findViewById(R.id.map_search)).setText("casei"));
		// All four markers after the second sync show that the early text did not filter what that
		// sync placed.
		waitFor(() -> markers(main).size() == 4 && syncs.get() == 2);
	}

	@Test
	public void infoLoadsTheBundledPage() {
		TallevexActivity main = openFromHome(R.id.main_info);
		assertEquals("file:///android_asset/info.html", shadowOf((WebView) main.findViewById(R.id.info_text)).getLastLoadedUrl());
	}
}
