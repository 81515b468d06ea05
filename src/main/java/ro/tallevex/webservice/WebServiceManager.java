/*
 * Sends the app's requests to the web service. login and useCoupon each make a new AsyncHttpClient
 * and report through callbacks on a WSResponseInterface delegate. syncCoupons runs an AsyncTask
 * that fetches news, categories, discounts, partners and coupons one after another on a background
 * thread and stores each response body through PersistenceManager. Callers learn the outcome from
 * delegate callbacks or, after a sync with no error, from a local SYNC_DONE broadcast. useCoupon
 * and syncCoupons both need a logged-in user held by PersistenceManager.
 */
package ro.tallevex.webservice;

import static ro.tallevex.utils.TallevexConstants.SYNC_DONE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import ro.tallevex.R;
import ro.tallevex.TallevexApplication;
import ro.tallevex.interfaces.WSResponseInterface;
import ro.tallevex.model.Coupon;
import ro.tallevex.persistence.PersistenceManager;
import ro.tallevex.utils.NetworkUtils;
import ro.tallevex.utils.TallevexUtils;

public class WebServiceManager {
	
	/**
	 * AsyncHttpClient reads this as milliseconds, so login and useCoupon give up after 3 seconds;
	 * the DefaultHttpClient used by syncCoupons is never given this timeout.
	 */
	private static final int TIMEOUT = 3000;
	/**
	 * login and useCoupon share this static field and each replaces it with a new client, so it
	 * only ever points at the client of the most recent request.
	 */
	private static AsyncHttpClient httpClient;
	private static WebServiceManager _instance = null;
	
	private WebServiceManager() {
		
	}
	
	/**
	 * Get an instance of the class.
	 * 
	 * @return the shared instance
	 */
	public static WebServiceManager getInstance() {
		// The instance is created lazily with no locking; it carries no state of its own because
		// every field is static.
		if (_instance == null) {
			_instance = new WebServiceManager();
		}
		return _instance;
	}
	
	/**
	 * Login the user with the email and the card code. Request the info asynchronously 
	 * from the server. 
	 * 
	 * @param email
	 * @param code
	 * @param delegate
	 */
	public void login(String email, String code, final WSResponseInterface delegate) {
		// When offline, the delegate gets a null throwable and a localized message at once, and no
		// client is created.
		if (!NetworkUtils.isNetworkAvailable()) {
            delegate.onFailedHttpCall(null, TallevexApplication.getContext().getString(R.string.no_internet), "http://www.cardapp.example/aplicatie-student/api/student_webservice/login");
            return;
        }
		httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
	    params.put("email", email);
	    params.put("tallevex_code", code);
	    httpClient.setTimeout(TIMEOUT);
	    httpClient.post(TallevexApplication.getContext(), "https://www.cardapp.example/aplicatie-student/api/student_webservice/login", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				// parseUser returns null for content it cannot parse, so the delegate can receive
				// a null user through the success callback.
				delegate.onSuccessfulHttpCall(JSONParser.parseUser(content), "http://www.cardapp.example/aplicatie-student/api/student_webservice/login");
			}
			
			@Override
			public void onFailure(Throwable throwable, String content) {
				// content is whatever body the server sent with the error, and it may be null.
				delegate.onFailedHttpCall(throwable, content, "http://www.cardapp.example/aplicatie-student/api/student_webservice/login");
			}
			
	    });
	}
	
	/**
	 * Consume a coupon
	 * 
	 * @param coupon
	 * @param access_code
	 * @param delegate
	 */
	public void useCoupon(Coupon coupon, String access_code, final WSResponseInterface delegate) {
		// Every callback in this method, the offline one included, passes the getVouchers URL
		// string, so the delegate tells this request apart by that string and not by the
		// useVoucher URL actually requested.
		if (!NetworkUtils.isNetworkAvailable()) {
            delegate.onFailedHttpCall(null, TallevexApplication.getContext().getString(R.string.no_internet), 
            		"http://www.cardapp.example/aplicatie-student/api/voucher_webservice/getVouchers/");
            return;
        }
		httpClient = new AsyncHttpClient();
		// The student id, voucher id, agent id and access code go into path segments exactly as
		// given; getUser() is dereferenced here, so a user must already be stored.
		String url = "http://www.cardapp.example/aplicatie-agent/api/student_webservice/useVoucher/id_student/" + PersistenceManager.getInstance().getUser().getId() + 
				"/id_voucher/" + coupon.getId() + "/id_agent/" + coupon.getId_agent() + "/access_code/" + access_code;
		httpClient.setTimeout(TIMEOUT);
		httpClient.get(TallevexApplication.getContext(),url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				// Only the literal body "1" or "true" counts as success; any other body, such as
				// "0" or a server message, goes to onFailedHttpCall as the message, with a null
				// throwable.
				if (response.equals("1") || response.equals("true")) {
					delegate.onSuccessfulHttpCall(response, "http://www.cardapp.example/aplicatie-student/api/voucher_webservice/getVouchers/");
				} else {
					delegate.onFailedHttpCall(null, response, "http://www.cardapp.example/aplicatie-student/api/voucher_webservice/getVouchers/");
				}
			}
			
			@Override
			public void onFailure(Throwable throwable, String content) {
				// Every transport failure is reported as "Invalid Code!", whatever the server body
				// was.
				delegate.onFailedHttpCall(throwable, "Invalid Code!", "http://www.cardapp.example/aplicatie-student/api/voucher_webservice/getVouchers/");
			}
			
	    });
	}
	
	/**
	 * Asynchronously fetch and cache the news, categories, discounts, partners and coupons. 
	 * 
	 * Show a dialog if we don't have any cache we request the data from the API,
	 * if not we do the requests in background and no dialog is shown. 
	 */
	public void syncCoupons() {
		// When offline the method does nothing: no dialog, no toast and no broadcast.
		if (NetworkUtils.isNetworkAvailable()) {
			//call the API
			new AsyncTask<Void, Void, Void>() {
				
				// Set only on a first sync, so onPostExecute also uses it to tell a first sync
				// from a background refresh.
				private ProgressDialog progressDialog;
				
				/** The last request's failure, if one failed. */
				private Exception error;
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					// A null coupon cache means no sync has stored coupons yet; that case blocks
					// the screen with a dialog that cannot be cancelled, and any other case only
					// shows a toast.
					if (PersistenceManager.getInstance().getCoupons() == null) {
						//first synchronization, show the progress dialog so the client can't interact with the app
						progressDialog = new ProgressDialog(TallevexApplication.getActivity());
						progressDialog.setCancelable(false);
						progressDialog.setMessage(TallevexApplication.getContext().getString(R.string.progress_message));
						progressDialog.show();
					} else {
						Toast.makeText(TallevexApplication.getActivity(), "Datele se sincronizeaza, va rugam asteptati!", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				protected Void doInBackground(Void... params) {
					
					// Each of the first four fetches has its own try, so a failure in one records
					// it in error and the next fetch still runs; the coupon fetch has no inner try
					// and falls through to the outer catch. Only the last failure is kept.
					try {
						HttpClient httpclient = new DefaultHttpClient();
						
						//GET NEWS
						try {
							// The city comes from the stored user; a missing user throws here and
							// is caught by this section's catch.
							HttpGet httpget = new HttpGet("http://www.cardapp.example/aplicatie-student/api/news_webservice/allnews/city/" + PersistenceManager.getInstance().getUser().getCity());
			                HttpResponse response = httpclient.execute(httpget);
			                HttpEntity entity = response.getEntity();
			                
			                InputStream instream = entity.getContent();
			                String result = TallevexUtils.convertStreamToString(instream);
			                // The body is stored as text after replaceSpecialCharacters, not as
			                // parsed objects.
			                PersistenceManager.getInstance().saveNews(TallevexUtils.replaceSpecialCharacters(result));
						} catch (Exception e) {
							e.printStackTrace();
							error = e;
						}
						
						
						//GET CATEGORIES
						try {
							HttpGet httpget = new HttpGet("http://www.cardapp.example/aplicatie-student/api/voucher_webservice/categorii");
			                HttpResponse response = httpclient.execute(httpget);
			                HttpEntity entity = response.getEntity();
			                
			                InputStream instream = entity.getContent();
			                String result = TallevexUtils.convertStreamToString(instream);
			                PersistenceManager.getInstance().saveCategories(TallevexUtils.replaceSpecialCharacters(result));
						} catch (Exception e) {
							e.printStackTrace();
							error = e;
						}
						
						
						//GET DISCOUNTS
						try {
							HttpGet httpget = new HttpGet("http://www.cardapp.example/aplicatie-student/api/voucher_webservice/reduceri/city/" + PersistenceManager.getInstance().getUser().getCity());
			                HttpResponse response = httpclient.execute(httpget);
			                HttpEntity entity = response.getEntity();
			                
			                InputStream instream = entity.getContent();
			                String result = TallevexUtils.convertStreamToString(instream);
			                PersistenceManager.getInstance().saveDiscounts(TallevexUtils.replaceSpecialCharacters(result));
						} catch (Exception e) {
							e.printStackTrace();
							error = e;
						}
						
						
						//GET PARTNERS
						try {
							HttpGet httpget = new HttpGet("http://www.cardapp.example/aplicatie-student/api/student_webservice/agents/city/" + PersistenceManager.getInstance().getUser().getCity());
			                HttpResponse response = httpclient.execute(httpget);
			                HttpEntity entity = response.getEntity();
			                
			                InputStream instream = entity.getContent();
			                String result = TallevexUtils.convertStreamToString(instream);
			                PersistenceManager.getInstance().savePartners(TallevexUtils.replaceSpecialCharacters(result));
						} catch (Exception e) {
							e.printStackTrace();
							error = e;
						}
						
						//GET COUPONS
						int lastVoucherCount = PersistenceManager.getInstance().getNumberOfVouchers();
						// Unlike the other endpoints, this one also takes the student id, so the
						// coupon list is specific to each user.
						String url = "http://www.cardapp.example/aplicatie-student/api/voucher_webservice/getVouchers/city/" + PersistenceManager.getInstance().getUser().getCity() + "/student/" + PersistenceManager.getInstance().getUser().getId();
		                HttpGet httpget = new HttpGet(url);
		                HttpResponse response = httpclient.execute(httpget);
		                HttpEntity entity = response.getEntity();
		                InputStream instream = entity.getContent();
		                String result = TallevexUtils.convertStreamToString(instream);
		                // The body is parsed before replaceSpecialCharacters, only to count the
		                // coupons. parseCoupons keeps whatever it parsed before an error, so a bad
		                // body gives 0 or a partial count. Worked example: with a stored count of
		                // 5 and 8 coupons returned, 3 new vouchers are saved; with 4 returned, -1
		                // is saved.
		                List<Coupon> coupons = JSONParser.parseCoupons(result);
		                PersistenceManager.getInstance().saveCoupons(TallevexUtils.replaceSpecialCharacters(result));
						
						//SAVE LAST COUNTER FOR NUMBER OF VOUCHERS
						PersistenceManager.getInstance().setNumberOfVouchers(coupons.size());
						
						//SET NUMBER OF NEW VOUCHERS
						PersistenceManager.getInstance().setNumberOfNewVouchers(coupons.size() - lastVoucherCount);
						
					} catch (Exception e) {
						// This catch also handles a failed coupon request, in which case the two
						// voucher counters keep their old values.
						e.printStackTrace();
						error = e;
					}
					// The outcome reaches onPostExecute only through the error field.
					return null;
				}
				
				@Override
				protected void onPostExecute(Void params) {
					
					// The dialog is dismissed whether or not the sync failed, while the success
					// toast appears only for a background refresh with no error.
					if (progressDialog != null) {
						progressDialog.dismiss();
					} else if (error == null) {
						//the coupons were synchronized in background because we already have a cache
						Toast.makeText(TallevexApplication.getActivity(), "Datele au fost sincronizate cu success!", Toast.LENGTH_LONG).show();
					}
					
					//a failed sync is told as such, and the screens keep what they show
					if (error != null) {
						// A failure in any one of the five fetches stops the broadcast, even
						// though data from the fetches that succeeded has already been saved.
						Toast.makeText(TallevexApplication.getActivity(), "Datele nu au putut fi sincronizate!", Toast.LENGTH_LONG).show();
						return;
					}
					
					// Only receivers registered with LocalBroadcastManager in this process get
					// SYNC_DONE.
					Intent intent = new Intent(SYNC_DONE);
					LocalBroadcastManager.getInstance(TallevexApplication.getContext()).sendBroadcast(intent);
				}
			}.execute((Void)null);
		}
	}
}
