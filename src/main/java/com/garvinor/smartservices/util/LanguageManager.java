/*
 * Holds a fixed table of UI strings in English and Arabic and returns the one for the app's
 * selected language. The private constructor fills a two-level map from each key constant to a map
 * of the language codes "en" and "ar" to text. instance() builds that table once and then shares
 * it. getValue looks up the key first and then whatever Utils.SELETED_LANGUAGE holds at the moment
 * of each call.
 */
package com.garvinor.smartservices.util;

import java.util.HashMap;
import java.util.Map;

public class LanguageManager {

    /**
     * The single shared instance stays null until the first instance() call creates it, so the
     * table is built then and not when the class loads.
     */
    private static LanguageManager langauageManagerObj;
    /**
     * Callers pass these constants to getValue. The string value, not the constant's name, is the
     * map key, so POLICE_CENTERS looks up "police_center". Every value must be distinct, because a
     * second put with the same key would replace the earlier entry.
     */
    public static final String NO_ADDRESS_TEXT = "NO_ADDRESS_TEXT";
    public static final String MINISTRY_OF_INTERIOR = "MINISTRY_OF_INTERIOR";
    public static final String POLICE = "police";
    public static final String CIVIL = "civil";
    public static final String POLICE_CENTERS = "police_center";
    public static final String CIVIL_CENTERS = "civil_center";
    public static final String TRRAFIC_CENTERS = "traffic_center";
    /**
     * Private keys are still filled in the table; outside code can reach their text only by
     * passing the same literal string to getValue.
     */
    private static final String CURRENT_LOCATION = "current_location";
    public static final String SELECT_LOCATION = "select_location";
    private static final String AMBULANCE = "ambulance";
    public static final String SELECT_EMERGENCY = "select_emergency";
    public static final String TRAFFIC = "traffic";
    private static final String RESIDENCY = "residency";
    public static final String SOS_ABOUT_TO_SEND = "sos1";
    public static final String SOS_REQUEST = "sos2";
    public static final String SOS_ON_THE_WAY = "sos3";
    public static final String SOS_REQUEST_SENT = "sos4";

    public static final String SOS_YES = "sos_yes";
    public static final String SOS_NO = "sos_no";
    public static final String SOS_DONE = "sos_done";

    public static final String TRAFFIC_FINE = "traffic_fine";
    public static final String TRAFFIC_SUMMARY = "traffic_summary";

    public static final String NOTIFICATION = "notification";
    public static final String TAKE_ME = "takeMe";
    public static final String LOGIN_BTN = "login";
    public static final String LOGIN_MESSAGE1 = "loginMessage1";

    public static final String LOADING_TEXT = "loading_txt";

    private static final String NO_TRAFFIC_PROFILE = "no_traffic_profile";
    public static final String NO_DATA_TEXT = "no_data_found";

    /**
     * The outer key is a key constant's value and the inner key is a language code. Every entry
     * the constructor puts holds exactly "en" and "ar", so any other language code finds nothing.
     */
    private Map<String, Map<String, String>> mapLangFactory = new HashMap<>();

    /**
     * Builds each entry as a fresh two-language map and registers it under its constant. Adding a
     * string needs both a constant and a matching block here, or getValue fails for that key.
     */
    private LanguageManager() {
        Map<String, String> mapNoAddress = new HashMap<>();
        mapNoAddress.put("en", "You do not have any addresses please be sure to log in and add addresses from the MOI application");
        mapNoAddress.put("ar", "لا يوجد لديك اية عناوين يرجى التاكد من تسجيل الدخول واضافة عناوين من التطبيق");
        mapLangFactory.put(LanguageManager.NO_ADDRESS_TEXT, mapNoAddress);

        Map<String, String> mapMainActivity = new HashMap<>();
        mapMainActivity.put("en", "Ministry of Interior");
        mapMainActivity.put("ar", "وزارة الداخلية");
        mapLangFactory.put(LanguageManager.MINISTRY_OF_INTERIOR, mapMainActivity);

        Map<String, String> mapPolice = new HashMap<>();
        mapPolice.put("en", "Police");
        mapPolice.put("ar", "شرطة");
        mapLangFactory.put(LanguageManager.POLICE, mapPolice);

        Map<String, String> mapPoliceCenters = new HashMap<>();
        mapPoliceCenters.put("en", "Police Centers");
        // The Arabic text keeps its leading space, because getValue returns strings exactly as
        // stored, with no trimming.
        mapPoliceCenters.put("ar", " مراكز شرطة");
        mapLangFactory.put(LanguageManager.POLICE_CENTERS, mapPoliceCenters);

        Map<String, String> mapCivilCenters = new HashMap<>();
        mapCivilCenters.put("en", "Civil Centers");
        mapCivilCenters.put("ar", "مراكز الدفاع المدني");
        mapLangFactory.put(LanguageManager.CIVIL_CENTERS, mapCivilCenters);

        Map<String, String> mapTrafficCenters = new HashMap<>();
        mapTrafficCenters.put("en", "Trrafic Centers");
        mapTrafficCenters.put("ar", "مراكز المرور");
        mapLangFactory.put(LanguageManager.TRRAFIC_CENTERS, mapTrafficCenters);

        Map<String, String> mapCurrentLocation = new HashMap<>();
        mapCurrentLocation.put("en", "Current Location");
        mapCurrentLocation.put("ar", "الموقع الحالي");
        mapLangFactory.put(LanguageManager.CURRENT_LOCATION, mapCurrentLocation);

        Map<String, String> mapSelectLocation = new HashMap<>();
        mapSelectLocation.put("en", "Please select your current location in which the incident has occured");
        mapSelectLocation.put("ar", "يرجى تحديد موقعك الحالي الذي وقع فيه الحادث");
        mapLangFactory.put(LanguageManager.SELECT_LOCATION, mapSelectLocation);

        Map<String, String> mapCivilDefense = new HashMap<>();
        mapCivilDefense.put("en", "Civil Defence");
        mapCivilDefense.put("ar", "الدفاع المدني");
        mapLangFactory.put(LanguageManager.CIVIL, mapCivilDefense);

        Map<String, String> mapAmbulance = new HashMap<>();
        mapAmbulance.put("en", "Ambulance");
        mapAmbulance.put("ar", "سياره اسعاف");
        mapLangFactory.put(LanguageManager.AMBULANCE, mapAmbulance);

        Map<String, String> mapSelectEmergency = new HashMap<>();
        mapSelectEmergency.put("en", "Select emergency service you need");
        mapSelectEmergency.put("ar", "حدد خدمة الطوارئ التي تحتاجها");
        mapLangFactory.put(LanguageManager.SELECT_EMERGENCY, mapSelectEmergency);

        Map<String, String> mapTraffic = new HashMap<>();
        mapTraffic.put("en", "Traffic");
        mapTraffic.put("ar", "المرور");
        mapLangFactory.put(LanguageManager.TRAFFIC, mapTraffic);

        Map<String, String> mapResidency = new HashMap<String, String>();
        mapResidency.put("en", "Residency");
        mapResidency.put("ar", "الإقامة");
        mapLangFactory.put(LanguageManager.RESIDENCY, mapResidency);

        // The four SOS texts are keyed by the numbered strings sos1 to sos4, so only the constant
        // names say which message is which.
        Map<String, String> mapSos1 = new HashMap<>();
        mapSos1.put("en", "You are about to send");
        mapSos1.put("ar", "أنت على وشك الإرسال");
        mapLangFactory.put(LanguageManager.SOS_ABOUT_TO_SEND, mapSos1);

        Map<String, String> mapSos2 = new HashMap<>();
        mapSos2.put("en", "SOS REQUEST");
        mapSos2.put("ar", "سوس طلب");
        mapLangFactory.put(LanguageManager.SOS_REQUEST, mapSos2);

        Map<String, String> mapSos3 = new HashMap<>();
        mapSos3.put("en", "We are on the way...");
        mapSos3.put("ar", "نحن على الطريق…");
        mapLangFactory.put(LanguageManager.SOS_ON_THE_WAY, mapSos3);

        Map<String, String> mapSos4 = new HashMap<>();
        // The embedded \n breaks the line where the text is shown; the English and Arabic versions
        // break at different words.
        mapSos4.put("en", "Your request has been\nsuccessfully sent");
        mapSos4.put("ar", "لقد تم إرسال \n  طلبك بنجاح");
        mapLangFactory.put(LanguageManager.SOS_REQUEST_SENT, mapSos4);


        Map<String, String> sosYes = new HashMap<>();
        sosYes.put("en", "Yes");
        sosYes.put("ar", "موافق");
        mapLangFactory.put(LanguageManager.SOS_YES, sosYes);

        Map<String, String> sosNo = new HashMap<>();
        sosNo.put("en", "No");
        sosNo.put("ar", "إلغاء");
        mapLangFactory.put(LanguageManager.SOS_NO, sosNo);

        Map<String, String> sosDone = new HashMap<>();
        sosDone.put("en", "Done");
        sosDone.put("ar", "تأكيد");
        mapLangFactory.put(LanguageManager.SOS_DONE, sosDone);


        Map<String, String> mapTrafficFine = new HashMap<>();
        mapTrafficFine.put("en", "Traffic Fines");
        mapTrafficFine.put("ar", "المخالفات المرورية");
        mapLangFactory.put(LanguageManager.TRAFFIC_FINE, mapTrafficFine);

        Map<String, String> mapTrafficSummary = new HashMap<>();
        mapTrafficSummary.put("en", "Traffic Profile");
        mapTrafficSummary.put("ar", "الملف المروري");
        mapLangFactory.put(LanguageManager.TRAFFIC_SUMMARY, mapTrafficSummary);

        Map<String, String> mapNotification = new HashMap<>();
        mapNotification.put("en", "Notification");
        mapNotification.put("ar", "الإشعارات");
        mapLangFactory.put(LanguageManager.NOTIFICATION, mapNotification);

        Map<String, String> mapTakeMe = new HashMap<>();
        mapTakeMe.put("en", "Take Me");
        mapTakeMe.put("ar", "خذني هناك");
        mapLangFactory.put(LanguageManager.TAKE_ME, mapTakeMe);

        Map<String, String> mapLoginBtn = new HashMap<>();
        mapLoginBtn.put("en", "Login");
        mapLoginBtn.put("ar", "الدخول");
        mapLangFactory.put(LanguageManager.LOGIN_BTN, mapLoginBtn);

        Map<String, String> mapLoginMessage1 = new HashMap<>();
        // Only the English login message has line breaks; the Arabic version is a single line of
        // text.
        mapLoginMessage1.put("en", "You are not logged in,\nPlease Login in order to\nuse our smart services");
        mapLoginMessage1.put("ar", "لم يتم تسجيل دخولك، يرجى الدخول حتى تتمكن من استخدام خدماتنا الذكية");
        mapLangFactory.put(LanguageManager.LOGIN_MESSAGE1, mapLoginMessage1);


        Map<String, String> loadingText = new HashMap<>();
        loadingText.put("en", "Loading...");
        loadingText.put("ar", "جاري التحميل...");
        mapLangFactory.put(LanguageManager.LOADING_TEXT, loadingText);

        Map<String, String> notraffic = new HashMap<>();
        notraffic.put("en", "You have no traffic profile");
        notraffic.put("ar", "لا يوجد لديك ملف مروري");
        mapLangFactory.put(LanguageManager.NO_TRAFFIC_PROFILE, notraffic);

        Map<String, String> noDataFound = new HashMap<>();
        noDataFound.put("en", "No record found");
        noDataFound.put("ar", "لا يوجد بيانات");
        mapLangFactory.put(LanguageManager.NO_DATA_TEXT, noDataFound);

    }

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call, so the constructor's table is built once.
     */
    public static LanguageManager instance() {
        if (langauageManagerObj == null) {
            langauageManagerObj = new LanguageManager();
        }
        return langauageManagerObj;
    }

    /**
     * Uses two lookups: key to language map, then selected language to text. For example,
     * getValue(TRAFFIC) with the language "en" finds the map stored under "traffic" and returns
     * "Traffic".
     */
    public String getValue(String key) {
        // A key the constructor did not register gives null here, and the next line then throws
        // NullPointerException.
        Map<String, String> valueMap = mapLangFactory.get(key);
        // Returns null, not an English fallback, when the selected language is neither "en" nor
        // "ar".
        return valueMap.get(Utils.SELETED_LANGUAGE);
    }


}
