/*
 * Shows the splash screen, picks the splash image and theme color, and sends the user on to
 * MainActivity or to a language-selection fragment. onCreate reads the shared preferences and asks
 * the lookup service for the emirate with a zero location. If coarse location is granted, it also
 * looks for a device fix, first through LocationManager and then through the fused client driven
 * by MyLocationListener, and each fix sends the same lookup. The service answers through onResult,
 * which stores theme, rating, platform and language data and sets the splash image. onResume picks
 * the next screen and passes any deep link or shortcut in the launching intent to JSONStore or the
 * JavaScript side.
 */
package com.garvinor.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.garvinor.interfaces.UIResult;
import com.garvinor.network.manager.ServiceManager;
import com.garvinor.smartservices.MainActivity;
import com.garvinor.smartservices.R;
import com.garvinor.util.EmulatorDetection;
import com.garvinor.util.Utils;
import com.worklight.androidgap.api.WL;
import com.worklight.jsonstore.api.JSONStoreCollection;
import com.worklight.jsonstore.api.JSONStoreInitOptions;
import com.worklight.jsonstore.api.WLJSONStore;
import com.worklight.jsonstore.database.SearchFieldType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * A splash screen activity class.
 * 
 */
public class SplashActivity extends FragmentActivity implements UIResult {

	private final static String TAG = "SplashActivity";
	private static final int REQUEST_PERMISSIONS_LOCATION_CODE = 34;

	private boolean mResolvingError = false;
	private static final int REQUEST_RESOLVE_ERROR = 1000;

	private String startupURI = null;
	/**
	 * Created in setupObjects and registered both as the client callbacks and as the update
	 * listener, so onDestroy must remove this same instance.
	 */
	private MyLocationListener myLocationListener;

	/**
	 * Null until setupObjects runs, which happens only when coarse location is granted; onDestroy
	 * checks for null for that reason.
	 */
	private GoogleApiClient mGoogleLocApiClient;
	/**
	 * Shared between setupObjects and onConnected; it holds whichever fix was last found before
	 * the lookup is sent.
	 */
	private Location mLocation;
	private SharedPreferences prefs;
	ImageView pattenIV;

	/**
	 * True when no "UserLang" preference exists yet; onResume then shows the language fragment
	 * instead of opening MainActivity.
	 */
	private boolean isForLang;
	/**
	 * Read from the "Theme" preference in onCreate; setImageOfEmirate treats "#000000" as a
	 * request for the "_0" image variant.
	 */
	private String colorCode;

	View splashRL;
	View parentFragContainer;

	/* Checks if the coarse location permission is granted */
	private boolean checkPermissions() {
		// Only the coarse permission is checked here, while MyLocationListener accepts either fine
		// or coarse.
		int locationPermissionState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);

		return locationPermissionState == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Creates the user defaults collection.
	 */
	private void createUserCollection() {
		String collectionName = "userDefaults";
		try {
			// The collection is opened only when it is not already present, so repeated calls do
			// not open it again.
			if (WLJSONStore.getInstance(SplashActivity.this).getCollectionByName(collectionName) == null) {
				try {
					// Create the collection
					JSONStoreCollection collection = new JSONStoreCollection(collectionName);
					// Place the search fields
					collection.setSearchField("lang", SearchFieldType.STRING);
					collection.setSearchField("phoneModel", SearchFieldType.STRING);

					// Set the options
					JSONStoreInitOptions initializationOptions = new JSONStoreInitOptions();
					initializationOptions.setUsername("moi");
					// Initialize the JSON Store
					List<JSONStoreCollection> collections = new LinkedList<JSONStoreCollection>();
					collections.add(collection);

					// Opening the collection with these options both creates it and makes it
					// available for later lookups by name.
					WLJSONStore.getInstance(SplashActivity.this).openCollections(collections, initializationOptions);
				} catch (Exception e) {
					Utils.addLog(TAG, "createUserCollection", e);
				}
			}
		} catch (Exception e) {
			Utils.addLog(TAG, "createUserCollection", e);
		} catch (UnsatisfiedLinkError e) {
			e.getMessage();
		}
	}

	/* Gets the last known location from the network provider */
	private Location getCurrentLatiLong() {
		Location location = null;
		try {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				if (isNetworkEnabled) {
					// Returns only a cached fix, so the result is null when the provider is
					// disabled, the manager is missing, or no earlier fix exists.
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			}
		} catch (NullPointerException npe) {
			// Ignored, no location is returned
		}
		return location;
	}

	/*
	 * Requests the emirate details from the server for the given location
	 */

	private void getEmirateFromServer(Location currentlocation) {
		try {
			if (currentlocation != null) {
				String latitude = String.valueOf(currentlocation.getLatitude());
				String longitude = String.valueOf(currentlocation.getLongitude());
				// startupURI must already be set, since isEmpty on null would throw and be
				// swallowed by the catch below.
				if (latitude.contains(".") && longitude.contains(".") && !startupURI.isEmpty()) {
					// Only the longitude dot is replaced: a fix at 25.2048, 55.2708 requests
					// startupURI + "25.2048/55_2708".
					longitude = longitude.replace(".", "_");
					ServiceManager.getEmiratesWithLatiLong(SplashActivity.this, startupURI + latitude + "/" + longitude);
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/*
	 * Requests the emirate details from the server without a device location
	 */

	private void getEmiratesWithoutLocation() {
		if (!startupURI.isEmpty()) {
			// Uses the same URL shape as getEmirateFromServer with a zero position, so the service
			// still answers before any device fix exists.
			ServiceManager.getEmiratesWithLatiLong(SplashActivity.this, startupURI + "00.000000/" + "00_000000");
		}
	}

	/**
	 * Maps the numeric emirate id from the service reply to the image name prefix used by
	 * setImageOfEmirate; for example "3" gives "sh", and anything outside 1 to 7 gives an empty
	 * prefix.
	 */
	private String getStatePrefix(String emiratePrefix) {

		if (!emiratePrefix.isEmpty()) {
			switch (emiratePrefix) {
				case "1":
					return "ad"; // AbuDhabi
				case "2":
					return "du";// Dubai
				case "3":
					return "sh"; //Sharjah
				case "4":
					return "aj"; //Ajman
				case "5":
					return "um"; //Umm Al-Quwain
				case "6":
					return "ra"; //Ras Al Khaimah
				case "7":
					return "fu"; //Fujairah
				default:
					System.out.println("no match");
					return "";
			}
		}
		return "";

	}

	/**
	 * Called when the activity is created. This is called only once during the
	 * lifetime of this activity.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Edge to Edge mode
		final View container = findViewById(R.id.fragment_container);
		parentFragContainer = container;
		if (container != null) {
			// Adds bottom padding equal to the system bar inset while keeping the other sides, and
			// consumes the insets so child views do not apply them again.
			ViewCompat.setOnApplyWindowInsetsListener(container, (view, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), systemBars.bottom);
				return WindowInsetsCompat.CONSUMED;
			});
		}

		// Hardware acceleration is forced on every API level except N.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		if(EmulatorDetection.isEmulator(SplashActivity.this)){
			Utils.showMToastEmulatorBlock(SplashActivity.this,R.string.emulatorBlockMessage);
			// Returning right after finish stops all later setup, so prefs and startupURI stay
			// unset; onDestroy still runs and its null check skips the location client.
			finish();
			return;
		}


		pattenIV = findViewById(R.id.pattenIV);
		prefs = getSharedPreferences("MOISharedPref", MODE_PRIVATE);


		// The emirate lookup service; the startupURI system property points runs and tests at another server
		startupURI = System.getProperty("startupURI", "https://services.example/_service/map/reverse/");
		getEmiratesWithoutLocation();

		try {
			// Location fetching needs the runtime permission
			if (checkPermissions())
				setupObjects();

			// The pattern image starts fully transparent.
			pattenIV.setAlpha(0f);
			// "appTimings" is written only once, on the first launch that finds it empty.
			if (prefs.getString("appTimings", "").isEmpty()) {
				SharedPreferences.Editor preferencesEditor = prefs.edit();
				preferencesEditor.putString("appTimings", Utils.getLocalThemeTime());
				preferencesEditor.apply();
			}

			Utils.populateSplashImages();

			// splashRL must be found before setAppStatusNavBarColor runs, because that method
			// paints its background.
			splashRL = findViewById(R.id.splash_dial_main);
			if (checkPermissions())
				getCurrentLatiLong();

			colorCode = prefs.getString("Theme", "");

			// Theme color is applied here
			setAppStatusNavBarColor(colorCode);

			String langCode = prefs.getString("UserLang", null);
			isForLang = langCode == null;

		} catch (Exception e) {
			Utils.addLog(TAG, "onCreate", e);
		}
	}

	@Override
	public void onResult(Object result) {
		Utils.addLog(TAG, "SSPID" + result);
		JSONObject jObject;
		try {
			jObject = new JSONObject(result.toString());
			SharedPreferences.Editor editor = prefs.edit();
			// The numeric id is turned into a string so getStatePrefix can match it; an id of 2
			// becomes "2" and then "du".
			String moiId = "" + jObject.getInt("moiId");
			boolean isIndependenceDay = false;
			if (!jObject.isNull("inpdendenceDay"))
				isIndependenceDay = jObject.getBoolean("inpdendenceDay");

			if (isIndependenceDay) {
				// The holiday image wins over the emirate image, and its theme color is saved for
				// the next launch.
				Utils.imageId = Utils.splashImages.get("independence_47");
				editor.putString("Theme", "#539082");
				editor.apply();
			} else {
				// An emirate image is chosen only when none has been set yet, shown by null or -1.
				if (Utils.imageId == null || Utils.imageId == -1)
					setImageOfEmirate(getStatePrefix(moiId));

			}
			// A fresh editor is taken after the apply above so the following writes start from a
			// clean batch.
			editor = prefs.edit();

			boolean isFiveStarRating = false;
			if (!jObject.isNull("isFiveStartRating"))
				isFiveStarRating = jObject.getBoolean("isFiveStartRating");

			if (isFiveStarRating) {

				if (jObject.has("fiveStarRatingMessageEn") && !jObject.isNull("fiveStarRatingMessageEn")) {
					editor.putString("fiveStarRatingMessageEn", jObject.getString("fiveStarRatingMessageEn"));
					editor.apply();
				}

				if (jObject.has("fiveStarRatingMessageAr") && !jObject.isNull("fiveStarRatingMessageAr")) {
					editor.putString("fiveStarRatingMessageAr", jObject.getString("fiveStarRatingMessageAr"));
					editor.apply();
				}

				editor.putBoolean("isFiveStartRating", true);
				editor.apply();

			} else {
				// When the rating flag is off or missing, both messages are cleared so stale text
				// from an earlier reply is not shown.
				editor.putString("fiveStarRatingMessageEn", "");
				editor.putString("fiveStarRatingMessageAr", "");
				editor.putBoolean("isFiveStartRating", false);
				editor.apply();
			}
			if (jObject.has("platformVersion") && !jObject.isNull("platformVersion")) {

				editor.putInt("platformVersion", jObject.getInt("platformVersion"));
				editor.apply();
			}

			if (!jObject.isNull("langugaeDTOs")) {
				List<String> alowedLanguages = new ArrayList<String>();
				JSONArray langArray = jObject.getJSONArray("langugaeDTOs");
				for (int i = 0; i < langArray.length(); i++) {
					JSONObject langObj = langArray.getJSONObject(i);
					String key = langObj.getString("language");
					boolean value = langObj.getBoolean("status");
					if (value)
						alowedLanguages.add(key);
				}
				// Only languages whose status is true are kept, and duplicates collapse in the
				// set: entries en:true and ar:false store just {"en"}.
				editor.putStringSet("activeLanguageServer", new HashSet<String>(alowedLanguages));
				editor.apply();
			}

		} catch (JSONException e) {
			Utils.addLog(TAG, "onResult", e);
		}
	}

	/**
	 * Called when the current Activity is being displayed to the user.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Once the hybrid side is running, the splash is skipped and MainActivity is brought back.
		if (Utils.IS_HYBRID_INITIALISED) {

			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
		} else {
			if (isForLang) {
				// The lookup by container id keeps a second SplashFragment from being added each
				// time the activity resumes.
				if (!isFinishing() && getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
					try
					{
						Fragment mFragment = new SplashFragment();
						Bundle args = new Bundle();
						args.putBoolean("isForLang", isForLang);
						mFragment.setArguments(args);
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.add(R.id.fragment_container, mFragment);
						transaction.commit();
					} catch (Exception e) {
						e.getMessage();
					}
				}
				createUserCollection();
			} else {
				long delayMillis = 0;
				Handler mHandler = new Handler();
				// Posting with zero delay runs the launch after onResume returns instead of inside
				// it.
				mHandler.postDelayed(this::launchCorDovaActivty, delayMillis);

			}
		}

		// Runs on every resume, whichever screen was chosen above, so any shortcut or service id
		// is stored before MainActivity reads it.
		quickActionExtras();

		// Check if there is any data saved on the intent
		Intent intent = this.getIntent();
		if (intent != null) {
			Uri data = intent.getData();
			if (data != null) {

				String intentAction = intent.getAction();
				// The URL is always stored first; the two branches then pick between the
				// JavaScript bridge and native storage depending on whether the hybrid side is
				// ready.
				handleIntentData(data);
				if (Utils.IS_HYBRID_INITIALISED) {
					handleDeepLinkIntent(data, intentAction);
				} else {
					handleDeepLinkNativeStorage(data, intentAction);
				}
				
				// The intent is emptied so a later resume does not handle the same link again.
				intent.replaceExtras(new Bundle());
				intent.setAction("");
				intent.setData(null);
				intent.setFlags(0);
			} else {
				/*
				 * Clear the 'webBrowserCollection' so that no earlier URL is opened
				 */
				try {
					JSONStoreCollection lCollection = new JSONStoreCollection("webBrowserCollection");
					lCollection.removeCollection();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Launches Apache Cordova Activity.
	 */

	public void launchCorDovaActivty() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	}

	/*
	 * Stores the service name of an app shortcut or deep link so that the
	 * matching service can be opened
	 */
	private void quickActionExtras() {

		// An explicit "itemName" extra takes priority over a deep link's "service_id" query
		// parameter.
		String shortcutURL = getIntent().getStringExtra("itemName");
		if (shortcutURL != null) {
			Utils.saveJSONStoreServiceValue(this,"aapShortcuts","itemName",shortcutURL);
			// The extra is overwritten after it is stored so a later resume does not save the same
			// shortcut again.
			getIntent().putExtra("itemName", "");

		} else {
			if(getIntent()!=null && getIntent().getData()!=null) {
				Uri deepLinkData = getIntent().getData();
				if (deepLinkData != null) {
					Utils.saveJSONStoreServiceValue(this, "aapShortcuts", "itemName", deepLinkData.getQueryParameter("service_id"));
					getIntent().putExtra("itemName", "");
				} else {
					Utils.saveJSONStoreServiceValue(this, "aapShortcuts", "itemName", "");
				}
			} else{
				Utils.saveJSONStoreServiceValue(this, "aapShortcuts", "itemName", "");
			}
		}

	}

	/**
	 * This method handles the intent data
	 * 
	 * @param deepLinkURL
	 */

	private void handleIntentData(Uri deepLinkURL) {

		// Every deep link is saved to "webBrowserCollection", even one that matches no action
		// below.
		Utils.saveJSONStoreServiceValue(SplashActivity.this, "webBrowserCollection", "browserItemKey", deepLinkURL.toString());

		if (Utils.IS_HYBRID_INITIALISED) {

			// This check must come before the plain "action=smartPassSuccess" test, which would
			// also match this URL.
			if (deepLinkURL.toString().endsWith("moiuae://type/action=smartPassSuccess")) {
				try {
					JSONObject jObject = new JSONObject();
					jObject.put("type", "smartPassLogin");
					WL.getInstance().sendActionToJS("smartPassLogin", jObject);
				} catch (Exception e) {
				}

			} else if (deepLinkURL.toString().endsWith("action=smartPassSuccess")) {
				try {
					JSONObject jObject = new JSONObject();
					jObject.put("type", "smartPassSuccess");
					WL.getInstance().sendActionToJS("smartPassSuccess", jObject);
				} catch (Exception e) {
				}

			} else if (deepLinkURL.toString().endsWith("action=smartPassError")) {
				try {
					JSONObject jObject = new JSONObject();
					jObject.put("type", "smartPassError");
					WL.getInstance().sendActionToJS("smartPassError", jObject);
				} catch (Exception e) {
				}

			} else if (deepLinkURL.toString().endsWith("action=smartPassLogin")) {
				try {
					JSONObject jObject = new JSONObject();
					jObject.put("type", "smartPassSuccess");
					WL.getInstance().sendActionToJS("smartPassSuccess", jObject);
				} catch (Exception e) {
				}

			}
		}

	}

	/**
	 * This method handles the deep link intents.
	 * 
	 * @param deepLinkURL
	 * @param intentAction
	 */

	private void handleDeepLinkIntent(Uri deepLinkURL, String intentAction) {

		String deepLinkPath = deepLinkURL.getPath();
		// Only VIEW intents whose path starts with "/link/" are forwarded; a URL with path
		// "/link/abc" matches, while "/other" is ignored.
		if (Intent.ACTION_VIEW.equals(intentAction) && deepLinkPath != null && deepLinkPath.startsWith("/link/")) {

			try {
				JSONObject jObject = new JSONObject();
				jObject.put("url", deepLinkURL.toString());
				WL.getInstance().sendActionToJS("deepLinkURL", jObject);
			} catch (Exception e) {
			}

		}

	}

	/**
	 * This method handles the deep link intents when hybrid don't exist.
	 * 
	 * @param deepLinkURL
	 * @param intentAction
	 */

	private void handleDeepLinkNativeStorage(Uri deepLinkURL, String intentAction) {

		String deepLinkPath = deepLinkURL.getPath();
		// Same filter as handleDeepLinkIntent, but the URL goes to native storage because the
		// JavaScript side is not running yet.
		if (Intent.ACTION_VIEW.equals(intentAction) && deepLinkPath != null && deepLinkPath.startsWith("/link/")) {
			try {
				Utils.deepLinkURLIntent(SplashActivity.this, deepLinkURL.toString());
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Sets the splash background and status bar colors based on the theme
	 */

	private void setAppStatusNavBarColor(String theme) {
		try {
			// The morning color is the fallback when no theme is saved and the time slot is null
			// or unrecognized.
			int color = ContextCompat.getColor(this, R.color.theme_morning_color);

			if (theme != null && !theme.isEmpty()) {
				// A saved theme overrides the time of day; for example "#539082", stored by
				// onResult, is used as is.
				color = Color.parseColor(theme);
			} else {
				String time = Utils.getCurrentTimeSlot(this);
				if (time != null) {
					switch (time) {
						case "noon":
							color = ContextCompat.getColor(this, R.color.theme_noon_color);
							break;

						case "night":
							color = ContextCompat.getColor(this, R.color.theme_night_color);
							break;

						default:
							color = ContextCompat.getColor(this, R.color.theme_morning_color);
							break;
					}
				}
			}
			splashRL.setBackgroundColor(color);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Dark status bar icons are requested so they stay visible on the white status bar set
			// next.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			getWindow().setStatusBarColor(Color.WHITE);
		} catch (Exception e) {
			Utils.addLog(TAG, "setNavColor", e);
			throw e;
		}
	}

	/* set image for the respective emirate */
	private void setImageOfEmirate(String stateName) {
		try {
			// An empty prefix from getStatePrefix leaves the current image unchanged.
			if (!stateName.isEmpty()) {
				String setImageName = "";
				String time = Utils.getCurrentTimeSlot(this);

				if (time != null && time.equals("morning")) {
					// The time slot picks the variant: "du" at noon gives "du_2"; an unknown slot
					// leaves the name empty unless the black theme applies.
					setImageName = stateName + "_1";
				} else if (time != null && time.equals("noon")) {
					setImageName = stateName + "_2";
				} else if (time != null && time.equals("night")) {
					setImageName = stateName + "_3";
				}

				if(colorCode!=null && !colorCode.isEmpty()) {
					if (colorCode.equals("#000000")) {
						// The black theme replaces any time-based variant with "_0", for example
						// "du_0".
						setImageName = stateName + "_0";
					}
				}

				// The image and its description are written to shared static fields in Utils,
				// where other screens read them.
				Utils.imageId = Utils.splashImages.get(setImageName);
				String splashText = Utils.getSplashImageDescription(setImageName);
				Utils.splashImageLocation = splashText;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * This class handles the location related events
	 */
	public class MyLocationListener implements GoogleApiClient.ConnectionCallbacks,
			GoogleApiClient.OnConnectionFailedListener, LocationListener {

		final Context mContext;

		private MyLocationListener(Context context) {
			mContext = context;

		}

		@Override
		public void onConnected(@Nullable Bundle arg0) {
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				// The fused client's cached fix is tried first; updates are started only when it
				// is null.
				mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleLocApiClient);
				if (mLocation == null)
					startLocationUpdates();
				else {
					getEmirateFromServer(mLocation);

					// Disconnecting after one fix means updates are not kept running once the
					// lookup has been sent.
					if (mGoogleLocApiClient.isConnected())
						mGoogleLocApiClient.disconnect();
				}
			}
		}

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			result.getErrorCode();
		}

		@Override
		public void onLocationChanged(Location location) {
			// The first fix received is used for the lookup, and disconnecting right after ends
			// further updates.
			getEmirateFromServer(location);

			if (mGoogleLocApiClient.isConnected()) {
				mGoogleLocApiClient.disconnect();
			}

		}

		@Override
		public void onConnectionSuspended(int cause) {
			// The connection has been interrupted, reconnect.
			mGoogleLocApiClient.connect();
		}

		private void startLocationUpdates() {
			// Asks for high-accuracy updates every second, at most once a second, until the first
			// fix arrives and onLocationChanged disconnects.
			LocationRequest mLocationRequest = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.setInterval(1 * 1000)
					.setFastestInterval(1 * 1000);

			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				try {
					// The permission check above keeps this request to granted cases; the catch
					// covers a SecurityException raised anyway.
					LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleLocApiClient, mLocationRequest, myLocationListener);
				} catch (SecurityException e) {
				}
			}
		}

	}

	/**
	 * Builds the fused client and tries the network provider's cached fix first; the client is
	 * connected only when that fix is missing, and the connection then continues in
	 * MyLocationListener.onConnected.
	 */
	private void setupObjects() {
		myLocationListener = new MyLocationListener(this);
		mGoogleLocApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(myLocationListener)
				.addOnConnectionFailedListener(myLocationListener)
				.addApi(LocationServices.API)
				.build();

		mLocation = getCurrentLatiLong();
		if (mLocation == null) {
			if (mGoogleLocApiClient != null)
				mGoogleLocApiClient.connect();
		} else {
			getEmirateFromServer(mLocation);
			if (mGoogleLocApiClient.isConnected()) {
				mGoogleLocApiClient.disconnect();
			}

		}
	}

	@Override
	protected void onDestroy() {
		if (mGoogleLocApiClient != null) {
			// removeLocationUpdates needs a connected client, so it is called only while
			// connected; disconnect itself runs in either case.
			if (mGoogleLocApiClient.isConnected())
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleLocApiClient, myLocationListener);
			mGoogleLocApiClient.disconnect();
		}
		super.onDestroy();
	}
}
