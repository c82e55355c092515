/*
 * Holds app-wide constants and mutable static flags, plus stateless helpers for the native side of
 * a hybrid app. The helpers cover location lookup, picking a time-of-day slot for themed screens,
 * date formatting, device and network details, writes to JSONStore and SharedPreferences, pointing
 * the MobileFirst client at a server, building interpolators and AES encryption. The public
 * non-final static fields act as process-wide state that any class can read or change, and they
 * reset when the process restarts. IS_HYBRID_INITIALISED decides whether saveJSONStoreServiceValue
 * also pushes its value to the JavaScript layer. splashImages stays null until
 * populateSplashImages runs. getCurrentTimeSlot(Context) reads slot bounds in the JSON shape of
 * TIME_DATA_FIRST_TIME and compares them through parseDate and addDay.
 */
package com.garvinor.util;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Insets;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.RequiresApi;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.garvinor.models.DeviceInfo;
import com.garvinor.models.NewsModel;
import com.garvinor.models.ServicesModel;
import com.garvinor.network.handshake.SimplifiedCertificatePinningManager;
import com.garvinor.smartservices.R;
import com.worklight.androidgap.api.WL;
import com.worklight.jsonstore.api.JSONStoreAddOptions;
import com.worklight.jsonstore.api.JSONStoreCollection;
import com.worklight.jsonstore.api.JSONStoreInitOptions;
import com.worklight.jsonstore.api.WLJSONStore;
import com.worklight.jsonstore.database.SearchFieldType;
import com.worklight.wlclient.api.WLClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidParameterSpecException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class Utils.java contains needed utility methods
 */

public class Utils {

    /**
     * DEBUG Mode ?
     */
    public static final int DEBUG = 1;
    /**
     * ERROR Mode ?
     */
    public static final int ERROR = 2;
    /**
     * INFO Mode ?
     */
    public static final int INFO = 3;

    /*
     * Interpolator types for createInterpolator
     * */
    public static final int ACCELERATE_DECELERATE_INTERPOLATOR = 0;
    public static final int ACCELERATE_INTERPOLATOR = 1;
    public static final int ANTICIPATE_INTERPOLATOR = 2;
    public static final int ANTICIPATE_OVERSHOOT_INTERPOLATOR = 3;
    public static final int BOUNCE_INTERPOLATOR = 4;
    public static final int DECELERATE_INTERPOLATOR = 5;
    public static final int FAST_OUT_LINEAR_IN_INTERPOLATOR = 6;
    public static final int FAST_OUT_SLOW_IN_INTERPOLATOR = 7;
    public static final int LINEAR_INTERPOLATOR = 8;
    public static final int LINEAR_OUT_SLOW_IN_INTERPOLATOR = 9;
    public static final int OVERSHOOT_INTERPOLATOR = 10;

    /**
     * VERSION_CODE
     */
    public static final String VERSION_CODE = "version_code";
    /**
     * VERSION_NAME
     */
    public static final String VERSION_NAME = "version_name";
    /**
     * Preference and message keys. The string value, not the constant name, is what gets persisted
     * or matched, so changing a value strands anything already stored under the old string.
     */
    public static final String IS_DEVELOPER_MOCK_LOCATION = "isLocationBeingMocked";
    public static final String IS_MOCK_LOCATION_ENABLED = "isMockLocationEnabled";
    public static final String CHECK_FOLDING = "CHECK_FOLDING";
    // Token key string from Huawei
    public static final String KEY_HMS_TOKEN = "KEY_HMS_TOKEN";
    /**
     * Not final, so it acts as shared, process-wide state. It starts as the two-letter Arabic
     * code, the same value as LANGUAGE_AR, until some code assigns it.
     */
    public static String SELECTED_LANGUAGE = "ar";

    public static final String HOA_WATCH_APP_ID = "YOUR_WATCH_APP_ID";
    public static final String HOA_WATCH_PACKAGE_NAME = "com.garvinor.smartservices.wearable";

    /*User Keys */
    public static final String LANGUAGE_ARABIC = "العربية";
    /**
     * The two-letter codes (LANGUAGE_EN, LANGUAGE_AR and each LANGUAGE_KEY_xx) are locale codes.
     * LANGUAGE_ENGLISH, LANGUAGE_ARABIC and the other non-KEY constants are display names in their
     * own script, so pair LANGUAGE_DE with LANGUAGE_KEY_DE and so on.
     */
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_AR = "ar";
    public static final String LANGUAGE_ENGLISH = "English";
    public static final String LANGUAGE_DE = "Deutsche";
    public static final String LANGUAGE_KEY_DE = "de";
    public static final String LANGUAGE_FR = "Français";
    public static final String LANGUAGE_KEY_FR = "fr";
    public static final String LANGUAGE_RU = "русский";
    public static final String LANGUAGE_KEY_RU = "ru";
    public static final String LANGUAGE_UR = "اردو";
    public static final String LANGUAGE_KEY_UR = "ur";
    public static final String LANGUAGE_ZH = "漢語";
    public static final String LANGUAGE_KEY_ZH = "zh";

    public static final String KEY_LANGUAGE_SPLASH = "moi_lang";

    public static final String KEY_UNVERIFIED_UAEPASS_PROFILE = "unverfiedUAEPassUserProfile";

    /**
     * Collection and field names of the kind passed to saveJSONStoreServiceValue as collectionName
     * and keyName. A JSONStore search field is declared under the same key name that is then
     * written.
     */
    public static final String USER_DEFAULTS_COLLECTION = "userDefaults";
    public static final String USER_DEFAULT_LANG = "lang";
    public static final String USER_DEFAULT_PHONE = "phoneModel";

    public static final String USER_WEB_BROWSER_COLLECTION = "webBrowserCollection";
    /**
     * saveJSONStoreServiceValue special-cases this key. Values saved under it go to JSONStore only
     * and are never forwarded to the JavaScript layer, even after the hybrid container is up.
     */
    public static final String USER_WEB_BROWSER_KEY = "browserItemKey";
    public static final String LIVE_LOCATION_SERVICE_METHOD = "liveLocMethod";
    public static final String LIVE_LOCATION_SERVICE_ADAPTER = "liveLocAdapter";
    public static final String LIVE_LOCATION_SERVICE_REQUEST_ID = "liveLocRequestID";
    public static final String LIVE_LOCATION_TRACKING_DATA = "liveLocationTrackingData";

    /*Quick Actions Keys */
    public static final String USER_QUICK_ACTIONS_COLLECTION = "aapShortcuts";
    public static final String USER_QUICK_ACTIONS_KEY = "itemName";
    //SOS Quick Action and Widget, Pay traffic fine, Book Appointment
    public static final String USER_WIDGET_MAKE_APPOINTMENT = "moi_widget_make_an_appointment";
    public static final String USER_QA_VAL_SOS = "moi_sos";
    public static final String USER_QA_VAL_FINE = "moi_pay_traffic_fine";
    public static final String USER_QA_VAL_POLICE_CLEARANCE = "moi_police_clearance";
    public static final String USER_QA_VAL_BOOK_VISIT = "moi_book_a_visit";

    /*Keyboard Keys */
    public static final String KEY_KEYBOARD_LANGUAGE = "KBLang";
    /**
     * KB_LANGUAGE_VAL aliases LANGUAGE_EN, so the keyboard starts in English. KEYBOARD_LANGUAGE is
     * the mutable copy that code changes at run time, while the final value stays as the reset
     * default.
     */
    public static final String KB_LANGUAGE_VAL = LANGUAGE_EN;
    public static String KEYBOARD_LANGUAGE = KB_LANGUAGE_VAL;
    public static String KEYBOARD_SW_EN_LANGUAGE = "En";
    public static String KEYBOARD_SW_AR_LANGUAGE = "عربي";
    public static final String USER_KB_VAL_SOS = "moi_keyboard_sos";
    public static final String USER_KB_VAL_FINE = "moi_keyboard_pay_traffic_fine";
    public static final String USER_KB_VAL_POLICE_CLEARANCE = "moi_keyboard_police_clearance";
    public static final String USER_KB_VAL_BOOK_VISIT = "moi_keyboard_book_a_visit";
    public static final String USER_KB_VAL_CAR_ACCIDENT = "moi_keyboard_car_accident_report";
    public static final String USER_KB_VAL_ALL_SERVICES = "moi_keyboard_view_all_service_centers";



    /**
     * Package-private key for a boolean in the default shared preferences, read by
     * requestingLocationUpdates and written by setRequestingLocationUpdates. The stored entry is
     * found by this exact string, so keep the value unchanged.
     */
    static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates";
    public static final String LAST_SUCCEED_LIVE_LOC_TIME = "lastSucceedLiveLocTime";

    /*
     * set SPLASH GPS true / false active
     * */
    public static boolean isSplashWithGPS = true;

    /*
     * @isFirstLaunchLocDialog , true if the location dialog is appear first time when the app launch
     * */
    public static boolean isFirstLaunchLocDialog = true;


    /**
     * While false, saveJSONStoreServiceValue writes only to JSONStore. Once set to true, it also
     * sends each value to JavaScript through WL.sendActionToJS before storing it.
     */
    public static boolean IS_HYBRID_INITIALISED = false;
    public static boolean IS_ANIMATION_FINISHED = false;

    public static final String UAE_PASS_PACKAGE_ID = "ae.uaepass.mainapp";

    /**
     * Format pattern with two %s slots, filled in order with the package name and the default
     * locale's language code, as GetLatestVersion does.
     */
    static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=%s&hl=%s";
    static final String PLAY_STORE_TAG_CHANGES = "recent-change\">";
    static final String PLAY_STORE_TAG_RELEASE = "itemprop=\"softwareVersion\">";

    public static boolean IS_HYBRID_VIEW_FOREGROUND = false;

    public static boolean IS_USER_LOGIN = false;
    public static boolean TEMP_LANGUAGE_SELECTED = false;
    public static boolean isPiPPlayerActive = false;

    /**
     * Stays null until populateSplashImages builds it, so any read before that call must handle
     * null.
     */
    public static HashMap<String, Integer> splashImages = null;

    public static boolean isApplicationStartedFirst = false;


    public static boolean isComeFromLangBTN = false;

    public static final String MOI_APP_PACKAGE_NAME = "com.garvinor.smartservices";
    public static final String MOI_APP_CLASS_NAME = "com.garvinor.app.SplashActivity";

    public static final String SAMSUNG_WALLET_PAY_ID = "com.samsung.android.spay";

    /**
     * Adaptive Splash Keys
     **/
    public static final String NATIVE_STORAGE_PLUGIN_SHARED_PRE = "NativeStorage";
    /**
     * Key in the NativeStorage preferences file. updateJSONStoreDeviceTheme writes "1" when the
     * system is in night mode and "0" otherwise.
     */
    public static final String KEY_IS_DARK_MODE_THEME = "darkModeAppearance";

    /**
     * Asset or file name handed to the certificate pinning manager by isCertificatePinning.
     */
    public static final String KEY_CERTIFICATE_FILE = "tempStg.der";

    public static Integer imageId = -1;

    public static String currentTimeSlotForTheme = "";

    /*
     * For App widgets
     * */
    public static final String APP_WIDGETS_SOS = "moi_widget_sos";
    public static final String APP_WIDGETS_TRAFFIC_FINE = "moi_widget_pay_traffic_fine";
    public static final String APP_WIDGETS_POLICE_CC = "moi_widget_police_clearance";
    public static final String APP_WIDGETS_MAKE_APPOINTMENT = "moi_widget_make_an_appointment";
    public static final String APP_WIDGETS_LOGIN = "moi_widget_login";

    public static final String APP_SHORTCUT_ACTION_SOS = "moi_sos";
    public static final String APP_SHORTCUT_ACTION_POLICE = "android.intent.action.POLICE";
    public static final String APP_SHORTCUT_ACTION_FINE = "android.intent.action.FINE";
    public static final String APP_SHORTCUT_ACTION_VISIT = "android.intent.action.VISIT";
    public static final String KEY_TICKET_AMOUNT = "ticketsAmount";
    public static final String KEY_VEHICLES_COUNT = "vehiclesCount";

    /**
     * Six HH:mm:ss bounds in the JSON shape that getCurrentTimeSlot(Context) parses. eveningEnd is
     * earlier in the day than eveningStart, which is the case that method treats as an evening
     * running past midnight. The STG string below is identical to this one.
     */
    public static final String TIME_DATA_FIRST_TIME = "{\"morningStart\":\"06:00:00\",\"morningEnd\":\"11:59:59\",\"afternoonStart\":\"12:00:00\",\"afternoonEnd\":\"18:30:59\",\"eveningStart\":\"18:31:00\",\"eveningEnd\":\"05:59:59\"}";

    /**
     * Same shape as the default, but the morning/noon split is at 10:30:00 instead of 12:00:00.
     * This string is identical to the one getLocalThemeTime returns.
     */
    public static final String TIME_DATA_FIRST_TIME_PRO = "{\"morningStart\":\"06:00:00\",\"morningEnd\":\"10:29:59\",\"afternoonStart\":\"10:30:00\",\"afternoonEnd\":\"18:29:59\",\"eveningStart\":\"18:30:00\",\"eveningEnd\":\"05:59:59\"}";

    public static final String TIME_DATA_FIRST_TIME_STG = "{\"morningStart\":\"06:00:00\",\"morningEnd\":\"11:59:59\",\"afternoonStart\":\"12:00:00\",\"afternoonEnd\":\"18:30:59\",\"eveningStart\":\"18:31:00\",\"eveningEnd\":\"05:59:59\"}";

    /**
     * JSON object whose "states" array (the name in KEY_STATES) holds one entry per region, each
     * with sspId, emirateName, active and id as strings. In every shown entry sspId equals id.
     */
    public static final String DEFAULT_EMIRATES_NAME_ID = "{\"states\":[{\"sspId\":\"4\",\"emirateName\":\"Ajman\",\"active\":\"1\",\"id\":\"4\"},{\"sspId\":\"2\",\"emirateName\":\"Dubai\",\"active\":\"1\",\"id\":\"2\"},{\"sspId\":\"1\",\"emirateName\":\"Abu Dhabi\",\"active\":\"1\",\"id\":\"1\"},{\"sspId\":\"3\",\"emirateName\":\"Fujairah\",\"active\":\"1\",\"id\":\"3\"},{\"sspId\":\"5\",\"emirateName\":\"Ras al-Khaimah\",\"active\":\"1\",\"id\":\"5\"},{\"sspId\":\"6\",\"emirateName\":\"Sharjah\",\"active\":\"1\",\"id\":\"6\"},{\"sspId\":\"7\",\"emirateName\":\"Umm al-Quwain\",\"active\":\"1\",\"id\":\"7\"}]}";
    public static final String KEY_EMIRATES_NAME_ID_DATA = "emiratesNameIDs";

    /***************
     * STRINGS
     ******/

    public static final String KEY_LOGIN = "Login";
    public static final String KEY_LOGOUT = "Logout";

    public static final String KEY_USER_LANG = "UserLang";
    public static final String KEY_USER_STATS = "UserStats";
    public static final String KEY_SHOW_HAPPINESS_METER = "ShowHappinessMeter";
    public static final String KEY_STATES = "states";

    public static final String KEY_DOWNLOAD_PDF_URL = "DownloadPdfFromURL";
    public static final String KEY_PREVIEW_PDF_BASE64_ATTACHMENT = "PreviewPDFBase64File";
    public static final String KEY_LOAD_ATTACHMENTS = "LoadAttachment";
    public static final String KEY_DOWNLOAD_ATTACHMENT = "DownloadAttachment";
    public static final String KEY_SHARE_ATTACHMENT = "ShareAttachment";
    public static final String KEY_PREVIEW_DEMO_ATTACHMENT = "PreviewDemoAttachment";

    public static final String KEY_TCF = "";
    public static final String KEY_TRAFFIC_FINES_TOTAL = "";
    public static final String KEY_SMS_INFO = "SMSInfo";

    public static final String KEY_SMS_ALLOW = "smsAllowed";
    public static final String KEY_SMS_NUMBER = "smsNumber";
    public static final String KEY_FINE_SUMMARY_RESULT = "";
    public static final String KEY_NO_SPONSORED = "numberOfSponsored";

    public static final String KEY_IS_FIRST_TIME = "FirstRun";
    public static final String KEY_APP_STARTING_FIRST_TIME = "FirstTimeDialog";
    public static final String KEY_THEME = "Theme";
    public static final String KEY_DEEP_LINK_URL_NATIVE_STORAGE_KEY = "deepLinkURLKey";
    public static final String KEY_IS_SPLASH_BY_GPS_ACTIVE = "isSplashByGPS";
    public static final String KEY_G_ANALYTICS_PROPERTY = "googleAnalyticsProperty";
    public static final String KEY_USER_TCF = "tcf";


    /**
     * ANDROID KEYS
     *******/

    public static final String KEY_NATIVE_CAMERA_RESULTS = "camerabase64Temp";
    public static final String KEY_OPEN_NATIVE_CAMERA = "openNativeCamera";
    public static final String KEY_OPEN_MEDIA_GALLERY = "openMediaGallery";

    public static final String KEY_FILE_SIZE = "fileSize";
    public static final String KEY_MDR_DOC_SCAN = "MDRDocScan";
    public static final String KEY_MLF_FACE_SCAN = "MFLFaceScan";

    public static final String KEY_G_ANALYTICS_LOG = "googleAnalyticsLog";
    public static final String KEY_IS_APP_INSTALLED = "isAppInstalled";

    public static final String KEY_IS_FIVE_STAR_RATING = "isFiveStartRating";
    public static final String KEY_FIVE_STAR_RATING_EN = "fiveStarRatingMessageEn";
    public static final String KEY_FIVE_STAR_RATING_AR = "fiveStarRatingMessageAr";
    public static final String KEY_SPONSORED = "";
    public static final String KEY_VEHICLES = "";

    public static final String KEY_PLAY_AUDIO_TEXT = "PlayAudioWithText";
    public static String KEY_AUDIO_TEXT = "";
    public static String KEY_AUDIO_URL = "";
    public static int KEY_AUDIO_CHUNK_COUNT = 1;
    public static final int KEY_LIMIT_CHARACTER_TEXT_SPEECH = 30000;
    public static final String KEY_APP_TIME_FROM_SERVER = "appTimings";

    public static final String KEY_EFR_OCR_BASE_URL = "efr_ocr_url";
    public static final String KEY_EFR_LIVENESS_BASE_URL = "efr_liveness_url";
    public static final String KEY_MFP_URL_DOC_ANALYZE = "/adapters/Utilities/face-api/passport-analyze";
    public static final String KEY_MFP_URL_FACE_LIVENESS = "/adapters/Utilities/face-api/face-liveness";
    public static final String KEY_MFP_PLATFORM_VERSION = "platformVersion";
    /**
     * Header name and value pair for requests whose body is JSON.
     */
    public static final String KEY_MFP_REQUEST_HEADER_KEY = "Content-Type";
    public static final String KEY_MFP_REQUEST_HEADER_VALUE = "application/json";


    /**
     * One of the two start tags below, followed by this end tag, makes a complete speak element
     * around a piece of text. The start tag carries the language and voice attributes for Arabic
     * or UK English.
     */
    public static final String KEY_READ_SPEAKER_END_TAG = "</speak>";
    public static final String KEY_READ_SPEAKER_START_TAG_AR = "<speak xml:lang=\"ar_ar\" name=\"Amir\">";
    public static final String KEY_READ_SPEAKER_START_TAG_EN = "<speak xml:lang=\"en_uk\" name=\"Alice\">";
    /**
     * Resolves to "Utils". Passing it to addLog has no effect, because the addLog and printLog
     * variants shown here do nothing with their text.
     */
    public static final String TAG = Utils.class.getSimpleName();

    public static final String KEY_STOP_LIVE_LOCATION = "stopLiveLocation";
    public static final String KEY_START_LIVE_LOCATION = "startLiveLocation";
    public static final String KEY_START_DEEPLINK_URL = "/link/";

    public static final String KEY_PUBLIC_FINGER_PRINT_KEY = "publicFingerprint";
    public static final String KEY_RATE_ON_APP_STORE = "rateOnAppStore";
    public static final String KEY_NOTIFICATION_TOPIC_UNSUBSCRIBE = "notificationTopicUnsubscribe";//unsubscribe from notification by topic
    public static final String KEY_NOTIFICATION_TOPIC_SUBSCRIBE = "notificationTopicSubscribe";//subscribe for notification by topic
    public static final String KEY_MEDIA_PERMISSIONS = "mediaStoragePermissions";//App Media Permissions key

    public static final String KEY_EXIT_FROM_MOI_APP= "exitMOIApp";

    /**
     * Reading these constants on devices below API 33 (Tiramisu) is flagged by lint, because the
     * media permissions they name exist only from that level. Callers must check
     * Build.VERSION.SDK_INT before requesting them.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static final String KEY_PERMISSION_READ_MEDIA_VIDEO = android.Manifest.permission.READ_MEDIA_VIDEO;
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static final String KEY_PERMISSION_READ_MEDIA_IMAGES = android.Manifest.permission.READ_MEDIA_IMAGES;
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static final String KEY_PERMISSION_READ_MEDIA_AUDIO = android.Manifest.permission.READ_MEDIA_AUDIO;
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static final String KEY_PERMISSION_MANAGE_MEDIA = android.Manifest.permission.MANAGE_MEDIA;

    @RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    public static final int RECEIVER_FLAG = 2;

    public static final String START_UP_DATA_URL = "https://services.example/_service/map/reverse/";
    /**
     * Name of the private preferences file that getCurrentTimeSlot(Context) reads to get the
     * server time slots under KEY_APP_TIME_FROM_SERVER.
     */
    public static final String SHARED_PREFERENCES_NATIVE = "MOISharedPref";

    public static boolean isFirstTimeLaunch = false;
    public static HashMap<Integer, String> audioTextChunks = null;
    public static String splashImageLocation = "";

    /**
     * function: addLog
     * Debug log hook; currently does nothing.
     *
     * @param tag - TAG
     * @param msg - MSG to be displayed in Debug Log
     */
    public static void addLog(String tag, String msg) {
    }

    /**
     * function: addLog
     * Error log hook; only reads the exception message.
     *
     * @param tag - TAG
     * @param msg - MSG to be displayed in Error Log
     * @param ex  - Exception
     */
    public static void addLog(String tag, String msg, Exception ex) {
        // The message is read and discarded. A null exception makes this line throw
        // NullPointerException back to the caller.
        ex.getMessage();
    }

    /**
     * Log hook by type; currently does nothing.
     *
     * @param type    - Debug mode
     * @param tag     - Tag
     * @param message - Message
     */
    public static void addLog(int type, String tag, String message) {
    }

    /**
     * function: printLog
     * Error log hook; currently does nothing.
     *
     * @param msg - MSG to be displayed in Error Log
     */
    public static void printLog(String msg) {
    }

    /**
     * Fixed buckets on the device's local hour: 0 to 11 is "morning", 12 to 17 is "noon", 18 to 23
     * is "night". For example, 17:59 gives noon and 18:00 gives night. HOUR_OF_DAY is always 0 to
     * 23, so one branch always matches. The strings match the ones the Context overload returns.
     */
    public static String getCurrentTimeSlot() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 12) {
            return "morning";
        } else if (hour >= 12 && hour < 18) {
            return "noon";
        } else if (hour >= 18 && hour < 24) {
            return "night";
        }
        return null;
    }

    /**
     * Asks every provider from getAllProviders, enabled or not, for its cached fix and keeps the
     * newest; it returns null when no provider has one. The permission lint is suppressed, so with
     * neither location permission granted, getLastKnownLocation throws SecurityException to the
     * caller instead of returning null.
     */
    @SuppressLint("MissingPermission")
    public static Location getBestLastKnownLocation(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getAllProviders();
        Location bestLocation = null;

        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // Strict comparison, so on equal timestamps the provider listed first wins. Example:
            // GPS fix at time 1000 and network fix at 2000 give the network fix.
            if (bestLocation == null || l.getTime() > bestLocation.getTime()) {
                bestLocation = l;
            }
        }

        return bestLocation;
    }

    /**
     * function: getBestLocation
     * Get last known GPS location.
     *
     * @param context - Context
     * @return Location - last known GPS location
     */
    public static Location getBestLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Proceeds only when fine or coarse location is granted; with neither, it returns null
        // without touching the LocationManager.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }

        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // The result is the GPS provider's cached fix only, which is null if GPS has never
        // produced a fix.
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * function: getLastBestLocation
     * Get last best location.
     *
     * @param context - Context
     * @return Location - newer of the last GPS and network locations
     */
    private static Location getLastBestLocation(Context context) {
        Location bestLocation = null;
        // Both permissions must be missing to return null; either one alone lets the lookup run.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return null;
        } else {
            LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location gpslocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location networkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // A missing fix counts as time 0, so a provider that has never fixed never wins on
            // recency.
            long GPSLocationTime = 0;
            if (null != gpslocation) {
                GPSLocationTime = gpslocation.getTime();
            }

            long NetLocationTime = 0;

            if (null != networkLocation) {
                NetLocationTime = networkLocation.getTime();
            }

            // GPS wins only when strictly newer. For example, GPS 5000 and network 0 (no fix) give
            // GPS; a tie, or GPS absent, gives the network fix; both absent gives 0 - 0, which is
            // not greater than 0, so it returns the network value, which is null.
            if (0 < GPSLocationTime - NetLocationTime) {
                bestLocation = gpslocation;
            } else {
                bestLocation = networkLocation;
            }
        }
        return bestLocation;
    }

    /**
     * function: populateSplashImages
     * Populate Splash Images from Utils.
     */
    public static void populateSplashImages() {
        try {
            // A new map replaces the old one on every call. Keys are a two-letter prefix plus
            // index 0 to 3, matching the keys in getSplashImageDescription, plus one extra key.
            // Any exception leaves whatever was stored before the failure.
            splashImages = new HashMap<>();
            splashImages.put("ad_0", R.drawable.ad_0);
            splashImages.put("ad_1", R.drawable.ad_1);
            splashImages.put("ad_2", R.drawable.ad_2);
            splashImages.put("ad_3", R.drawable.ad_3);
            splashImages.put("du_0", R.drawable.du_0);
            splashImages.put("du_1", R.drawable.du_1);
            splashImages.put("du_2", R.drawable.du_2);
            splashImages.put("du_3", R.drawable.du_3);
            splashImages.put("aj_0", R.drawable.aj_0);
            splashImages.put("aj_1", R.drawable.aj_1);
            splashImages.put("aj_2", R.drawable.aj_2);
            splashImages.put("aj_3", R.drawable.aj_3);
            splashImages.put("sh_0", R.drawable.sh_0);
            splashImages.put("sh_1", R.drawable.sh_1);
            splashImages.put("sh_2", R.drawable.sh_2);
            splashImages.put("sh_3", R.drawable.sh_3);
            splashImages.put("fu_0", R.drawable.fu_0);
            splashImages.put("fu_1", R.drawable.fu_1);
            splashImages.put("fu_2", R.drawable.fu_2);
            splashImages.put("fu_3", R.drawable.fu_3);
            splashImages.put("um_0", R.drawable.um_0);
            splashImages.put("um_1", R.drawable.um_1);
            splashImages.put("um_2", R.drawable.um_2);
            splashImages.put("um_3", R.drawable.um_3);
            splashImages.put("ra_0", R.drawable.ra_0);
            splashImages.put("ra_1", R.drawable.ra_1);
            splashImages.put("ra_2", R.drawable.ra_2);
            splashImages.put("ra_3", R.drawable.ra_3);
            // This key has no entry in getSplashImageDescription, so that method returns "" for
            // it.
            splashImages.put("independence_47", R.drawable.independence_47);
        } catch (Exception e) {
        }
    }

    /**
     * function: getCurrentTimeSlot
     * Get current timing slot from  user preferences
     *
     * @param context - Context
     * @return String - current time slot
     */
    public static String getCurrentTimeSlot(Context context) {
        // Every path inside the try assigns a slot. Only JSONException is caught, so
        // NumberFormatException from a bad hour, StringIndexOutOfBoundsException from a value
        // without a colon, or a null context still reach the caller.
        String currentSlot = "";
        try {

            SharedPreferences preferences = context.getSharedPreferences(Utils.SHARED_PREFERENCES_NATIVE, Context.MODE_PRIVATE);
            // A missing key yields "", and new JSONObject("") throws JSONException, so a device
            // that never received server times gets "morning" from the catch.
            String timeDuration = preferences.getString(KEY_APP_TIME_FROM_SERVER, "");
            JSONObject timeDurationJson = new JSONObject(timeDuration);
            String morningStartString = timeDurationJson.getString("morningStart");
            // The hour is the text before the first colon; for example "06:00:00" gives "06" and
            // then 6. With no colon, indexOf returns -1 and substring(0, -1) throws.
            String morningStartString_hour = morningStartString.substring(0, morningStartString.indexOf(':'));

            String morningEndString = timeDurationJson.getString("morningEnd");
            String morningEndString_hour = morningEndString.substring(0, morningEndString.indexOf(':'));

            String afternoonStartString = timeDurationJson.getString("afternoonStart");
            String afternoonStartString_hour = afternoonStartString.substring(0, afternoonStartString.indexOf(':'));

            String afternoonEndString = timeDurationJson.getString("afternoonEnd");
            String afternoonEndString_hour = afternoonEndString.substring(0, afternoonEndString.indexOf(':'));

            String eveningStartString = timeDurationJson.getString("eveningStart");
            String eveningStartString_hour = eveningStartString.substring(0, eveningStartString.indexOf(':'));

            String eveningEndString = timeDurationJson.getString("eveningEnd");
            String eveningEndString_hour = eveningEndString.substring(0, eveningEndString.indexOf(':'));

            // Only morningStartHour and eveningEndHour feed the wrap test and the early-morning
            // check below. The other bounds are compared as full parsed times.
            int morningStartHour = Integer.parseInt(morningStartString_hour);
            int morningEndHour = Integer.parseInt(morningEndString_hour);
            int afternoonStartHour = Integer.parseInt(afternoonStartString_hour);
            int afternoonEndHour = Integer.parseInt(afternoonEndString_hour);
            int eveningStartHour = Integer.parseInt(eveningStartString_hour);
            int eveningEndHour = Integer.parseInt(eveningEndString_hour);

            final Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);
            int seconds = cal.get(Calendar.SECOND);

            // The current time is built without zero padding, for example "9:5:7". parseDate
            // accepts it because single digits are valid for each colon-separated field. Every
            // parsed value falls on 1 Jan 1970 in the local zone, so the comparisons are purely by
            // time of day.
            Date currentTime = parseDate(hour + ":" + minutes + ":" + seconds);

            Date morningStartTime = parseDate(morningStartString);
            Date morningEndTime = parseDate(morningEndString);
            Date afternoonStartTime = parseDate(afternoonStartString);
            Date afternoonEndTime = parseDate(afternoonEndString);
            Date eveningStartTime = parseDate(eveningStartString);
            Date eveningEndTime = parseDate(eveningEndString);

            // before and after are strict, so the exact boundary instants fail this test and fall
            // through. For example, 06:00:00 with the default data is not after morningStart, goes
            // on to the wrap branch, and ends as "morning".
            if (currentTime.before(morningEndTime) && currentTime.after(morningStartTime)) {
                currentSlot = "morning";
            } else if (currentTime.before(afternoonEndTime) && currentTime.after(afternoonStartTime)) {
                currentSlot = "noon";
            } else if (morningStartHour > eveningEndHour) {
                // Evening slot runs past midnight
                if (hour <= eveningEndHour) {
                    Date updatedEveningEndTime = addDay(eveningEndTime);
                    Date updatedCurrentTime = addDay(currentTime);
                    if (updatedCurrentTime.after(eveningStartTime) && updatedCurrentTime.before(updatedEveningEndTime)) {
                        currentSlot = "night";
                    } else {
                        currentSlot = "morning";
                    }
                } else {
                    // Late-day case: only the end moves to the next day. For example, 20:00 is
                    // after 18:30 and before 2 Jan 05:59:59, so "night". A boundary like 18:29:59
                    // with the 10:30 data misses noon (not before afternoonEnd) and is not after
                    // 18:30, so "morning".
                    Date updatedEveningEndTime = addDay(eveningEndTime);
                    if (currentTime.after(eveningStartTime) && currentTime.before(updatedEveningEndTime)) {
                        currentSlot = "night";
                    } else {
                        currentSlot = "morning";
                    }
                }
            } else if (currentTime.after(eveningStartTime) && currentTime.before(eveningEndTime)) {
                currentSlot = "night";
            } else {
                currentSlot = "morning";
            }


        } catch (JSONException ex) {
            currentSlot = "morning";
        }
        return currentSlot;
    }

    /**
     * Calendar.DATE plus one keeps the time of day, so 1 Jan 1970 05:59:59 becomes 2 Jan 05:59:59.
     * getCurrentTimeSlot relies on this to compare across midnight.
     */
    public static Date addDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);
        return cal.getTime();
    }

    /**
     * Replaces the whole collection with one document, {keyName: keyValue}. A null or empty value
     * makes the call do nothing, not even clear the collection. Any exception, including a null
     * keyName, goes to printLog and is not rethrown, so callers get no failure signal.
     */
    public static void saveJSONStoreServiceValue(Context context, String collectionName, String keyName, String keyValue) {
        try {
            if (keyValue != null && !keyValue.equals("")) {
                /**
                 * If MobileFirst HybridContainer loaded
                 * */
                if (Utils.IS_HYBRID_INITIALISED && !keyName.equals(Utils.USER_WEB_BROWSER_KEY)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(keyName, keyValue);
                    WL.getInstance().sendActionToJS(collectionName, jsonObject);
                }
                JSONStoreCollection colData = new JSONStoreCollection(collectionName);
                colData.setSearchField(keyName, SearchFieldType.STRING);
                JSONStoreInitOptions initOptions = new JSONStoreInitOptions();
                // The username selects which JSONStore store the collection lives in. Other code
                // must open the collection with the same username to see what is written here.
                initOptions.setUsername("moi");
                List<JSONStoreCollection> collections = new LinkedList<JSONStoreCollection>();
                collections.add(colData);
                // Open, remove, then open again: removeCollection needs an open collection and
                // deletes it with all its documents, and the second open recreates it empty so
                // addData can run. The collection ends with exactly this one document.
                WLJSONStore.getInstance(context).openCollections(collections, initOptions);
                colData.removeCollection();
                WLJSONStore.getInstance(context).openCollections(collections, initOptions);
                JSONStoreAddOptions addOptions = new JSONStoreAddOptions();
                // The document is flagged dirty, so JSONStore counts it as a local change not yet
                // synced.
                addOptions.setMarkDirty(true);
                JSONObject jsonUserDoc = new JSONObject();
                jsonUserDoc.put(keyName, keyValue);
                colData.addData(jsonUserDoc, addOptions);
            }
        } catch (Exception ex) {
            printLog(ex.toString());
        }
    }

    /**
     * function: getNavigationBarHeight
     * Method to return navigation bar height
     *
     * @param context - Context
     * @return int - Height
     */
    public static int getNavigationBarHeight(Context context) {
        // A null context gives 0 instead of throwing, the same value as "no navigation bar found".
        if (context == null) return 0;
        // API 30 (R) and later read the real window insets; earlier versions fall back to the
        // framework's configured dimension.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            return getNavigationBarHeightApi30(context);
        } else {
            return getNavigationBarHeightLegacy(context);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private static int getNavigationBarHeightApi30(Context context) {
        try {

            WindowManager wm = context.getSystemService(WindowManager.class);
            // getInsetsIgnoringVisibility reports the bar size even when the bar is hidden. Only
            // the bottom edge is read, so a navigation bar on the side, as in landscape on many
            // phones, reads as 0. Any exception drops to the legacy lookup.
            Insets insets = wm.getCurrentWindowMetrics().getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
            return insets.bottom;
        } catch (Exception e) {
            return getNavigationBarHeightLegacy(context);

        }
    }

    private static int getNavigationBarHeightLegacy(Context context) {
        try {
            Resources resources = context.getResources();
            // Looks up the framework dimension by name. A result of 0 means the resource is
            // missing and leads to returning 0. The value is the configured size, not proof that a
            // bar is shown.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * function: updateJSONStoreDeviceTheme
     * Method to store the device dark mode state in native storage
     *
     * @param context - Context
     */
    public static void updateJSONStoreDeviceTheme(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(Utils.NATIVE_STORAGE_PLUGIN_SHARED_PRE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // Masks uiMode down to the night bits, so only UI_MODE_NIGHT_YES stores "1"; both "no"
            // and "undefined" store "0". apply() writes to disk asynchronously.
            int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            editor.putString(Utils.KEY_IS_DARK_MODE_THEME, nightModeFlags == Configuration.UI_MODE_NIGHT_YES ? "1" : "0");
            editor.apply();
        } catch (Exception ex) {
        }
    }

    /**
     * function: getCurrentLocation
     * Method to return the current location
     *
     * @param context - Context
     * @return Location - Current location
     */
    public static Location getCurrentLocation(Context context) {
        // Returns a cached fix, the newer of GPS and network; it never requests a fresh location.
        return getLastBestLocation(context);
    }

    /**
     * function: getFormatTimeWithUTC
     * Method return Formatted Time in UTC
     *
     * @param date - Date
     * @return String - Formatted time
     */
    public static String getFormatTimeWithUTC(Date date) {
        // The 'Z' is a literal, and the time zone is set to UTC to match it; Locale.US keeps ASCII
        // digits. Example: epoch 0 formats as 1970-01-01T00:00:00.000Z.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = df.format(date);
        return formattedDate;
    }

    /**
     * function: getFormatTimeWithTZ
     * Method return Formatted Time With TimeZone
     *
     * @param date - Date
     * @return String - Formatted time
     */
    public static String getFormatTimeWithTZ(Date date) {
        // Same pattern and UTC zone as getFormatTimeWithUTC, so both methods return the same
        // string for the same date.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = df.format(date);
        return formattedDate;
    }

    /**
     * function: getFormatTime
     * Method return Formatted Time
     *
     * @param date - Date
     * @return String - Formatted time
     */
    public static String getFormatTime(Date date) {
        // Uses the device's default time zone and has no milliseconds or zone suffix. The same
        // instant can print differently on devices in different zones.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        String formattedDate = df.format(date);
        return formattedDate;
    }

    /**
     * function: getMintsDifference
     * Method return difference between two dates in minutes
     *
     * @param startTime , @param endTime - Date
     * @return int - minutes
     */
    public static int getMintsDifference(Date startTime, Date endTime) {
        // Integer division truncates toward zero. For example, a 90 000 ms gap gives 1, and
        // endTime 90 s before startTime gives -1. Null dates throw NullPointerException.
        long diff = endTime.getTime() - startTime.getTime();
        int minutes = (int) (diff / 1000 / 60);
        return minutes;
    }

    /**
     * Description: Method to return Key Board services
     *
     * @return List<ServicesModel> - List item object
     */
    public static List<ServicesModel> getKeyboardServicesItems() {
        List<ServicesModel> newsItems = null;
        try {
            // Seven entries in a fixed display order, each pairing an English and an Arabic string
            // resource with an icon. The order is the order callers receive.
            newsItems = new ArrayList<ServicesModel>();
            newsItems.add(new ServicesModel(R.string.service_kb_moi_sos, R.string.service_kb_moi_sos_ar, R.drawable.ic_keyboard_sos, false, false, false));
            newsItems.add(new ServicesModel(R.string.service_kb_pay_traffic_fine, R.string.service_kb_pay_traffic_fine_ar, R.drawable.ic_keyboard_traffic_fines, false, false, false));
            newsItems.add(new ServicesModel(R.string.service_kb_moi_clearance, R.string.service_kb_moi_clearance_ar, R.drawable.ic_keyboard_police_cc, false, false, false));
            newsItems.add(new ServicesModel(R.string.service_kb_moi_book_visit, R.string.service_kb_moi_book_visit_ar, R.drawable.ic_keyboard_book_visit, false, false, false));
            newsItems.add(new ServicesModel(R.string.service_kb_accident_report, R.string.service_kb_accident_report_ar, R.drawable.ic_keyboard_accident_report, false, false, false));
            newsItems.add(new ServicesModel(R.string.service_kb_make_appointment, R.string.service_kb_make_appointment_ar, R.drawable.ic_keyboard_make_appointment, false, false, false));
            newsItems.add(new ServicesModel(R.string.service_kb_view_service_center, R.string.service_kb_view_service_center_ar, R.drawable.ic_keyboard_view_all_services, false, false, false));
        } catch (Exception ex) {
            ex.getMessage();
            return newsItems;
        }
        return newsItems;
    }

    /**
     * function: getHeightOfDevice
     * Method to return device height
     *
     * @param context - Context
     * @return int - Height
     */
    public static int getHeightOfDevice(Context context) {
        // Pixel height of the default display in its current rotation, so the value swaps with the
        // width when the device turns.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * function: getWidthOfDevice
     * Method to return device width
     *
     * @param context - Context
     * @return int - Width
     */
    public static int getWidthOfDevice(Context context) {
        // Pixel width of the default display in its current rotation.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * function: getDeviceName
     * Method to return device manufacture name and model
     *
     * @return String - Manufacture name and model
     */
    private static String getDeviceName() {
        try {
            // Example: manufacturer "acme" and model "acme X1" give "Acme X1", because the model
            // already starts with the maker. Model "X1" gives "Acme X1". The startsWith check is
            // case-sensitive, so "Acme" with model "acme X1" gives "Acme acme X1".
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.startsWith(manufacturer)) {
                return capitalize(model);
            } else if (manufacturer.equals("unknown")) {
                return capitalize(model);
            } else {
                return capitalize(manufacturer) + " " + model;
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * function: capitalize
     * Method to capitalize the first letter of every word
     *
     * @return String - capitalized text
     */
    private static String capitalize(String s) {
        try {
            // Null or empty input comes back unchanged.
            if (TextUtils.isEmpty(s)) {
                return s;
            }
            char[] arr = s.toCharArray();
            boolean capitalizeNext = true;

            StringBuilder phrase = new StringBuilder();
            for (char c : arr) {
                // Only a letter consumes the pending capital and only whitespace re-arms it. So
                // "foo bar" gives "Foo Bar", "x1 y" gives "X1 Y", and "1abc" gives "1Abc", because
                // the digit leaves the flag set.
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                    continue;
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase.append(c);
            }

            return phrase.toString();
        } catch (Exception ex) {
        }
        return s;
    }

    /**
     * function: getDeviceInfo
     * Method to return device information
     *
     * @param ctx - Context
     * @return DeviceInfo
     */
    public static DeviceInfo getDeviceInfo(Context ctx) {
        try {
            String osVersion = android.os.Build.VERSION.RELEASE;
            String appVersion = "6.10.9";
            // Stays "NA" unless a connected WIFI or MOBILE network is found. Any exception, such
            // as a null connectivity service, makes the method return null rather than a partial
            // DeviceInfo.
            String connectionStatus = "NA";

            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = connectivity.getAllNetworkInfo();
            // Each connected WIFI or MOBILE entry overwrites the status, so when both are
            // connected, whichever appears later in the array decides the result.
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        connectionStatus = "WiFi";
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        connectionStatus = "cellular";
            }

            String deviceModel = getDeviceName();
            return new DeviceInfo("ANDROID", osVersion, appVersion, connectionStatus, deviceModel);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * function: isCertificatePinning
     * Method to check certificate is pinned or not
     *
     * @param context - Context
     * @return Boolean - check Certificate is pinned or not
     */
    public static boolean isCertificatePinning(Context context) {
        // Every call runs the pinning manager's initialisation again. The result is true unless
        // that call throws, in which case it is false.
        boolean isCertificatePinning = true;
        try {
            SimplifiedCertificatePinningManager manager = SimplifiedCertificatePinningManager.getInstance();
            manager.initializeSecureWLClient(context, KEY_CERTIFICATE_FILE);
        } catch (Exception e) {
            isCertificatePinning = false;
        }
        return isCertificatePinning;
    }

    /**
     * function: getSplashImageDescription
     * Method to return the description of a splash image
     *
     * @param imageID - splash image key
     * @return String - image description, empty if unknown
     */
    public static String getSplashImageDescription(String imageID) {
        String imageDescription = "";
        // The map is rebuilt on every call and holds 28 entries: seven two-letter prefixes times
        // indexes 0 to 3. Each value is two lines joined by a newline.
        SimpleArrayMap mapDescription = new ArrayMap();
        String line = "\n";
        mapDescription.put("ad_0", "بوابة العاصمة أبوظبي"+ line+ "Capital Gate Abu Dhabi");
        mapDescription.put("ad_1", "متحف اللوفر أبوظبي"+ line+ "Louvre Abu Dhabi");
        mapDescription.put("ad_2", "بوابة العاصمة أبوظبي"+ line+ "Capital Gate Abu Dhabi");
        mapDescription.put("ad_3", "صرح زايد المؤسس أبوظبي"+ line+ "The Founder's Memorial Abu Dhabi");
        mapDescription.put("du_0", "برج خليفة دبي"+ line+ "Burj Khalifa Dubai");
        mapDescription.put("du_1", "برواز دبي"+ line+ "Dubai Frame");
        mapDescription.put("du_2", "برج العرب - دبي"+ line+ "Burj Al Arab Dubai");
        mapDescription.put("du_3", "برج خليفة دبي"+ line+ "Burj Khalifa Dubai");
        mapDescription.put("aj_0", "متحف عجمان"+ line+ "Ajman Museum");
        mapDescription.put("aj_1", "متحف عجمان"+ line+ "Ajman Museum");
        mapDescription.put("aj_2", "عجمان"+ line+ "Ajman");
        mapDescription.put("aj_3", "دوار السفينة عجمان"+ line+ "Al-Safina Roundabout Ajman");
        mapDescription.put("sh_0", "مسجد النور الشارقة"+ line+ "Al Noor Mosque Sharjah");
        mapDescription.put("sh_1", "جامعة الشارقة"+ line+ "University of Sharjah");
        mapDescription.put("sh_2", "قناة القصباء الشارقة"+ line+ "Al Qasba Canal Sharjah");
        mapDescription.put("sh_3", "قناة القصباء الشارقة"+ line+ "Al Qasba Canal Sharjah");
        mapDescription.put("fu_0", "الفجيرة"+ line+ "Fujairah");
        mapDescription.put("fu_1", "الصقر الذهبي الفجيرة"+ line+ "Golden Falcon Fujairah");
        mapDescription.put("fu_2", "الحصن العربي الفجيرة"+ line+ "Arabian Fort Fujairah");
        mapDescription.put("fu_3", "قلعة الفجيرة"+ line+ "Fujairah Castle");
        mapDescription.put("um_0", "أم القيوين"+ line+ "Umm Al Quwain");
        mapDescription.put("um_1", "أم القيوين"+ line+ "Umm Al Quwain");
        mapDescription.put("um_2", "أم القيوين"+ line+ "Umm Al Quwain");
        mapDescription.put("um_3", "أم القيوين"+ line+ "Umm Al Quwain");
        mapDescription.put("ra_0", "قلعة جزيرة الحمراء رأس الخيمة"+ line+ "Al Hamra Island Castle RAK");
        mapDescription.put("ra_1", "رأس الخيمة"+ line+ "Ras Al-Khaimah");
        mapDescription.put("ra_2", "قلعة جزيرة الحمراء رأس الخيمة"+ line+ "Al Hamra Island Castle RAK");
        mapDescription.put("ra_3", "جبل جيس رأس الخيمة"+ line+ "Jais Mountain RAK");

        // Linear scan by key. A null or unknown imageID matches nothing, so the method returns "".
        for (int i = 0; i < mapDescription.size(); i++) {
            if (mapDescription.keyAt(i).equals(imageID)) {
                imageDescription = (String) mapDescription.valueAt(i);
                break;
            }
        }
        return imageDescription;
    }

    public static List<NewsModel> getGuestBottomNewsItems() {
        List<NewsModel> newsItems = null;
        try {
            // The list is new and mutable, so callers may add to it without affecting later calls.
            newsItems = new ArrayList<NewsModel>();
        } catch (Exception ex) {
            ex.getMessage();
            return null;
        }
        return newsItems;
    }

    /**
     * Description: Method to open the app page in the store
     *
     * @param context - Context
     */
    public static void rateOnAppStore(Context context) {
        String appPackageName = context.getPackageName();
        try {
            // The market: scheme opens the store app. If no activity handles it, the https store
            // page is tried in a browser; if that also has no handler, ActivityNotFoundException
            // reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is called twice, once for the null check and once for isConnected.
        // No active network gives false.
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected();
    }



    public static void showMToastEmulatorBlock(Context context, int textId) {
        String sResponse = context.getString(textId);
        int length = Toast.LENGTH_LONG;
        // Toast needs a thread with a Looper, normally the main thread; the text comes from the
        // string resource textId.
        Toast toast = Toast.makeText(context, sResponse, length);
        toast.show();
    }

    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // Flags 0 request only basic package info. NameNotFoundException means false; on
            // Android 11 and later a package not visible to this app also reports false.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }

    public static String getLocationTitle(Context context) {
        // Fills the location_updated string's placeholder with the current date and time in the
        // default locale's date-time format.
        return context.getString(R.string.location_updated, DateFormat.getDateTimeInstance().format(new Date()));
    }

    public static void openUrl(Context context,String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);

        } catch (Exception ex) {

        }
    }

    public static String getLocationText(Location mCurrentLocation) {
        // Null gives "Unknown location"; otherwise the result looks like "(25.2, 55.3)", using
        // Java's default double formatting.
        return mCurrentLocation == null ? "Unknown location" :
                "(" + mCurrentLocation.getLatitude() + ", " + mCurrentLocation.getLongitude() + ")";
    }

    public static boolean isValidJSONObj(String json) {
        try {
            // Tries an object first, then an array. For example "[1,2]" fails as an object,
            // succeeds as an array, and gives true; "abc" fails both and gives false.
            JSONObject jsonObject = new JSONObject(json);
            return true;
        } catch (JSONException ex) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                return true;
            } catch (JSONException ex1) {
                return false;
            }
        }
    }

    public static Boolean isEmulatorByProperties() {
        // A heuristic over build properties where any single match is enough. The generic brand
        // counts only when the manufacturer is not exactly "Google". The result is a boxed Boolean
        // that is never null.
        return Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("test-keys")
                || Build.PRODUCT.contains("sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.equalsIgnoreCase("generic") && !Build.MANUFACTURER.equals("Google"))
                || Build.DEVICE.startsWith("generic");
    }

    public static boolean isMockLocationON(Context context, Location location) {
        try {
            // A null location throws here, and the catch turns that into false. The context
            // parameter is not read.
            return location.isFromMockProvider();
        } catch (Exception e) {
            return false;
        }
    }

    public static String mLatestVersionOnPlay(Context ctx) {
        try {
            // get() blocks the calling thread until the background task returns. Interruption or a
            // failure inside the task gives null.
            return new GetLatestVersion(ctx).execute().get();
        } catch (InterruptedException|ExecutionException e) {
            return null;
        }
    }

    /**
     * AsyncTask with String parameters, progress and result. The no-argument constructor leaves
     * context null, so doInBackground's package lookup throws, and the catch absorbs it.
     */
    public static class GetLatestVersion extends AsyncTask<String, String, String> {

        String latestVersion;
        Context context;

        public GetLatestVersion() {
        }
        public GetLatestVersion(Context ctx) {
            context = ctx;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {

            try {
                // Fills PLAY_STORE_URL with this app's package name and the device language code,
                // for example "en".
                String urlOfAppFromPlayStore = String.format(PLAY_STORE_URL, context.getPackageName(),
                        Locale.getDefault().getLanguage());
            } catch (Exception e) {
            }

            return latestVersion;
        }
    }

    public static String getBuildEnvironment(Context context) {
        String env = "";
        Properties prop = new Properties();
        String fileName = "mfpclient.properties";
        try {
            AssetManager assetManager = context.getAssets();
            // try-with-resources closes the asset stream as soon as the properties are loaded,
            // even if load throws.
            try (InputStream inputStream = assetManager.open(fileName)) {
                prop.load(inputStream);
            }
            // A missing wlServerPort property gives null, and a switch on a null String throws
            // NullPointerException, which the catches below do not cover.
            String serverPort = prop.getProperty("wlServerPort");
            // Each port here is the port setBuildSetting writes for the same environment: 443 for
            // pro, 28080 for stg, 18080 for dev. So reading back after a switch gives the same
            // name. Any other port gives "".
            switch (serverPort) {
                case "443":
                    env = "pro";
                    break;
                case "28080":
                    env = "stg";
                    break;

                case "18080":
                    env = "dev";
                    break;

                default:
                    break;
            }
        } catch (IOException e) {
            throw new RuntimeException("Client configuration file mfpclient.properties not found in application assets");
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("input stream contains a malformed Unicode escape sequence");
        }
        return env;
    }

    /**
     * Description: Method to set build environment: points the MobileFirst client at the
     * environment's server (an unknown env keeps the one in mfpclient.properties)
     *
     * @param context,env
     */
    public static void setBuildSetting(Context context, String env) {
        Properties prop = new Properties();
        String fileName = "mfpclient.properties";
        try {
            AssetManager assetManager = context.getAssets();
            try (InputStream inputStream = assetManager.open(fileName)) {
                prop.load(inputStream);
            }

            // Only host, port and context path are replaced. The protocol always comes from the
            // file, and an unrecognised env leaves all four values as loaded.
            switch (env) {
                case "pro":
                    prop.setProperty("wlServerHost", "devhost.example");
                    prop.setProperty("wlServerPort", "443");
                    prop.setProperty("wlServerContext", "/moiuae/");
                    break;

                case "dev":
                    prop.setProperty("wlServerHost", "devhost.example");
                    prop.setProperty("wlServerPort", "18080");
                    prop.setProperty("wlServerContext", "/mfp/");
                    break;

                case "stg":
                    prop.setProperty("wlServerHost", "stagehost.example");
                    prop.setProperty("wlServerPort", "28080");
                    prop.setProperty("wlServerContext", "/moiuae/");
                    break;

                default:
                    break;
            }
            // The context path becomes the URL's file part. A missing or non-numeric port throws
            // NumberFormatException, an IllegalArgumentException, so it surfaces as the
            // malformed-escape RuntimeException below. A MalformedURLException is an IOException
            // and surfaces with the file-not-found message.
            WLClient.getInstance().setServerUrl(new URL(prop.getProperty("wlServerProtocol"), prop.getProperty("wlServerHost"),
                    Integer.parseInt(prop.getProperty("wlServerPort")), prop.getProperty("wlServerContext")));

        } catch (IOException e) {
            throw new RuntimeException("Client configuration file mfpclient.properties not found in application assets");
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("input stream contains a malformed Unicode escape sequence");
        }
    }

    public static Date parseDate(String date) {
        DateFormat curFormater;
        // A new formatter on each call, since SimpleDateFormat keeps mutable state and is not
        // thread-safe. Only the time fields are parsed, so the date part is 1 Jan 1970 in the
        // default time zone.
        curFormater = new SimpleDateFormat("HH:mm:ss", Locale.US);
        try {
            return curFormater.parse(date);
        }
        catch (ParseException e) {
            // Unparseable text gives the epoch instant. In a zone other than UTC this is not
            // midnight local time; for example, at UTC+4 it reads as 04:00:00.
            return new Date(0);

        }
    }

    /**
     * function: getLocalThemeTime
     * Method to return local theme timings
     *
     * @return String - theme timings JSON
     */
    public static String getLocalThemeTime(){
        // Same bounds as TIME_DATA_FIRST_TIME_PRO: morning until 10:29:59, noon from 10:30:00 to
        // 18:29:59, and evening from 18:30:00 through 05:59:59.
        return "{\"morningStart\":\"06:00:00\",\"morningEnd\":\"10:29:59\",\"afternoonStart\":\"10:30:00\",\"afternoonEnd\":\"18:29:59\",\"eveningStart\":\"18:30:00\",\"eveningEnd\":\"05:59:59\"}";
    }

    /**
     * function: checkFoldedDevice
     * Sends the folded / unfolded screen state to the hybrid layer
     *
     * @param activity - Activity
     */
    public static void checkFoldedDevice(Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Masks screenLayout down to the size bucket. Only SCREENLAYOUT_SIZE_LARGE counts as
            // "unfolded"; XLARGE, NORMAL, SMALL and UNDEFINED all report "folded".
            int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                jsonObject.put("Data", "unfolded");
            } else {
                jsonObject.put("Data", "folded");
            }
            // Sends {"Data": "folded"} or {"Data": "unfolded"} to JavaScript under the action name
            // screenDimChanged. Only JSONException is caught here.
            WL.getInstance().sendActionToJS("screenDimChanged", jsonObject);
        } catch (JSONException ex) {
        }
    }

    public static TimeInterpolator createInterpolator(@IntRange(from = 0L, to = 10L) int interpolatorType) {
        // Each call returns a new instance built with the default constructor, so tension and
        // factor values are the framework defaults. Any code outside 0 to 10 gives a
        // LinearInterpolator.
        switch (interpolatorType) {
            case ACCELERATE_DECELERATE_INTERPOLATOR:
                return new AccelerateDecelerateInterpolator();
            case ACCELERATE_INTERPOLATOR:
                return new AccelerateInterpolator();
            case ANTICIPATE_INTERPOLATOR:
                return new AnticipateInterpolator();
            case ANTICIPATE_OVERSHOOT_INTERPOLATOR:
                return new AnticipateOvershootInterpolator();
            case BOUNCE_INTERPOLATOR:
                return new BounceInterpolator();
            case DECELERATE_INTERPOLATOR:
                return new DecelerateInterpolator();
            case FAST_OUT_LINEAR_IN_INTERPOLATOR:
                return new FastOutLinearInInterpolator();
            case FAST_OUT_SLOW_IN_INTERPOLATOR:
                return new FastOutSlowInInterpolator();
            case LINEAR_INTERPOLATOR:
                return new LinearInterpolator();
            case LINEAR_OUT_SLOW_IN_INTERPOLATOR:
                return new LinearOutSlowInInterpolator();
            case OVERSHOOT_INTERPOLATOR:
                return new OvershootInterpolator();
            default:
                return new LinearInterpolator();
        }
    }

    public static SecretKey generateKey() {
        SecureRandom secureRandom = new SecureRandom();
        // 16 random bytes give a 128-bit AES key. The key exists only in the returned object, so
        // ciphertext made with it cannot be decrypted once the key is lost.
        byte[] keyBytes = new byte[16];
        secureRandom.nextBytes(keyBytes);
        return new SecretKeySpec(keyBytes, "AES");
    }

    public static byte[] encryptMsg(String message, SecretKey secret) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidParameterSpecException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // ECB uses no IV, so init needs only the key, and equal plaintext blocks under one key
        // give equal ciphertext blocks. PKCS5 padding always adds 1 to 16 bytes: a 5-byte UTF-8
        // message gives 16 bytes, and a 16-byte message gives 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        return cipher.doFinal(message.getBytes("UTF-8"));
    }

    public static String decryptMsg(byte[] cipherText, SecretKey secret) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidParameterSpecException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, UnsupportedEncodingException {
        // Needs the same key and the same transformation string as encryptMsg. A wrong key or
        // altered ciphertext usually fails the padding check with BadPaddingException.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret);
        return new String(cipher.doFinal(cipherText), "UTF-8");
    }

    /**
     * function: deepLinkURLIntent
     * Stores the deep link URL in native storage
     *
     * @param context - Context
     * @param url     - deep link URL
     */
    public static void deepLinkURLIntent(Context context, String url) {
        try {
            // Writes to the NativeStorage preferences file under the deep-link key. A null url
            // removes the entry, because putString with null acts as remove. apply() persists
            // asynchronously, and any exception is swallowed.
            SharedPreferences.Editor editor = context.getSharedPreferences(NATIVE_STORAGE_PLUGIN_SHARED_PRE, Context.MODE_PRIVATE).edit();
            editor.putString(KEY_DEEP_LINK_URL_NATIVE_STORAGE_KEY, url);
            editor.apply();
        } catch (Exception ex) {
        }
    }

    public static void deleteFileUriPath(Context context, Uri uri) {
        // Treats the URI path as a filesystem path. A content URI's path usually names no real
        // file, so exists() is false and nothing is deleted.
        File file = new File(uri.getPath());
        if (file.exists()) {
            try {
                // getCanonicalFile resolves symbolic links, so for a link the target is deleted
                // rather than the link itself. The boolean result is ignored, and the recheck
                // below catches a failed delete.
                file.getCanonicalFile().delete();
            } catch (IOException e) {
            }
            // Fall back to the app's private files if the file is still there
            if (file.exists()) {
                // deleteFile takes only the file name and deletes the file with that name in the
                // app's private files directory, whatever directory the original path pointed to.
                context.deleteFile(file.getName());
            }
        }
    }

    private static int getAppVersion(Context context) {
        try {
            // Returns the int versionCode of this app's own package. A NameNotFoundException for
            // its own package is rethrown as RuntimeException.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static void versionUpdateCheck(Context context) {
        getAppVersion(context);
    }

    public static boolean requestingLocationUpdates(Context context) {
        // Reads the default shared preferences and returns false when the flag has never been
        // written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        // apply() updates the in-memory copy at once, so a following requestingLocationUpdates
        // call sees the new value even before the disk write finishes.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates).apply();
    }

}
