/*
 * Holds the app's web endpoints, image base locations, broadcast actions and string keys as
 * compile-time constants. Each endpoint is BASE_URL plus a path, so changing the host or API root
 * there changes every request URL at once. The three image bases are separate literals and must be
 * changed one by one. The final class and private constructor keep it from being extended or
 * instantiated.
 */
package ro.tallevex.utils;

public final class TallevexConstants {

	/** The Constant BASE_URL. */
	public static final String BASE_URL = "https://www.app-host.example/aplicatie-student/api";
	
	public static final String LOGIN_URL = BASE_URL + "/student_webservice/login";
	
	/**
	 * Ends with a slash, unlike the other endpoints, so text appended to it comes after the slash.
	 */
	public static final String COUPONS_URL = BASE_URL + "/voucher_webservice/getVouchers/";
	
	public static final String CATEGORIES_URL = BASE_URL + "/voucher_webservice/categorii";
	
	public static final String DISCOUNTS_URL = BASE_URL + "/voucher_webservice/reduceri";
	
	public static final String NEWS_URL = BASE_URL + "/news_webservice/allnews";
	
	public static final String PARTNERS_URL = BASE_URL + "/student_webservice/agents";
	
	public static final String IMAGE_LINK = "http://www.app-host.example/app-shared/uploads/cupoane/";
	
	public static final String NEWS_IMAGE_LINK = "http://www.app-host.example/app-shared/uploads/events/";
	
	public static final String PARTNERS_IMAGE_LINK = "http://www.app-host.example/app-shared/uploads/parteneri/";
	
	/**
	 * A broadcast action string kept next to SYNC_DONE. A receiver only gets the broadcast if it
	 * filters on exactly this text.
	 */
	public static final String LOCATION_SELECTED = "ro.tallevex.location_selected";

	/**
	 * The action a sync sends when it is done, which the main screen and the lists register for,
	 * so they can reload their data from storage.
	 */
	public static final String SYNC_DONE = "ro.tallevex.sync";

	/**
	 * Plain key strings. Code that reads values under these keys must use the same text, character
	 * for character.
	 */
	public static final String GET = "get";

	public static final String ID = "id";
		
	public static final String TYPE = "type";
	
	public static final String VALABILITY = "valability";
	
	public static final String DESCRIPTION = "description";
	
	public static final String COUNT = "count";
	
	public static final String IMAGE = "image";
	
	public static final String USE = "use";

	public static final String LOCATIONS = "locations";
	
	public static final String LOC = "loc";
	
	public static final String LAT = "lat";
	
	public static final String LNG = "lng";
	
	public static final String NAME = "name";
	
	public static final String ADDRESS = "address";
	
	public static final String COORDONATES = "coordonates";

	public static final String COUPON_ID = "coupon_id";
	
	public static final String CATEGORY = "category";
	
	public static final String WEEKDAYS = "weekdays";
	
	public static final String CODE = "code";
	
	public static final String TALLEVEX_CODE = "tallevex_code";
	
	public static final String EMAIL = "email";
	
	public static final String STARTDATE = "startDate";
	
	public static final String ENDDATE = "endDate";
	
	public static final String STARTHOUR = "startHour";
	
	public static final String ENDHOUR = "endHour";
	
	private TallevexConstants() {
	}
}
