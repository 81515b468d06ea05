package ro.tallevex.model;

import java.util.Calendar;
import java.util.List;

/**
 * A voucher: an offer with a total amount, the uses the student has left, the places where it can
 * be used and a weekly window in which it is valid.
 */
public class Coupon extends Discount {

	private String id;
	private String id_agent;
	private String type;
	private String start_date;
	private String end_date;
	/** Days use the Monday-based index of TallevexUtils.getWeekDay: 0 is Monday, 6 is Sunday. */
	private int start_day;
	private int end_day;
	private int start_hour;
	private int end_hour;
	private String amount;
	private String remaining;
	private List<Location> locations;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId_agent() {
		return id_agent;
	}

	public void setId_agent(String id_agent) {
		this.id_agent = id_agent;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public int getStart_day() {
		return start_day;
	}

	public void setStart_day(int start_day) {
		this.start_day = start_day;
	}

	public int getEnd_day() {
		return end_day;
	}

	public void setEnd_day(int end_day) {
		this.end_day = end_day;
	}

	public int getStart_hour() {
		return start_hour;
	}

	public void setStart_hour(int start_hour) {
		this.start_hour = start_hour;
	}

	public int getEnd_hour() {
		return end_hour;
	}

	public void setEnd_hour(int end_hour) {
		this.end_hour = end_hour;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * The number of vouchers issued, the amount the service sends.
	 */
	public String getTotal_amount() {
		return amount;
	}

	public String getRemaining() {
		return remaining;
	}

	public void setRemaining(String remaining) {
		this.remaining = remaining;
	}

	public List<Location> getLocations() {
		return locations;
	}

	public void setLocations(List<Location> locations) {
		this.locations = locations;
	}

	/**
	 * True when now falls inside the weekly window: on a day from start_day to end_day and at an
	 * hour from start_hour up to end_hour. A window whose end comes before its start runs over the
	 * end of the week, or over midnight.
	 */
	public boolean isValid() {
		Calendar now = Calendar.getInstance();
		int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		return within(today, start_day, end_day)
				&& within(now.get(Calendar.HOUR_OF_DAY), start_hour, end_hour - 1);
	}

	private static boolean within(int value, int first, int last) {
		if (first <= last) {
			return value >= first && value <= last;
		}
		return value >= first || value <= last;
	}
}
