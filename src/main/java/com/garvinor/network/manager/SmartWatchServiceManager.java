/*
 * Caches adapter response text in a private SharedPreferences store, keyed by adapter path with a
 * matching "_timestamp" entry, and fetches fresh copies with GET requests through
 * WLResourceRequest. init must run first; until then cache reads return null and writes are
 * dropped. getData answers from the cache at once, then fetches and reports again only when no
 * cache answered or the text changed, with loadingRequests holding the paths in flight.
 * preloadAllData starts three fetches that share static counters and one callback, all counted
 * through checkPreloadComplete. sendSOSServiceCall posts JSON apart from the cache.
 */
package com.garvinor.network.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLResourceRequest;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class SmartWatchServiceManager {
	private static final String TAG = "SmartWatchServiceManager";

	private static final int PRELOAD_COUNT = 3;

	private static SharedPreferences cachePrefs;
	private static SharedPreferences.Editor cacheEditor;
	/**
	 * Paths with a fetch underway from fetchFreshData; each path is removed on success, on
	 * failure, or on a bad URI.
	 */
	private static final Set<String> loadingRequests = Collections.synchronizedSet(new HashSet<String>());
	private static PreloadCallback preloadCallback;
	/**
	 * preloadTotal and preloadCompleted are shared by every preload listener and are reset by each
	 * preloadAllData call.
	 */
	private static int preloadTotal = 0;
	private static int preloadCompleted = 0;



	// ========== INITIALIZATION ==========
	public static void init(Context context) {
		// Only the first call opens the store; later calls keep the first Context's preferences.
		if (cachePrefs == null) {
			cachePrefs = context.getSharedPreferences("watch_service_cache", Context.MODE_PRIVATE);
			cacheEditor = cachePrefs.edit();
		}
	}

	// ========== MAIN API METHODS ==========



	/**
	 * Preload all 3 endpoints
	 */
	public static void preloadAllData(Context context, PreloadCallback callback) {

		// A new call replaces the callback and restarts counting from zero.
		preloadCallback = callback;
		preloadTotal = PRELOAD_COUNT;
		preloadCompleted = 0;

		if (callback != null) {
			callback.onPreloadStart();
		}

		// Preload 3 endpoints
		preloadData(context, "UserProfileJAdapter/profile/user/notifications");
		preloadData(context, "UserProfileJAdapter/profile/traffic/summary");
		preloadData(context, "TrafficServices/watch/traffic/fines");

	}

	/**
	 * Saves to the cache without notifying any DataCallback; success, failure and a bad URI each
	 * count once, so the total of three is reached.
	 */
	private static void preloadData(final Context context, final String method) {

		try {
			final URI adapterPath = new URI("/adapters/" + method);
			WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.GET);
			request.send(new WLResponseListener() {
				public void onSuccess(WLResponse response) {
					String result = response.getResponseText();
					saveToCache(method, result);
					checkPreloadComplete();
				}

				public void onFailure(WLFailResponse response) {
					String errorMsg = response.getResponseText();
					checkPreloadComplete();
				}
			});
		} catch (URISyntaxException e) {
			checkPreloadComplete();
		}
	}

	/**
	 * Synchronized so increments from separate responses are not lost; progress reports every
	 * outcome, and completion fires once the count reaches the total, as on the third of three.
	 */
	private static synchronized void checkPreloadComplete() {
		preloadCompleted++;
		if (preloadCallback != null) {
			preloadCallback.onPreloadProgress(preloadCompleted, preloadTotal);
		}

		if (preloadCompleted >= preloadTotal) {
			if (preloadCallback != null) {
				preloadCallback.onPreloadComplete();
			}
		}
	}

	// ========== CACHE METHODS ==========

	public static void getData(final Context context, final String method, final DataCallback callback) {
		// Try to get from cache first
		String cachedData = getFromCache(method);
		boolean hasCache = (cachedData != null);


		// The cached value goes to the caller with fromCache true before any network work.
		if (cachedData != null) {
			callback.onDataLoaded(cachedData, true);
		}

		// Skip if already loading this request, unless no cached data has answered the caller

		if (!hasCache || !loadingRequests.contains(method)) {
			// With a cached answer and a fetch already in flight, no second request starts; a
			// caller without cache always fetches, so it later gets the network text or "false".
			fetchFreshData(context, method, callback, hasCache);
		}
	}

	private static void fetchFreshData(final Context context, final String method, final DataCallback callback, final boolean usedCache) {


		// Offline, a caller already answered from cache hears nothing more; otherwise it gets the
		// string "false" with fromCache false.
		if (!isNetworkAvailable(context)) {

			if (!usedCache && callback != null) {
				callback.onDataLoaded("false", false);
			}
			return;
		}

		// Mark as loading
		loadingRequests.add(method);

		try {
			final URI adapterPath = new URI("/adapters/" + method);
			WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.GET);
			request.send(new WLResponseListener() {
				public void onSuccess(WLResponse response) {
					String result = response.getResponseText();

					// Read what was cached before this response
					String currentCache = getFromCache(method);

					// Save to cache
					saveToCache(method, result);
					// Removed before the callback, so a getData made inside the callback may start
					// a new fetch.
					loadingRequests.remove(method);

					// Check if data changed from what we used (a caller shown no cache always gets it)
					if (callback != null && (!usedCache || !result.equals(currentCache))) {
						// Example: cached "A" shown, response "A", so no second call; response
						// "B", so it is called with "B".
						callback.onDataLoaded(result, false);
					}
				}

				public void onFailure(WLFailResponse response) {
					loadingRequests.remove(method);

					// Failures stay silent when the cache already answered the caller.
					if (!usedCache && callback != null) {
						callback.onDataLoaded("false", false);
					}
				}
			});
		} catch (URISyntaxException e) {
			loadingRequests.remove(method);

			if (!usedCache && callback != null) {
				callback.onDataLoaded("false", false);
			}
		}
	}

	private static void saveToCache(String method, String data) {
		if (cacheEditor != null) {
			cacheEditor.putString(method, data);
			// getLastSyncTime and getTimeSinceSync read this timestamp.
			cacheEditor.putLong(method + "_timestamp", System.currentTimeMillis());
			cacheEditor.apply();
		}
	}

	private static String getFromCache(String method) {
		// Null both when init never ran and when the path was never saved.
		return cachePrefs != null ? cachePrefs.getString(method, null) : null;
	}

	// ========== UTILITY METHODS ==========

	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		}
		return false;
	}

	public static long getLastSyncTime(String method) {
		// 0 means never saved or init not run.
		return cachePrefs != null ? cachePrefs.getLong(method + "_timestamp", 0) : 0;
	}

	public static boolean hasCachedData(String method) {
		return getFromCache(method) != null;
	}

	public static String getTimeSinceSync(String method) {
		long lastSync = getLastSyncTime(method);
		if (lastSync == 0)
			return "Never synced";

		long now = System.currentTimeMillis();
		long diff = now - lastSync;

		// All three use integer division of the same diff: 90 minutes gives minutes 90 and hours
		// 1, so "1 hours ago"; 30 hours gives "1 days ago".
		long minutes = diff / (60 * 1000);
		long hours = diff / (60 * 60 * 1000);
		long days = diff / (24 * 60 * 60 * 1000);

		if (minutes < 1) {
			return "Just now";
		} else if (minutes < 60) {
			return minutes + " min ago";
		} else if (hours < 24) {
			return hours + " hours ago";
		} else {
			return days + " days ago";
		}
	}

	/**
	 * Removes the value together with its timestamp, so getTimeSinceSync then reports "Never
	 * synced".
	 */
	public static void clearCache(String method) {
		if (cacheEditor != null) {
			cacheEditor.remove(method);
			cacheEditor.remove(method + "_timestamp");
			cacheEditor.apply();
		}
	}

	public static void clearAllCache() {
		if (cacheEditor != null) {
			// Wipes every key in the store, not only the three preload paths.
			cacheEditor.clear();
			cacheEditor.apply();
		}
	}

	public static void sendSOSServiceCall(Context context, JSONObject json, SOSCallback callback){

		// Reported at once, before any request is built.
		if (!isNetworkAvailable(context)) {
			if (callback != null) {
				callback.onFailure("No internet connection available.");
			}
			return;
		}

		try {
			URI adapterPath = new URI("/adapters/Utilities/general/sos/send");
			WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);

			request.send(json, new WLResponseListener() {
				@Override
				public void onSuccess(WLResponse response) {
					JSONObject responseObj;
					try {
						String result = response.getResponseText();
						// A failure to read the body as JSON is caught and reported as "Response
						// parsing error." instead of onSuccess.
						responseObj = response.getResponseJSON();
					} catch (Exception e) {
						if (callback != null) {
							callback.onFailure("Response parsing error.");
						}
						return;
					}

					if (callback != null) {
						callback.onSuccess(responseObj);
					}
				}

				@Override
				public void onFailure(WLFailResponse response) {
					// Uses the library's error message, not the response body, behind a fixed
					// prefix.
					String errorMsg = "SOS Service Failed: " + response.getErrorMsg();
					if (callback != null) {
						callback.onFailure(errorMsg);
					}
				}
			});
		} catch (URISyntaxException e) {
			if (callback != null) {
				callback.onFailure("Internal URI configuration error.");
			}
		}

	}

	// ========== CALLBACK INTERFACES ==========

	public interface DataCallback {
		/**
		 * fromCache is true only for the immediate cached answer; network results and "false"
		 * failures arrive with false.
		 */
		void onDataLoaded(String data, boolean fromCache);
	}

	public interface PreloadCallback {
		void onPreloadStart();

		/**
		 * completed counts successes and failures alike.
		 */
		void onPreloadProgress(int completed, int total);

		void onPreloadComplete();
	}

	public interface SOSCallback {
		void onSuccess(JSONObject response);


		void onFailure(String errorMessage);
	}
}
