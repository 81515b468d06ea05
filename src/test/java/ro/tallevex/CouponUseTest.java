package ro.tallevex;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ro.tallevex.fragments.CouponDetailsFragment;
import ro.tallevex.persistence.PersistenceManager;

public class CouponUseTest extends AppTest {

	private static void enterVenueCode(TallevexActivity main, String code) {
		main.findViewById(R.id.details_use).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_your_name) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.txt_your_name)).setText(code);
		dialog.findViewById(R.id.ok_button).performClick();
	}

	@Test
	public void acceptedCodeTakesOneUseAndRefusedCodeIsToasted() {
		TallevexActivity main = loginAndSync();
		main.findViewById(R.id.main_coupons).performClick();
		waitFor(() -> main.findViewById(R.id.catlist_list) != null);
		tapRow((ListView) main.findViewById(R.id.catlist_list), 0);
		waitFor(() -> screen(main) instanceof CouponDetailsFragment);
		TextView remaining = (TextView) main.findViewById(R.id.details_remaining);
		assertEquals("Ramase: 3", remaining.getText().toString());

		enterVenueCode(main, "0000");
		waitFor(() -> "Codul locatiei este gresit".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Ramase: 3", remaining.getText().toString());

		enterVenueCode(main, "4321");
		waitFor(() -> "Ramase: 2".equals(remaining.getText().toString()));

		main.onBackPressed();
		waitFor(() -> main.findViewById(R.id.catlist_refresh) != null);
		main.findViewById(R.id.catlist_refresh).performClick();
		waitFor(() -> syncs.get() == 2);
		assertEquals("2", PersistenceManager.getInstance().getCoupons().get(0).getRemaining());
	}
}
