/*
 * Stores the user, the raw JSON of each synced list and two voucher counters in one private
 * SharedPreferences file. Lists are kept as the JSON text the save methods receive, and JSONParser
 * parses them again on every get, so a get returns null when nothing is stored under that key. The
 * constructor sets the static settings field, so every instance method relies on getInstance
 * having run first. logout clears the user and every list key, so the list screens read null and
 * start a new sync.
 */
package ro.tallevex.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

import ro.tallevex.TallevexApplication;
import ro.tallevex.model.Category;
import ro.tallevex.model.Coupon;
import ro.tallevex.model.Discount;
import ro.tallevex.model.Event;
import ro.tallevex.model.Partner;
import ro.tallevex.model.User;
import ro.tallevex.webservice.JSONParser;

public class PersistenceManager {

	private static PersistenceManager _instance = null;

	/**
	 * Static, but only the private constructor sets it; it stays null until the first getInstance
	 * call.
	 */
	private static SharedPreferences settings = null;

	private static final String TALLEVEX_PREF = "tallevex_pref";

	private static final String TALLEVEX_USER = "tallevex_user";

	private static final String TALLEVEX_COUPONS = "tallevex_coupons";

	private static final String TALLEVEX_CATEGORIES = "tallevex_categories";

	private static final String TALLEVEX_DISCOUNTS = "tallevex_discounts";
	
	private static final String TALLEVEX_NEWS = "tallevex_news";

	private static final String TALLEVEX_PARTNERS = "tallevex_partners";

	/**
	 * Counters stored as ints; logout does not touch them.
	 */
	private static final String NR_VOUCHERS = "nr_vouchers";

	private static final String NR_NEW_VOUCHERS = "nr_new_vouchers";

	/**
	 * Sets the static settings shared by all calls.
	 */
	private PersistenceManager() {
		settings = TallevexApplication.getContext().getSharedPreferences(
				TALLEVEX_PREF, Context.MODE_PRIVATE);
	}

	/**
	 * The first call builds the instance and opens the preferences file; later calls return that
	 * same instance.
	 */
	public static PersistenceManager getInstance() {
		if (_instance == null) {
			_instance = new PersistenceManager();
		}
		return _instance;
	}

	public User getUser() {
		Gson gson = new Gson();
		// A missing user reads as null, and Gson turns null input into null, so this returns null
		// until a user is saved.
		String json = settings.getString(TALLEVEX_USER, null);
		return gson.fromJson(json, User.class);
	}

	public void setUser(User user) {
		Gson gson = new Gson();
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(TALLEVEX_USER, gson.toJson(user));
		// commit writes the change to disk before it returns; its boolean result is not checked.
		editor.commit();
	}

	public List<Coupon> getCoupons() {
		List<Coupon> coupons = null;
		String json = settings.getString(TALLEVEX_COUPONS, null);
		if (json != null) {
			coupons = JSONParser.parseCoupons(json);
		}
		return coupons;
	}

	/**
	 * Stores the text as it is given; it is parsed only later, when getCoupons reads it.
	 */
	public void saveCoupons(String json) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(TALLEVEX_COUPONS, json);
		editor.commit();
	}

	public List<Category> getCategories() {
		List<Category> categories = null;
		String json = settings.getString(TALLEVEX_CATEGORIES, null);
		if (json != null) {
			categories = JSONParser.parseCategories(json);
		}
		return categories;
	}

	public List<Partner> getPartners() {
		List<Partner> partners = null;
		String json = settings.getString(TALLEVEX_PARTNERS, null);
		if (json != null) {
			partners = JSONParser.parsePartners(json);
		}
		return partners;
	}

	/**
	 * NewsFragment takes a null result to mean no news is stored, and only then starts a sync.
	 */
	public List<Event> getNews() {
		List<Event> news = null;
		String json = settings.getString(TALLEVEX_NEWS, null);
		if (json != null) {
			news = JSONParser.parseNews(json);
		}
		return news;
	}

	public List<Discount> getDiscounts() {
		List<Discount> discounts = null;
		String json = settings.getString(TALLEVEX_DISCOUNTS, null);
		if (json != null) {
			discounts = JSONParser.parseDiscounts(json);
		}
		return discounts;
	}

	/**
	 * Linear search by id. Returns null when no category matches or none is stored.
	 */
	public Category getCategory(String id) {
		// Each lookup parses the whole stored category JSON again before the search.
		List<Category> cats = getCategories();
		if (cats == null) {
			return null;
		}
		for (Category c : cats) {
			if (c.getId().equals(id)) {
				return c;
			}
		}
		return null;
	}

	public void saveCategories(String json) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(TALLEVEX_CATEGORIES, json);
		editor.commit();
	}

	public void saveNews(String json) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(TALLEVEX_NEWS, json);
		editor.commit();
	}

	public void saveDiscounts(String json) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(TALLEVEX_DISCOUNTS, json);
		editor.commit();
	}
	
	public void savePartners(String json) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(TALLEVEX_PARTNERS, json);
		editor.commit();
	}
	
	public int getNumberOfVouchers() {
		// Returns 0 when no count has ever been saved.
		return settings.getInt(NR_VOUCHERS, 0);
	}
	
	public void setNumberOfVouchers(int nr) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(NR_VOUCHERS, nr);
		editor.commit();
	}
	
	public void setNumberOfNewVouchers(int nr) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(NR_NEW_VOUCHERS, nr);
		editor.commit();
	}
	
	public int getNumberOfNewVouchers() {
		return settings.getInt(NR_NEW_VOUCHERS, 0);
	}
	
	public void logout() {
    	SharedPreferences.Editor editor = settings.edit();
    	// Putting null through the editor removes the key, so each matching get returns null
    	// again, as it did before the first sync.
    	editor.putString(TALLEVEX_USER, null);
    	editor.putString(TALLEVEX_NEWS, null);
    	editor.putString(TALLEVEX_DISCOUNTS, null);
    	editor.putString(TALLEVEX_PARTNERS, null);
    	editor.putString(TALLEVEX_CATEGORIES, null);
    	editor.putString(TALLEVEX_COUPONS, null);
    	editor.commit();		
	}
}
