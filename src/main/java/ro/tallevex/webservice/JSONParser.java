package ro.tallevex.webservice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.tallevex.model.Category;
import ro.tallevex.model.Coupon;
import ro.tallevex.model.Discount;
import ro.tallevex.model.Event;
import ro.tallevex.model.Location;
import ro.tallevex.model.Partner;
import ro.tallevex.model.User;

/**
 * The {@code JSONParser} class is used to parse the JSON responses that we get from the service.
 */
public final class JSONParser {
	
	// prevent instantiation
	private JSONParser() {}
	
	/**
	 * Parse an JSON response to get the user
	 * 
	 * @param json
	 * @return the parsed user, or null if parsing failed
	 */
	public static User parseUser(String json) {
		User user = null;
		Gson gson = new Gson();
		try {
			user = gson.fromJson(json, User.class);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Parse an JSON response to get the coupons
	 * 
	 * @param jsonString
	 * @return the coupons parsed before any error
	 */
	public static List<Coupon> parseCoupons(String jsonString) {
		List<Coupon> result = new ArrayList<Coupon>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i=0; i<jsonArray.length(); i++) {			
				JSONObject json = jsonArray.getJSONObject(i);
				Coupon coupon = new Coupon();
				
				if (json.has("id") && !json.isNull("id")) {
					coupon.setId(json.getString("id"));
				}
				if (json.has("id_agent") && !json.isNull("id_agent")) {
					coupon.setId_agent(json.getString("id_agent"));
				}
				if (json.has("category") && !json.isNull("category")) {
					coupon.setCategory(json.getString("category"));
				}
				if (json.has("type") && !json.isNull("type")) {
					coupon.setType(json.getString("type"));
				}
				if (json.has("strada") && !json.isNull("strada")) {
					coupon.setStrada(json.getString("strada"));
				}
				if (json.has("nr") && !json.isNull("nr")) {
					coupon.setNr(json.getString("nr"));
				}
				if (json.has("bl") && !json.isNull("bl")) {
					coupon.setBl(json.getString("bl"));
				}
				if (json.has("ap") && !json.isNull("ap")) {
					coupon.setAp(json.getString("ap"));
				}
				if (json.has("name") && !json.isNull("name")) {
					coupon.setName(json.getString("name"));
				}
				if (json.has("start_date") && !json.isNull("start_date")) {
					coupon.setStart_date(json.getString("start_date"));
				}
				if (json.has("end_date") && !json.isNull("end_date")) {
					coupon.setEnd_date(json.getString("end_date"));
				}
				if (json.has("start_day") && !json.isNull("start_day")) {
					coupon.setStart_day(json.getInt("start_day"));
				}
				if (json.has("start_hour") && !json.isNull("start_hour")) {
					coupon.setStart_hour(json.getInt("start_hour"));
				}
				if (json.has("end_day") && !json.isNull("end_day")) {
					coupon.setEnd_day(json.getInt("end_day"));
				}
				if (json.has("end_hour") && !json.isNull("end_hour")) {
					coupon.setEnd_hour(json.getInt("end_hour"));
				}
				if (json.has("description") && !json.isNull("description")) {
					coupon.setDescription(json.getString("description"));
				}
				if (json.has("amount") && !json.isNull("amount")) {
					coupon.setAmount(json.getString("amount"));
				}
				if (json.has("image") && !json.isNull("image")) {
					coupon.setImage("http://www.cardapp.example/shared/uploads/cupoane/" + json.getString("image").replace(" ", "%20"));
				}	
				if (json.has("thumbnail") && !json.isNull("thumbnail")) {
					coupon.setThumbnail("http://www.cardapp.example/shared/uploads/cupoane/" + json.getString("thumbnail").replace(" ", "%20"));
				}
				if (json.has("student_coupons") && !json.isNull("student_coupons")) {
					JSONArray arr = json.getJSONArray("student_coupons");
					if (arr != null) {
						if (arr.length() > 0) {
							JSONObject obj = arr.getJSONObject(0);
							if (obj.has("count") && !obj.isNull("count")) {
								coupon.setRemaining(obj.getString("count"));
							}
						}
					}
				}
				if (json.has("locations") && !json.isNull("locations")) {
					Type listType = new TypeToken<List<Location>>(){}.getType();
					List<Location> locs = new Gson().fromJson(json.getJSONArray("locations").toString(), listType);
					coupon.setLocations(locs);
				}
				result.add(coupon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Parse an JSON response to get the news
	 * 
	 * @param json
	 * @return the parsed news, or null if parsing failed
	 */
	public static List<Event> parseNews(String json) {
		List<Event> result = null; 
		Gson gson = new Gson();
		Type listType = new TypeToken<List<Event>>(){}.getType();
		try {
			result = gson.fromJson(json, listType);
			for (Event e : result) {
				// An item without an image or a thumbnail keeps it null, and the others still get
				// their links.
				if (e.getImage() != null) {
					e.setImage("http://www.cardapp.example/shared/uploads/events/" + e.getImage().replace(" ", "%20"));
				}
				if (e.getThumbnail() != null) {
					e.setThumbnail("http://www.cardapp.example/shared/uploads/events/" + e.getThumbnail().replace(" ", "%20"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Parse an JSON response to get the discounts
	 * 
	 * @param json
	 * @return the parsed discounts, or null if parsing failed
	 */
	public static List<Discount> parseDiscounts(String json) {
		List<Discount> result = null; 
		Gson gson = new Gson();
		Type listType = new TypeToken<List<Discount>>(){}.getType();
		try {
			result = gson.fromJson(json, listType);
			for (Discount d : result) {
				d.setImage("http://www.cardapp.example/shared/uploads/cupoane/" + d.getImage().replace(" ", "%20"));
				d.setThumbnail("http://www.cardapp.example/shared/uploads/cupoane/" + d.getThumbnail().replace(" ", "%20"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Parse an JSON response to get the partners
	 * 
	 * @param json
	 * @return the parsed partners, or null if parsing failed
	 */
	public static List<Partner> parsePartners(String json) {
		List<Partner> result = null; 
		Gson gson = new Gson();
		Type listType = new TypeToken<List<Partner>>(){}.getType();
		try {
			result = gson.fromJson(json, listType);
			for (Partner p : result) {
				p.setImage("http://www.cardapp.example/shared/uploads/parteneri/" + p.getImage().replace(" ", "%20"));
				p.setThumbnail(p.getImage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Get a coupon with all the info from the JSON response
	 * 
	 * @param json
	 * @return the parsed coupon with its locations, or null if parsing failed
	 */
	public static Coupon parseCoupon(String json) { 
		Coupon c = null;
		try {
			Gson gson = new Gson();
			JSONObject obj = new JSONObject(json);
			c = gson.fromJson(obj.getJSONObject("voucher").toString(), Coupon.class);
			Type listType = new TypeToken<List<Location>>(){}.getType();
			List<Location> locs = gson.fromJson(obj.getJSONArray("locations").toString(), listType);
			c.setLocations(locs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * Parse an JSON response to get the categories
	 * 
	 * @param json
	 * @return the parsed categories, or null if parsing failed
	 */
	public static List<Category> parseCategories(String json) {
		List<Category> result = null; 
		Gson gson = new Gson();
		Type listType = new TypeToken<List<Category>>(){}.getType();
		try {
			result = gson.fromJson(json, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
