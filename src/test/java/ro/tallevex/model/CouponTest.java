/*
 * Unit tests of Coupon: isValid against weekly day and hour windows set relative to now, and
 * getAddress joining street, number, block and apartment.
 */
package ro.tallevex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class CouponTest {

	private static Coupon coupon(int startDay, int endDay, int startHour, int endHour) {
		Coupon c = new Coupon();
		c.setStart_day(startDay);
		c.setEnd_day(endDay);
		c.setStart_hour(startHour);
		c.setEnd_hour(endHour);
		return c;
	}

	@Test
	public void validOnlyInsideTheWeeklyWindowWhichMayWrap() {
		Calendar now = Calendar.getInstance();
		// Calendar counts Sunday as 1, so adding 5 modulo 7 makes Monday 0 and Sunday 6, and
		// Wednesday, 4, gives 2.
		int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int hour = now.get(Calendar.HOUR_OF_DAY);

		assertTrue(coupon(today, today, 0, 24).isValid());
		// A window from tomorrow round the week to today wraps and still includes today.
		assertTrue(coupon((today + 1) % 7, today, hour, hour + 1).isValid());
		// Tomorrow through yesterday skips only today.
		assertFalse(coupon((today + 1) % 7, (today + 6) % 7, 0, 24).isValid());
		// Every day is allowed, but the current hour lies outside a window that starts one hour
		// later.
		assertFalse(coupon(0, 6, hour + 1, hour).isValid());
	}

	@Test
	public void addressJoinsTheGivenParts() {
		Coupon c = new Coupon();
		c.setStrada("Piata Victoriei");
		c.setNr("1");
		c.setBl("A");
		c.setAp("2");
		assertEquals("Piata Victoriei nr. 1, bl. A, ap. 2", c.getAddress());
		// An empty block and a null apartment are both dropped along with their labels.
		c.setBl("");
		c.setAp(null);
		assertEquals("Piata Victoriei nr. 1", c.getAddress());
	}
}
