/*
 * Static helpers that supply an Android app's screens with data and actions. They parse embedded
 * JSON text into model lists: service centers split by type, traffic fines and notifications. They
 * also turn a caller's traffic-summary JSON into labelled rows, open the dialer, a phone call or a
 * maps view through Intents, reshape date strings, read asset files and start a bounce animation.
 * State lives in public static fields: two drawable-ID lists and a language code set by the static
 * initializer, and four service-center lists that stay empty until populateServiceCenters runs.
 * Most parsing methods catch their own exceptions, print the stack trace and signal failure
 * through a null, empty or partial result.
 */
package com.garvinor.smartservices.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.garvinor.smartservices.R;
import com.garvinor.smartservices.models.NotificationModel;
import com.garvinor.smartservices.models.ServiceCenterModel;
import com.garvinor.smartservices.models.TrafficFinesModel;
import com.garvinor.smartservices.models.TrafficSummaryModel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so state belongs to the process rather than to an instance: all callers
 * read and change the same lists and the same language code.
 */
public class Utils {
    /**
     * Five drawable resource IDs added in a fixed order by the static initializer. The list is
     * public and mutable, so adding, removing or reordering items here changes what every later
     * reader sees for the rest of the process.
     */
    public static ArrayList<Integer> listItems;
    /**
     * Three drawable resource IDs, also filled once by the static initializer in a fixed order;
     * like listItems, it is shared and mutable, so the order set below holds only until some
     * caller changes it.
     */
    public static ArrayList<Integer> SoslistItems;
    /**
     * Process-wide language code, spelled as declared, starting as "en". Any code may reassign it,
     * and nothing in this class stores or restores it, so a new value lasts only as long as the
     * process.
     */
    public static String SELETED_LANGUAGE;



    /**
     * Service-center lists grouped by the serviceType key of each JSON entry. They start empty,
     * and populateServiceCenters replaces each with a new list object, so a caller that kept a
     * reference to an earlier list keeps seeing its old contents after a repopulate.
     */
    public static ArrayList<ServiceCenterModel> policeServiceCenters;
    public static ArrayList<ServiceCenterModel> trafficServiceCenters;
    public static ArrayList<ServiceCenterModel> civilServiceCenters;
    public static ArrayList<ServiceCenterModel> residencyServiceCenters;


    static {
        // Runs once, when the class is first used and before any static method body, so every list
        // below is non-null when the first method call reads it.
        listItems = new ArrayList<>();
        // Order of additions is the order readers see: the first of the five IDs is the SOS icon
        // and the last is the notification icon.
        listItems.add(R.drawable.ic_sos_main);
        listItems.add(R.drawable.ic_buildings_main);
        listItems.add(R.drawable.ic_traffic_fines_main);
        listItems.add(R.drawable.ic_traffic_profile_main);
        listItems.add(R.drawable.ic_notification_main);

        // Three circle icons in a fixed order; position is the only link between an icon and what
        // it stands for, because the list holds bare resource IDs.
        SoslistItems = new ArrayList<>();
        SoslistItems.add(R.drawable.ic_ambulance_circle);
        SoslistItems.add(R.drawable.ic_police_circle);
        SoslistItems.add(R.drawable.ic_civil_defense_circle);

        // The static initializer runs only at class load, so a language set later by a caller is
        // not reset back to "en" by it.
        SELETED_LANGUAGE = "en";

        // Empty placeholders, so reading a center list before populateServiceCenters gives zero
        // items instead of a NullPointerException.
        policeServiceCenters = new ArrayList<>();
        trafficServiceCenters = new ArrayList<>();
        civilServiceCenters = new ArrayList<>();
        residencyServiceCenters = new ArrayList<>();
    }

    /**
     * Rebuilds the four service-center lists from the JSON array below. Each call parses the whole
     * text again and swaps in new lists, so calling it twice leaves one copy of each center, not
     * two. It returns nothing; failures are only printed, and callers read the static lists
     * afterwards to get the result.
     */
    public static void populateServiceCenters() {
        try {
            // Each object has stateCode, serviceType, paired _en/_ar fields for name, address,
            // phone and timings, plus email and coordinates, all as JSON strings. Coordinates
            // therefore stay text, and a few carry a leading space. Some names and one email hold
            // U+00A0 non-breaking spaces, which plain-space string comparisons will not match.
            // Traffic and police entries exist only for stateCode 1 and 3 to 7; stateCode 2
            // appears only for residency and civil. One police entry has no timings_ar key.
            String serviceList = "[\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"traffic\", \"serviceName_ar\" : \"إدارة ترخيص الآليات و السائقين\", \"serviceName_en\" : \"Vehicles and Drivers Licensing Department\", \"longitude\" : \"54.419676\", \"latitude\" : \"24.434721\", \"address_en\" : \"Abu Dhabi - Street Number 27\" , \"address_ar\" : \"أبوظبي - شارع رقم 27\", \"phone_en\" : \"02-4195555\", \"phone_ar\" : \"4195555-02\", \"email\" : \"\u00a0customerservice@adpolice.gov.ae\", \"timings_en\" : \"07:30 AM - 09:00 PM\", \"timings_ar\" : \"من 07:30 إلى 21:00\"},\n" +
                    "    {\"stateCode\":\"3\",\"serviceType\": \"traffic\", \"serviceName_ar\" : \"مركز خدمات المرور والترخيص - الشارقة\", \"serviceName_en\" : \"Traffic and Licensing Services Center (Sharjah)\", \"longitude\" : \"55.443938\", \"latitude\" : \"25.358484\", \"address_en\" : \"Sharjah - Abdullah Salim Al Sabah Street\" , \"address_ar\" : \"الشارقة - شارع عبدالله سالم الصباح\", \"phone_en\" : \"06-5381111\",\"phone_ar\" : \"5381111-06\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"7:30:00 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"4\",\"serviceType\": \"traffic\", \"serviceName_ar\" : \"مركز خدمات المرور والترخيص - عجمان\", \"serviceName_en\" : \"Traffic and Licensing Services Center (Ajman)\", \"longitude\" : \"55.477017\", \"latitude\" : \"25.401302\", \"address_en\" : \"Ajman - Al Jarf - Sheikh Zayed Street\" , \"address_ar\" : \"عجمان - الجرف - شارع الشيخ زايد\", \"phone_ar\" : \"7409999-06\", \"phone_en\" : \"06-7409999\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"7:30:00 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"5\",\"serviceType\": \"traffic\", \"serviceName_ar\" : \"مركز خدمات المرور والترخيص - أم القيوين\", \"serviceName_en\" : \"Traffic and Licensing Services Center (Umm Al Quwaini)\", \"longitude\" : \"55.595975\", \"latitude\" : \"25.510063\", \"address_en\" : \"Umm Al Quwain - E11\" , \"address_ar\" : \"أم القيوين - E11\", \"phone_ar\" : \"7062000-06\", \"phone_en\" : \"06-7062000\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"7:30:00 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"6\",\"serviceType\": \"traffic\", \"serviceName_ar\" : \"مركز خدمات المرور والترخيص - راس الخيمة\", \"serviceName_en\" : \"Traffic and Licensing Services Center (Ras Al Khaimah)\", \"longitude\" : \"55.872409\", \"latitude\" : \"25.723567\", \"address_en\" : \"RRas Al Khaimah - E11\" , \"address_ar\" : \"راس الخيمه - E11\", \"phone_ar\" : \"2356666-07\", \"phone_en\" : \"07-2356666\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"7:30:00 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"7\",\"serviceType\": \"traffic\", \"serviceName_ar\" : \"مركز خدمات المرور والترخيص - الفجيرة\", \"serviceName_en\" : \"Traffic and Licensing Services Center (Fujairah)\", \"longitude\" : \"56.284602\", \"latitude\" : \"25.110188\", \"address_en\" : \"Fujairah - Sheikh Khalifa Bin Zayed Road\" , \"address_ar\" : \"الفجيرة - شارع الشيخ خليفة بن زايد\", \"phone_ar\" : \"2222666-09\", \"phone_en\" : \"09-2222666\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"7:30:00 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة الشعبية\", \"serviceName_en\" : \"Shabiya Police Station\", \"longitude\" : \"54.377956\", \"latitude\" : \"24.482625\", \"address_en\" : \"Abu Dhabi - Bani Yas Street\" , \"address_ar\" : \"أبوظبي - طريق الميناء، شارع رقم 20\", \"phone_ar\" : \"5129955-02\", \"phone_en\" : \"02-5129955\", \"email\" : \"customerservice@adpolice.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة المدينة\", \"serviceName_en\" : \"Al Madina Police Station\", \"longitude\" : \" 54.374173\", \"latitude\" : \"24.518774\", \"address_en\" : \"Abu Dhabi - Port Road, Street Number 20\" , \"address_ar\" : \"أبوظبي - شارع بني ياس\", \"phone_ar\" : \"5126161-02\", \"phone_en\" : \"02-5126161\", \"email\" : \"customerservice@adpolice.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة الخالدية\", \"serviceName_en\" : \"Khalidiya Police Station\", \"longitude\" : \" 54.359294\", \"latitude\" : \"24.461221\", \"address_en\" : \"Abu Dhabi - Hazza Bin Zayed Street\" , \"address_ar\" : \"أبوظبي - شارع هزاع بن زايد \", \"phone_ar\" : \"4461461-02\", \"phone_en\" : \"02-4461461\", \"email\" : \"customerservice@adpolice.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة بني ياس\", \"serviceName_en\" : \"Bani Yas Police Station\", \"longitude\" : \"54.610514\", \"latitude\" : \"24.314171\", \"address_en\" : \"Abu Dhabi - Bani Yas - Bani Yas East, Street Number 6\" , \"address_ar\" : \"أبوظبي - بني ياس - بني ياس شرق، شارع رقم 6\", \"phone_ar\" : \"5131111-02\", \"phone_en\" : \"02-5131111\", \"email\" : \"customerservice@adpolice.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة خليفة\", \"serviceName_en\" : \"Khalifa Police Station\", \"longitude\" : \"54.581277\", \"latitude\" : \"24.434454\", \"address_en\" : \"Abu Dhabi - Khalifa City - Khalifa City A, Street Number 3\" , \"address_ar\" : \"مدينة خليفة - أبوظبي - مدينة خليفة أ ، شارع رقم 3\", \"phone_ar\" : \"5088888-02\", \"phone_en\" : \"02-5088888\", \"email\" : \"customerservice@adpolice.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة مدينة زايد\", \"serviceName_en\" : \"Madinat Zayed Police Station\", \"longitude\" : \" 53.698459\", \"latitude\" : \"23.681853\", \"address_en\" : \"Abu Dhabi - Madinat Zayed - E45\" , \"address_ar\" : \" E45 - أبوظبي - مدينة زايد\", \"phone_ar\" : \"8081000-02\", \"phone_en\" : \"02-8081000\", \"email\" : \"customerservice@adpolice.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة مصفح\", \"serviceName_en\" : \"Musaffah Police Station\", \"longitude\" : \"54.52583\", \"latitude\" : \"24.339062\", \"address_en\" : \"Abu Dhabi - Musaffah - ICAD 1, Street Number 18\" , \"address_ar\" : \"أبوظبي - مصفح - ايكاد 1 ، شارع رقم 18\", \"phone_ar\" : \"5125020-02\", \"phone_en\" : \"02-5125020\", \"email\" : \"customerservice@adpolice.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة الرحبة\", \"serviceName_en\" : \"Rahba Police Station\", \"longitude\" : \"54.743475\", \"latitude\" : \"24.657256\", \"address_en\" : \"Abu Dhabi - Rahba - Street Number 27\" , \"address_ar\" : \"أبوظبي - الرحبه - شارع رقم 27\", \"phone_ar\" : \"5065555-02\", \"phone_en\" : \"02-5065555\", \"email\" : \"customerservice@adpolice.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"3\",\"serviceType\": \"police\", \"serviceName_ar\" :  \"مركز شرطة الغرب\", \"serviceName_en\" : \"Al Gharb Police Station\", \"longitude\" : \"55.393739\", \"latitude\" : \"25.352966\", \"address_en\" : \"Sharjah - Al Gharb - Ibrahim Mohammed Al Madfa Street\" , \"address_ar\" : \"الشارقة - الغرب - شارع إبراهيم محمد المدفع\", \"phone_ar\" : \"5625555-06\", \"phone_en\" : \"06-5625555\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"3\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة البحيرة\", \"serviceName_en\" : \"Buhairah\u00a0Police\u00a0Station\", \"longitude\" : \"55.381997\", \"latitude\" : \"25.322998\", \"address_en\" : \"Sharjah - Al Majaz 2 - Al Entifada Street\" , \"address_ar\" : \"الشارقة - المجاز 2 - شارع الانتفاضة\", \"phone_ar\" : \"5564555-06\", \"phone_en\" : \"06-5564555\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"3\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة الحيره\", \"serviceName_en\" : \"Al\u00a0Hira\u00a0Police\u00a0Station\", \"longitude\" : \" 55.414337\", \"latitude\" : \"25.387140\", \"address_en\" : \"Sharjah - Al Hira - Sheikh Mohammed Bin Saqr Al Qasimi\" , \"address_ar\" : \"الشارقة - الحيرة - شارع الشيخ محمد بن صقر القاسمي\", \"phone_ar\" : \"5241555-06\", \"phone_en\" : \"06-5241555\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"3\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة الصناعية \", \"serviceName_en\" : \"Industrial Area Police Station\", \"longitude\" : \"55.428206\", \"latitude\" : \"25.302450\", \"address_en\" : \"Sharjah - Industrial Area - Maliha Road\" , \"address_ar\" : \"الشارقة - الصناعية - شارع مليحة \", \"phone_ar\" : \"5138888-06\", \"phone_en\" : \"06-5138888\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"3\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة كلباء\", \"serviceName_en\" : \"Kalba Police Station\", \"longitude\" : \"56.358646\", \"latitude\" : \"25.067488\", \"address_en\" : \"Sharjah - Kalba - Klaba Cornich - E99\" , \"address_ar\" : \"الشارقة - كلباء - كورنيش كلباء - E99\", \"phone_ar\" : \"2778444-09\", \"phone_en\" : \"09-2778444\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"3\",\"serviceType\": \"police\", \"serviceName_ar\" : \"ادارة المباحث - الشارقة\", \"serviceName_en\" : \"Detective Department (Sharjah)\", \"longitude\" : \"55.399558\", \"latitude\" : \"25.363141\", \"address_en\" : \"Sharjah - Maysaloon - Al Zahra Street\" , \"address_ar\" : \"الشارقة - ميسلون - شارع الزهراء\", \"phone_ar\" : \"5943210-06\", \"phone_en\" : \"06-5943210\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"3\",\"serviceType\": \"police\", \"serviceName_ar\" : \"ادارة المؤسسة العقابية والاصلاحية - الشارقة\", \"serviceName_en\" : \"Department of Penal and Correctional Institution (Sharjah)\", \"longitude\" : \"55.449671\", \"latitude\" : \"25.355386\", \"address_en\" : \"Sharjah - Al Ramtha - Abdullah Salim Al Sabah Street\" , \"address_ar\" : \"الشارقة - الرمثا - شارع عبدالله سالم الصباح\", \"phone_ar\" : \"5989999-06\", \"phone_en\" : \"06-5989999\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"4\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة المدينة الشامل\", \"serviceName_en\" : \"Al Madina Police Station (Ajman)\", \"longitude\" : \"55.446415\", \"latitude\" : \"25.409144\", \"address_en\" : \"Ajman - Bader Street\" , \"address_ar\" : \"عجمان - شارع بدر\", \"phone_ar\" : \"7034805-06\", \"phone_en\" : \"06-7034805\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"4\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة الحميدية الشامل\", \"serviceName_en\" : \"Al Hamidiyah Police Station\", \"longitude\" : \"55.524475\", \"latitude\" : \"25.394586\", \"address_en\" : \"Ajman - Hamidiyah -  Sheikh Maktom Bin Rashed Street\" , \"address_ar\" : \"عجمان - الحميدية - شارع الشيخ مكتوم بن راشد\", \"phone_ar\" : \"7034723-06\", \"phone_en\" : \"06-7034723\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"4\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة النعيمية الشامل \", \"serviceName_en\" : \"Al Nuaimiya Police Station\", \"longitude\" : \"55.450391\", \"latitude\" : \"25.384125\", \"address_en\" : \"Ajman - Nuaimiya - Osama Bin Zayd Street\" , \"address_ar\" : \"عجمان - النعيمية - شارع أسامة بن زيد\", \"phone_ar\" : \"7465888-06\", \"phone_en\" : \"06-7465888\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\"},\n" +
                    "    {\"stateCode\":\"4\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة مصفوت الشامل \", \"serviceName_en\" : \"Masfot Police Station\", \"longitude\" : \"56.094783\", \"latitude\" : \"24.818623\", \"address_en\" : \"Ajman - Masfot\" , \"address_ar\" : \"عجمان - مصفوت\", \"phone_ar\" : \"8523666-04\", \"phone_en\" : \"04-8523666\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"4\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة المنامة الشامل\", \"serviceName_en\" : \"Al Manama Police Station\", \"longitude\" : \"56.008088\", \"latitude\" : \"25.323514\", \"address_en\" : \"Ajman - Al Manama - Al Manama E18\" , \"address_ar\" : \"عجمان - المنامة - المنامة E18\", \"phone_ar\" : \"8827000-06\", \"phone_en\" : \"06-8827000\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"4\",\"serviceType\": \"police\", \"serviceName_ar\" : \"ادارة المباحث- عجمان\", \"serviceName_en\" : \"Detective Department (Ajman)\", \"longitude\" : \"55.477017\", \"latitude\" : \"25.401302\", \"address_en\" : \"Ajman - Sheikh Zayed Street\" , \"address_ar\" : \"عجمان - شارع الشيخ زايد\", \"phone_ar\" : \"7401616-06\", \"phone_en\" : \"06-7401616\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"4\",\"serviceType\": \"police\", \"serviceName_ar\" : \"ادارة المؤسسة العقابية والاصلاحية - عجمان\", \"serviceName_en\" : \"Department of Penal and Correctional Institution (Ajman)\", \"longitude\" : \" 55.541746\", \"latitude\" : \"25.437449\", \"address_en\" : \"Ajman - Jeddah Street\" , \"address_ar\" : \"عجمان - شارع جدة\", \"phone_ar\" : \"7480222-06\", \"phone_en\" : \"06-7480222\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"5\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة المدينة الشامل\", \"serviceName_en\" : \"Al Madina Police Station - Umm Al Quwain\", \"longitude\" : \"55.550197\", \"latitude\" : \"25.560663\", \"address_en\" : \"Umm Al Quwain - Abu Baker Al Sadeeq Road\" , \"address_ar\" : \"أم القيوين - شارع أبو بكر الصديق\", \"phone_ar\" : \"7062000-06\", \"phone_en\" : \"06-7062000\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"5\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة السلمة\", \"serviceName_en\" : \"Al Salamah Police Station\", \"longitude\" : \"55.577750\", \"latitude\" : \"25.500352\", \"address_en\" : \"Umm Al Quwain - Al Salamah - Sheikh Zayed Street\" , \"address_ar\" : \"أم القيوين - شارع الشيخ زايد\", \"phone_ar\" : \"7671133-06\", \"phone_en\" : \"06-7671133\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"5\",\"serviceType\": \"police\", \"serviceName_ar\" : \"ادارة المباحث - ام القيوين\", \"serviceName_en\" : \"Detective Department - Umm Al Quwain\", \"longitude\" : \"55.565258\", \"latitude\" : \"25.577208\", \"address_en\" : \"Umm Al Quwain - Sheik Ahmed Bin Rashid Al Moalla Road\" , \"address_ar\" : \"أام القيوين - شارع الشيخ أحمد بن راشد المعلا\", \"phone_ar\" : \"7062323-06\", \"phone_en\" : \"06-7062323\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"5\",\"serviceType\": \"police\", \"serviceName_ar\" : \"ادارة المؤسسة العقابية والاصلاحية - ام القيوين\", \"serviceName_en\" : \"Department of Penal and Correctional Institution - Umm Al Quwain\", \"longitude\" : \"55.564221\", \"latitude\" : \"25.585059\", \"address_en\" : \"Umm Al Quwain - Sheik Ahmed Bin Rashid Al Moalla Road\" , \"address_ar\" : \"ام القيوين - شارع الشيخ أحمد بن راشد المعلا\", \"phone_ar\" : \"7650650-06\", \"phone_en\" : \"06-7650650\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"6\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة المعمورة\", \"serviceName_en\" : \"Al Maamorah Police Station\", \"longitude\" : \"55.962526\", \"latitude\" : \"25.798225\", \"address_en\" : \"Ras Al Khaimah - Al Jazah Road\" , \"address_ar\" : \"راس الخيمة - المعمورة - شارع الجازه\", \"phone_ar\" : \"2283300-07\", \"phone_en\" : \"07-2283300\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"6\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة الرمس\", \"serviceName_en\" : \"Al Rams Police Station\", \"longitude\" : \"56.024265\", \"latitude\" : \"25.872464\", \"address_en\" : \"Ras Al Khaimah - Al Rams - Al Rams Road\" , \"address_ar\" : \"راس الخيمة - الرمس - شارع الرمس\", \"phone_ar\" : \"2662246-07\", \"phone_en\" : \"07-2662246\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"6\",\"serviceType\": \"police\", \"serviceName_ar\" : \"ادارة المباحث -  راس الخيمة\", \"serviceName_en\" : \"Detective Department - Ras Al Khaimah\", \"longitude\" : \"55.895083\", \"latitude\" : \"25.738994\", \"address_en\" : \"Ras Al Khaimah - E11\" , \"address_ar\" : \"راس الخيمة - E11\", \"phone_ar\" : \"2053371-07\", \"phone_en\" : \"07-2053371\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"6\",\"serviceType\": \"police\", \"serviceName_ar\" : \"ادارة المؤسسة العقابية والاصلاحية - راس الخيمة\", \"serviceName_en\" : \"Department of Penal and Correctional Institution - Ras Al Khaimah\", \"longitude\" : \"56.007041\", \"latitude\" : \"25.748022\", \"address_en\" : \"Ras Al Khaimah - E18\" , \"address_ar\" : \"راس الخيمة - E18\", \"phone_ar\" : \"2221133-07\", \"phone_en\" : \"07-2221133\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"7\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة دبا الفجيرة\", \"serviceName_en\" : \"Deba Al Fujairah Police Station\", \"longitude\" : \"56.275915\", \"latitude\" : \"25.592774\", \"address_en\" : \"Fujairah - Deba - E89\" , \"address_ar\" : \"الفجيرة - دبا - E89\", \"phone_ar\" : \"2441100-09\", \"phone_en\" : \"09-2441100\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"7\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة المدينة\", \"serviceName_en\" : \"Al Madina Police Station - Fujairah\", \"longitude\" : \"56.347438\", \"latitude\" : \"25.120880\", \"address_en\" : \"Fujairah - E89\" , \"address_ar\" : \"الفجيرة - E89\", \"phone_ar\" : \"2233322-09\", \"phone_en\" : \"09-2233322\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"7\",\"serviceType\": \"police\", \"serviceName_ar\" : \"مركز شرطة مسافي\", \"serviceName_en\" : \"Masafi Police Station\", \"longitude\" : \"56.172940\", \"latitude\" : \"25.335827\", \"address_en\" : \"Fujairah - Masafi - Dibba - Masafi Road\" , \"address_ar\" : \"الفجيرة - مسافي - طريق دبا - مسافي\", \"phone_ar\" : \"2564332-09\", \"phone_en\" : \"09-2564332\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"7\",\"serviceType\": \"police\", \"serviceName_ar\" : \"ادارة المباحث -  الفجيرة\", \"serviceName_en\" : \"Detective Department - Ras Al Khaimah\", \"longitude\" : \"56.304650\", \"latitude\" : \"25.123699\", \"address_en\" : \"Fujairah - Sheikh Khalifa Bin Zayed Road\" , \"address_ar\" : \"الفجيرة - شارع الشيخ خليفة بن زايد\", \"phone_ar\" : \"2025999-09\", \"phone_en\" : \"09-2025999\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"7\",\"serviceType\": \"police\", \"serviceName_ar\" : \"ادارة المؤسسة العقابية والاصلاحية - الفجيرة\", \"serviceName_en\" : \"Department of Penal and Correctional Institution - Ras Al Khaimah\", \"longitude\" : \"56.304734\", \"latitude\" : \"25.125291\", \"address_en\" : \"Fujairah - Sheikh Khalifa Bin Zayed Road\" , \"address_ar\" : \"الفجيرة - شارع الشيخ خليفة بن زايد\", \"phone_ar\" : \"2051378-09\", \"phone_en\" : \"09-2051378\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"residency\", \"serviceName_ar\" : \"مركز خدمات الجنسية والإقامة - العي\", \"serviceName_en\" : \"Naturalisation and Residency Services Cetner - Al Ain\", \"longitude\" : \"55.731813\", \"latitude\" : \"24.416517\", \"address_en\" : \"Abu Dhabi - Al Ain - Hamdan Bin Mohammad Street\" , \"address_ar\" : \"أبوظبي - العين - شارع حمدان بن محمد\", \"phone_ar\" : \"3762555-03\", \"phone_en\" : \"03-3762555\", \"email\" : \"pr@adnrd.ae \", \"timings_en\" : \"07:30 AM - 08:00 PM\", \"timings_ar\" : \"من 07:30 إلى 20:00\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"residency\", \"serviceName_ar\" : \"مركز خدمات الجنسية والإقامة - ابوظبي\", \"serviceName_en\" : \"Naturalisation and Residency Services Cetner - Abu Dhabi\", \"longitude\" : \"54.389699\", \"latitude\" : \"24.446140\", \"address_en\" : \"Abu Dhabi - Al Meshrif - Saeed Bin Tahnoon Street\" , \"address_ar\" : \"أبوظبي - المشرف - شارع سعيد بن طحنون\", \"phone_ar\" : \"4462244-02\", \"phone_en\" : \"02-4462244\", \"email\" : \"pr@adnrd.ae\", \"timings_en\" : \"07:30 AM - 08:00 PM\", \"timings_ar\" : \"من 07:30 إلى 20:00\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"residency\", \"serviceName_ar\" : \"مركز خدمات الجنسية والإقامة - الغربي\", \"serviceName_en\" : \"Naturalisation and Residency Services Cetner - Western Region\", \"longitude\" : \"53.699943\", \"latitude\" : \"23.676113\", \"address_en\" : \"Abu Dhabi - Western Region - Madinat Zayed\" , \"address_ar\" : \"أبوظبي - المنطقة الغربية - مدينة زايد\", \"phone_ar\" : \"8846815-02\", \"phone_en\" : \"02-8846815\", \"email\" : \"pr@adnrd.ae\", \"timings_en\" : \"07:30 AM - 08:00 PM\", \"timings_ar\" : \"من 07:30 إلى 20:00\"},\n" +
                    "    {\"stateCode\":\"2\",\"serviceType\": \"residency\", \"serviceName_ar\" : \"مركز خدمات الجنسية والإقامة - دبي\", \"serviceName_en\" : \"Naturalisation and Residency Services Cetner - Dubai\", \"longitude\" : \"55.290784\", \"latitude\" : \"25.234164\", \"address_en\" : \"Dubai - Al Jaffliya - Street Number 36\" , \"address_ar\" : \"دبي - الجافلية - شارع رقم 36\", \"phone_ar\" : \"8005111\", \"phone_en\" : \"8005111\", \"email\" : \"amer@dnrd.ae\", \"timings_en\" : \"07:30 AM - 08:00 PM\", \"timings_ar\" : \"من 07:30 إلى 20:00\"},\n" +
                    "    {\"stateCode\":\"3\",\"serviceType\": \"residency\", \"serviceName_ar\" : \"مركز خدمات الجنسية والاقامة - الشارقة\", \"serviceName_en\" : \"Naturalisation and Residency Services Cetner - Sharjah\", \"longitude\" : \"55.395628\", \"latitude\" : \"25.344727\", \"address_en\" : \"Sharjah - Al Estiqlal Street\" , \"address_ar\" : \"الشارقة - شارع الاستقلال\", \"phone_ar\" : \"5979999-06\", \"phone_en\" : \"06-5979999\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 08:00 PM\", \"timings_ar\" : \"من 07:30 إلى 20:00\"},\n" +
                    "    {\"stateCode\":\"3\",\"serviceType\": \"residency\", \"serviceName_ar\" : \"مركز خدمات الجنسية والاقامة - المنطقة الشرقية\", \"serviceName_en\" : \"Naturalisation and Residency Services Cetner - Eastern Region\", \"longitude\" : \"55.395628\", \"latitude\" : \"25.372954\", \"address_en\" : \"Sharjah - Kalba - Khorfakkan\" , \"address_ar\" : \"الشارقة - كلباء - خورفكان\", \"phone_ar\" : \"5979999-06\", \"phone_en\" : \"06-5979999\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 08:00 PM\", \"timings_ar\" : \"من 07:30 إلى 20:00\"},\n" +
                    "    {\"stateCode\":\"4\",\"serviceType\": \"residency\", \"serviceName_ar\" : \"مركز خدمات الجنسية والاقامة -عجمان\", \"serviceName_en\" : \"Naturalisation and Residency Services Cetner - Ajman\", \"longitude\" : \"55.506904\", \"latitude\" : \"25.407488\", \"address_en\" : \"Ajman - Sheikh Rashid Bin Humaid 1st Street\" , \"address_ar\" : \"عجمان  - شارع الشيخ راشد بن حميد الأول\", \"phone_ar\" : \"7434444-06\", \"phone_en\" : \"06-7434444\", \"email\" : \"info@ajnrd.com\", \"timings_en\" : \"07:30 AM - 08:00 PM\", \"timings_ar\" : \"من 07:30 إلى 20:00\"},\n" +
                    "    {\"stateCode\":\"5\",\"serviceType\": \"residency\", \"serviceName_ar\" : \"مركز خدمات الجنسية والاقامة -ام القيوين\", \"serviceName_en\" : \"Naturalisation and Residency Services Cetner - Umm Al Quwain\", \"longitude\" : \"55.556661\", \"latitude\" : \" 25.563409\", \"address_en\" : \"Umm Al Quwain - Abu Bakar Al Sadeeq Road\" , \"address_ar\" : \"ام القيوين - شارع أبوبكر الصديق\", \"phone_ar\" : \"7663300-06\", \"phone_en\" : \"06-7663300\", \"email\" : \"drfauaq@drfauaq.com\", \"timings_en\" : \"07:30 AM - 08:00 PM\", \"timings_ar\" : \"من 07:30 إلى 20:00\"},\n" +
                    "    {\"stateCode\":\"6\",\"serviceType\": \"residency\", \"serviceName_ar\" : \"مركز خدمات الجنسية والاقامة -راس الخيمة\", \"serviceName_en\" : \"Naturalisation and Residency Services Cetner - Ras Al Khaimah\", \"longitude\" : \"55.972542\", \"latitude\" : \"25.803123\", \"address_en\" : \"Ras Al Khaimah  - Al Maamorah - Al Mamourah Road\" , \"address_ar\" : \"رأس الخيمة - المعمورة - شارع المعمورة\", \"phone_ar\" : \"2055000-07\", \"phone_en\" : \"07-2055000\", \"email\" : \"rakgdrf@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 08:00 PM\", \"timings_ar\" : \"من 07:30 إلى 20:00\"},\n" +
                    "    {\"stateCode\":\"7\",\"serviceType\": \"residency\", \"serviceName_ar\" : \"مركز خدمات الجنسية والاقامة -الفجيرة\", \"serviceName_en\" : \"Naturalisation and Residency Services Cetner - Fujairah\", \"longitude\" : \"56.335299\", \"latitude\" : \"25.120184\", \"address_en\" : \"Fujairah - Airport Road\" , \"address_ar\" : \"الفجيرة - شارع المطار\", \"phone_ar\" : \"2222727-09\", \"phone_en\" : \"09-2222727\", \"email\" : \"fnrd@emirates.net.ae\", \"timings_en\" : \"07:30 AM - 08:00 PM\", \"timings_ar\" : \"من 07:30 إلى 20:00\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"civil\", \"serviceName_ar\" : \"مركز خدمات الحماية المدنية والسلامة - ابوظبي\", \"serviceName_en\" : \"Civil Protection and Safety Services Center - Abu Dhabi\", \"longitude\" : \"54.379769\", \"latitude\" : \"24.481030\", \"address_en\" : \"Abu Dhabi - Bani Yas Street\" , \"address_ar\" : \"أبوظبي - شارع بني ياس\", \"phone_ar\" : \"4194000-02\", \"phone_en\" : \"02-4194000\", \"email\" : \"adcd@adcd.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"civil\", \"serviceName_ar\" : \"مركز خدمات الحماية المدنية والسلامة - مصفح\", \"serviceName_en\" : \"Civil Protection and Safety Services Center - Mussafah\", \"longitude\" : \"54.503494\", \"latitude\" : \"24.346798\", \"address_en\" : \"Abu Dhabi - Street 16\" , \"address_ar\" : \"أبوظبي - شارع 16\", \"phone_ar\" : \"5511563-02\", \"phone_en\" : \"02-5511563\", \"email\" : \"adcd@adcd.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"civil\", \"serviceName_ar\" : \"مركز خدمات الحماية المدنية والسلامة - العين\", \"serviceName_en\" : \"Civil Protection and Safety Services Center - Ain Al\", \"longitude\" : \"55.750446\", \"latitude\" : \"24.233654\", \"address_en\" : \"Abu Dhabi - Shakhboot Bin Sultan Street\" , \"address_ar\" : \"أبوظبي - شارع شخبوط بن سلطان\", \"phone_ar\" : \"7049000-03\", \"phone_en\" : \"03-7049000\", \"email\" : \"adcd@adcd.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"1\",\"serviceType\": \"civil\", \"serviceName_ar\" : \"مركز خدمات الحماية المدنية والسلامة - الغربية\", \"serviceName_en\" : \"Civil Protection and Safety Services Center - Western Region\", \"longitude\" : \"53.705787\", \"latitude\" : \"23.652905\", \"address_en\" : \"Abu Dhabi - Madinat Zayed\" , \"address_ar\" : \"أبوظبي - مدينة زايد\", \"phone_ar\" : \"8844004-02\", \"phone_en\" : \"02-8844004\", \"email\" : \"adcd@adcd.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"2\",\"serviceType\": \"civil\", \"serviceName_ar\" : \"مركز خدمات الحماية المدنية والسلامة - دبي\", \"serviceName_en\" : \"Civil Protection and Safety Services Center - Dubai\", \"longitude\" : \"55.389514\", \"latitude\" : \"25.263606\", \"address_en\" : \"Dubai - Beirut Street\" , \"address_ar\" : \"دبي - شارع بيروت\", \"phone_ar\" : \"2611111-04\", \"phone_en\" : \"04-2611111\", \"email\" : \"info@dcd.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"3\",\"serviceType\": \"civil\", \"serviceName_ar\" : \"مركز خدمات الحماية المدنية والسلامة - الشارقة\", \"serviceName_en\" : \"Civil Protection and Safety Services Center (Sharjah)\", \"longitude\" : \"55.401211\", \"latitude\" : \"25.366541\", \"address_en\" : \"Sharjah - Al Qasimi Street\" , \"address_ar\" : \"الشارقة - شارع القاسمي\", \"phone_ar\" : \"5163333-06\", \"phone_en\" : \"06-5163333\", \"email\" : \"info@dcd.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"3\",\"serviceType\": \"civil\", \"serviceName_ar\" : \"مركز خدمات الحماية المدنية والسلامة - المنطقة الشرقية\", \"serviceName_en\" : \"Civil Protection and Safety Services Center - Eastern Region\", \"longitude\" : \"56.347089\", \"latitude\" : \"25.333984\", \"address_en\" : \"Sharjah - Khorfakkan\" , \"address_ar\" : \"الشارقة - خورفكان\", \"phone_ar\" : \"2385040-09\", \"phone_en\" : \"09-2385040\", \"email\" : \"info@dcd.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"4\",\"serviceType\": \"civil\", \"serviceName_ar\" : \"مركز خدمات الحماية المدنية والسلامة - عجمان\", \"serviceName_en\" : \"Civil Protection and Safety Services Center (Ajman)\", \"longitude\" : \"55.471541\", \"latitude\" : \"25.392764\", \"address_en\" : \"Ajman - Al Hamidiah Bridge\" , \"address_ar\" : \"عجمان - جسر الحميدية\", \"phone_ar\" : \"7035500-06\", \"phone_en\" : \"06-7035500\", \"email\" : \"info@dcd.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"5\",\"serviceType\": \"civil\", \"serviceName_ar\" : \"مركز خدمات الحماية المدنية والسلامة - أم القيوين\", \"serviceName_en\" : \"Civil Protection and Safety Services Center - Umm Al Quwain\", \"longitude\" : \"55.592140\", \"latitude\" : \"25.511130\", \"address_en\" : \"Umm Al Quwain - E11\" , \"address_ar\" : \"أم القيوين - E11\", \"phone_ar\" : \"7067100-06\", \"phone_en\" : \"06-7067100\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"6\",\"serviceType\": \"civil\", \"serviceName_ar\" : \"مركز خدمات الحماية المدنية والسلامة - راس الخيمة\", \"serviceName_en\" : \"Civil Protection and Safety Services Center - Ras Al Khaimah\", \"longitude\" : \"55.962196\", \"latitude\" : \"25.787707\", \"address_en\" : \"Ras Al Khaimah - Al Hisn Road\" , \"address_ar\" : \"راس الخيمة - شارع الحصن\", \"phone_ar\" : \"2288899-07\", \"phone_en\" : \"07-2288899\", \"email\" : \"rak997@emirates.net.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"7\",\"serviceType\": \"civil\", \"serviceName_ar\" : \"مركز خدمات الحماية المدنية والسلامة - الفجيرة\", \"serviceName_en\" : \"Civil Protection and Safety Services Center - Fujairah\", \"longitude\" : \"56.339590\", \"latitude\" : \"25.151685\", \"address_en\" : \"Fujairah - Al Qasar Road\" , \"address_ar\" : \"الفجيرة - شارع القصر\", \"phone_ar\" : \"2228884-09\", \"phone_en\" : \"09-2228884\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"},\n" +
                    "    {\"stateCode\":\"7\",\"serviceType\": \"civil\", \"serviceName_ar\" : \"مركز خدمات الحماية المدنية والسلامة - المناطق الشمالية\", \"serviceName_en\" : \"Center of Civil Protection and Safety - Northern Areas\", \"longitude\" : \"56.280381\", \"latitude\" : \"25.597006\", \"address_en\" : \"Fujairah - E99\" , \"address_ar\" : \"الفجيرة - E99\", \"phone_ar\" : \"2441999-09\", \"phone_en\" : \"09-2441999\", \"email\" : \"customer.dep@moi.gov.ae\", \"timings_en\" : \"07:30 AM - 02:30 PM\", \"timings_ar\" : \"من 07:30 إلى 14:30\"}\n" +
                    "]";

            // Gson binds JSON keys to ServiceCenterModel fields by name. A key absent from an
            // object, such as the missing timings_ar, leaves that field unset by Gson. Malformed
            // text throws while parsing, before the lists are replaced, so the previous lists
            // survive a parse failure.
            Gson gson = new Gson();

            // Parsing into an array keeps source order, so inside each list below the centers
            // appear in the order written above, grouped by stateCode as the text groups them.
            ServiceCenterModel[] models = gson.fromJson(serviceList, ServiceCenterModel[].class);
            // New lists are assigned before the loop starts, so an exception inside the loop
            // leaves them partly filled; the earlier contents are not restored.
            policeServiceCenters = new ArrayList<>();
            trafficServiceCenters = new ArrayList<>();
            civilServiceCenters = new ArrayList<>();
            residencyServiceCenters = new ArrayList<>();


            // Each model goes into exactly one list or none. For example, the first object has
            // serviceType "traffic" and lands in trafficServiceCenters. The six traffic objects
            // give one traffic center each for stateCode 1, 3, 4, 5, 6 and 7.
            for (ServiceCenterModel model : models) {

                // The value is whatever Gson read for serviceType, and nothing trims or lowercases
                // it first.
                String s = model.getServiceType();

                // Matching is exact and case-sensitive: "Traffic" or any unknown value matches no
                // case and that center is silently dropped. A null serviceType makes the String
                // switch throw NullPointerException, which ends the loop and is printed by the
                // catch below.
                switch (s) {

                    case "traffic":
                        trafficServiceCenters.add(model);
                        break;

                    case "police":
                        policeServiceCenters.add(model);
                        break;


                    // Residency and civil centers are sorted in the same way as the first two; the
                    // order of the cases has no effect, because each case ends with break.
                    case "residency":
                        residencyServiceCenters.add(model);
                        break;

                    case "civil":
                        civilServiceCenters.add(model);
                        break;
                }
            }
        } catch (Exception e) {
            // Catches every Exception, including runtime errors from Gson and from the switch, so
            // the method never throws; the only sign of failure is the printed stack trace.
            e.printStackTrace();
        }
    }


    /**
     * Builds TrafficFinesModel rows from the embedded ticket response. The result is null when
     * isSuccessful is false, or when parsing fails before the list is created. Once the list
     * exists, a later failure returns the rows built so far. Each call parses the text again and
     * returns a new list, so callers may change it without affecting other callers.
     */
    public static ArrayList<TrafficFinesModel> getTrafficFineList() {
        ArrayList<TrafficFinesModel> trafficFinesList = null;

        try {
            // The response holds one TicketMaterial object inside MaterialsList for each ticket
            // and wraps each ticket's identity in a TicketID object; only some of these keys are
            // read below. Amounts and points are quoted strings, and every ticket here has the
            // same material code and amount.
            JSONObject obj = new JSONObject("{\n" +
                    "  \"isSuccessful\": true,\n" +
                    "  \"GetTicketsResult\": [\n" +
                    "    {\n" +
                    "      \"BlackPoints\": \"0\",\n" +
                    "      \"MaterialsList\": {\n" +
                    "        \"TicketMaterial\": {\n" +
                    "          \"MaterialAmount\": \"700\",\n" +
                    "          \"MaterialEnglishDesc\": \"Exceeding speed, less than 40 km above the prescribed limit (new)\",\n" +
                    "          \"AmountAfterDiscount\": \"700\",\n" +
                    "          \"MaterialArabicDesc\": \"تجاوز الحد الأقصى للسرعة المقررة بما لايزيد عن 40 كم/ ساعة (جديد)\",\n" +
                    "          \"MaterialCode\": \"784\",\n" +
                    "          \"DiscountRate\": \"0\"\n" +
                    "        }\n" +
                    "      },\n" +
                    "      \"TicketTime\": \"2016-08-08T13:38:56\",\n" +
                    "      \"IsWebPayable\": \"false\",\n" +
                    "      \"VehicleOwnerTcfNo\": \"1140025046\",\n" +
                    "      \"TotalAmount\": \"700\",\n" +
                    "      \"DriverTcfNo\": \"1140025046\",\n" +
                    "      \"DiscountRate\": \"0\",\n" +
                    "      \"LocationDescAr\": \"ابوظبي-جسر معسكر آل نهيان-شارع الشرقي (المرور) (4)\",\n" +
                    "      \"LateCharges\": \"0\",\n" +
                    "      \"TicketID\": {\n" +
                    "        \"IsExternalTicket\": \"false\",\n" +
                    "        \"TicketSourceCode\": \"1\",\n" +
                    "        \"TicketYear\": \"2013\",\n" +
                    "        \"TicketNo\": \"6131151261\",\n" +
                    "        \"TicketDate\": \"2016-08-08T13:38:56\"\n" +
                    "      },\n" +
                    "      \"TotalAmountAfterDiscount\": \"700\",\n" +
                    "      \"LocationDescEn\": \"ABU DHABI\",\n" +
                    "      \"TicketType\": \"A\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"BlackPoints\": \"0\",\n" +
                    "      \"MaterialsList\": {\n" +
                    "        \"TicketMaterial\": {\n" +
                    "          \"MaterialAmount\": \"700\",\n" +
                    "          \"MaterialEnglishDesc\": \"Exceeding speed, less than 40 km above the prescribed limit (new)\",\n" +
                    "          \"AmountAfterDiscount\": \"700\",\n" +
                    "          \"MaterialArabicDesc\": \"تجاوز الحد الأقصى للسرعة المقررة بما لايزيد عن 40 كم/ ساعة (جديد)\",\n" +
                    "          \"MaterialCode\": \"784\",\n" +
                    "          \"DiscountRate\": \"0\"\n" +
                    "        }\n" +
                    "      },\n" +
                    "      \"TicketTime\": \"2016-11-16T13:38:56\",\n" +
                    "      \"IsWebPayable\": \"false\",\n" +
                    "      \"VehicleOwnerTcfNo\": \"1140025046\",\n" +
                    "      \"TotalAmount\": \"700\",\n" +
                    "      \"DriverTcfNo\": \"1140025046\",\n" +
                    "      \"DiscountRate\": \"0\",\n" +
                    "      \"LocationDescAr\": \"ابوظبي-جسر الشيخ زايد - شارع الشيخ زايد\",\n" +
                    "      \"LateCharges\": \"0\",\n" +
                    "      \"TicketID\": {\n" +
                    "        \"IsExternalTicket\": \"false\",\n" +
                    "        \"TicketSourceCode\": \"1\",\n" +
                    "        \"TicketYear\": \"2013\",\n" +
                    "        \"TicketNo\": \"6130975026\",\n" +
                    "        \"TicketDate\": \"2016-11-16T13:38:56\"\n" +
                    "      },\n" +
                    "      \"TotalAmountAfterDiscount\": \"700\",\n" +
                    "      \"LocationDescEn\": \"ABU DHABI\",\n" +
                    "      \"TicketType\": \"A\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"BlackPoints\": \"0\",\n" +
                    "      \"MaterialsList\": {\n" +
                    "        \"TicketMaterial\": {\n" +
                    "          \"MaterialAmount\": \"700\",\n" +
                    "          \"MaterialEnglishDesc\": \"Exceeding speed, less than 40 km above the prescribed limit (new)\",\n" +
                    "          \"AmountAfterDiscount\": \"700\",\n" +
                    "          \"MaterialArabicDesc\": \"تجاوز الحد الأقصى للسرعة المقررة بما لايزيد عن 40 كم/ ساعة (جديد)\",\n" +
                    "          \"MaterialCode\": \"784\",\n" +
                    "          \"DiscountRate\": \"0\"\n" +
                    "        }\n" +
                    "      },\n" +
                    "      \"TicketTime\": \"2017-05-25T13:38:29\",\n" +
                    "      \"IsWebPayable\": \"false\",\n" +
                    "      \"VehicleOwnerTcfNo\": \"1140025046\",\n" +
                    "      \"TotalAmount\": \"700\",\n" +
                    "      \"DriverTcfNo\": \"1140025046\",\n" +
                    "      \"DiscountRate\": \"0\",\n" +
                    "      \"LocationDescAr\": \"ابوظبي-جزيرة ياس-شارع ياس1\",\n" +
                    "      \"LateCharges\": \"0\",\n" +
                    "      \"TicketID\": {\n" +
                    "        \"IsExternalTicket\": \"false\",\n" +
                    "        \"TicketSourceCode\": \"1\",\n" +
                    "        \"TicketYear\": \"2013\",\n" +
                    "        \"TicketNo\": \"6130904552\",\n" +
                    "        \"TicketDate\": \"2017-05-25T13:38:29\"\n" +
                    "      },\n" +
                    "      \"TotalAmountAfterDiscount\": \"700\",\n" +
                    "      \"LocationDescEn\": \"ABU DHABI\",\n" +
                    "      \"TicketType\": \"A\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"BlackPoints\": \"0\",\n" +
                    "      \"MaterialsList\": {\n" +
                    "        \"TicketMaterial\": {\n" +
                    "          \"MaterialAmount\": \"700\",\n" +
                    "          \"MaterialEnglishDesc\": \"Exceeding speed, less than 40 km above the prescribed limit (new)\",\n" +
                    "          \"AmountAfterDiscount\": \"700\",\n" +
                    "          \"MaterialArabicDesc\": \"تجاوز الحد الأقصى للسرعة المقررة بما لايزيد عن 40 كم/ ساعة (جديد)\",\n" +
                    "          \"MaterialCode\": \"784\",\n" +
                    "          \"DiscountRate\": \"0\"\n" +
                    "        }\n" +
                    "      },\n" +
                    "      \"TicketTime\": \"2017-05-25T13:38:56\",\n" +
                    "      \"IsWebPayable\": \"false\",\n" +
                    "      \"VehicleOwnerTcfNo\": \"1140025046\",\n" +
                    "      \"TotalAmount\": \"700\",\n" +
                    "      \"DriverTcfNo\": \"1140025046\",\n" +
                    "      \"DiscountRate\": \"0\",\n" +
                    "      \"LocationDescAr\": \"ابوظبي-جسر معسكر آل نهيان-شارع الشرقي (المرور) (4)\",\n" +
                    "      \"LateCharges\": \"0\",\n" +
                    "      \"TicketID\": {\n" +
                    "        \"IsExternalTicket\": \"false\",\n" +
                    "        \"TicketSourceCode\": \"1\",\n" +
                    "        \"TicketYear\": \"2013\",\n" +
                    "        \"TicketNo\": \"6131151265\",\n" +
                    "        \"TicketDate\": \"2017-05-25T13:38:56\"\n" +
                    "      },\n" +
                    "      \"TotalAmountAfterDiscount\": \"700\",\n" +
                    "      \"LocationDescEn\": \"ABU DHABI\",\n" +
                    "      \"TicketType\": \"A\"\n" +
                    "    }\n" +
                    "  ],\n" +
                    "  \"TotalAmount\": 0,\n" +
                    "  \"TotalEncryptedAmount\": null\n" +
                    "}");


            // getBoolean throws JSONException when isSuccessful is missing or not boolean-like,
            // and the catch turns that into a null result. A false value skips parsing, and null
            // is returned as well.
            if (obj.getBoolean("isSuccessful")) {
                JSONArray GetTicketsResult = obj.getJSONArray("GetTicketsResult");
                // The list is created only after success is confirmed. This separates a null
                // result, meaning a failed or unsuccessful response, from an empty list, meaning a
                // successful response with zero tickets.
                trafficFinesList = new ArrayList();
                // Tickets keep array order. With the four tickets above the result has four rows,
                // and a ticket missing a required key ends the loop at that ticket.
                for (int i = 0; i < GetTicketsResult.length(); ++i) {

                    JSONObject object = GetTicketsResult.getJSONObject(i);

                    // getString returns the value as text, coercing numbers if present, and throws
                    // when the key is absent. So BlackPoints, TicketTime, TotalAmountAfterDiscount
                    // and LocationDescEn are required on every ticket; for the first ticket they
                    // give "0", its TicketTime text, "700" and "ABU DHABI".
                    String BlackPoints = object.getString("BlackPoints");
                    String TicketTime = object.getString("TicketTime");
                    // The discounted total is read, not TotalAmount. In this data both read "700"
                    // and DiscountRate is "0", so the two match for every ticket.
                    String TotalAmountAfterDiscount = object.getString("TotalAmountAfterDiscount");

                    // Only the English location is read; LocationDescAr is never used, so the
                    // model has no Arabic location.
                    String locationDescEn = object.getString("LocationDescEn");

                    // TicketMaterial must be a single object. If a response held an array under
                    // that key, getJSONObject would throw and the loop would end at that ticket.
                    JSONObject TicketMaterial = object.getJSONObject("MaterialsList").getJSONObject("TicketMaterial");

                    // Both descriptions are required, so a ticket lacking either one stops parsing
                    // there, and the rows already added are what the caller gets.
                    String MaterialEnglishDesc = TicketMaterial.getString("MaterialEnglishDesc");
                    String MaterialArabicDesc = TicketMaterial.getString("MaterialArabicDesc");

                    // All six arguments are Strings passed by position, so their order must match
                    // the TrafficFinesModel constructor exactly; a swapped pair would still
                    // compile and silently put values in the wrong fields.
                    TrafficFinesModel model = new TrafficFinesModel(BlackPoints, TicketTime, TotalAmountAfterDiscount, locationDescEn, MaterialEnglishDesc, MaterialArabicDesc);
                    trafficFinesList.add(model);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, and the method returns whatever
            // trafficFinesList holds at that moment: null, or the rows added before the failure.
            e.printStackTrace();
        }
        return trafficFinesList;
    }


    /**
     * Same shape as getTrafficFineList, but for the Notification array. The result is null when
     * isSuccessful is false or parsing fails first, a partial list when an item fails midway, and
     * otherwise one NotificationModel per element in array order. Nothing sorts the list by
     * notificationDate.
     */
    public static ArrayList<NotificationModel> getNotificationList() {
        ArrayList<NotificationModel> notificationList = null;

        try {
            // Each notification has language, id, textEnglish, textArabic, a notificationDate with
            // a time-zone offset, and status; every status here is READ. The language key is never
            // read, so each model keeps both texts whatever that value is.
            JSONObject obj = new JSONObject("{\n" +
                    "  \"isSuccessful\": true,\n" +
                    "  \"Notification\": [\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904577\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-02T15:55:59+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904610\",\n" +
                    "      \"textEnglish\": \"Hi English message\",\n" +
                    "      \"textArabic\": \"بنجاح\",\n" +
                    "      \"notificationDate\": \"2017-08-06T11:47:34+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904624\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-08T10:37:06+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904573\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-02T15:53:09+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904597\",\n" +
                    "      \"textEnglish\": \"Guns Acquisittion Request Approved\",\n" +
                    "      \"textArabic\": \"تمت الموافقه النهائيه على ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-03T09:20:14+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904609\",\n" +
                    "      \"textEnglish\": \"Guns Acquisittion Request Approved\",\n" +
                    "      \"textArabic\": \"تمت الموافقه النهائيه على ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-05T18:02:31+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904560\",\n" +
                    "      \"textEnglish\": \"hi en\",\n" +
                    "      \"textArabic\": \"مرحبا\",\n" +
                    "      \"notificationDate\": \"2017-08-02T13:33:43+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904574\",\n" +
                    "      \"textEnglish\": \"Guns acquisition Request Approved\",\n" +
                    "      \"textArabic\": \"تمت الموافقه النهائيه على ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-02T15:53:16+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904576\",\n" +
                    "      \"textEnglish\": \"Guns acquisition Request Approved\",\n" +
                    "      \"textArabic\": \"تمت الموافقه النهائيه على ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-02T15:55:53+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904583\",\n" +
                    "      \"textEnglish\": \"Guns acquisition Request Approved\",\n" +
                    "      \"textArabic\": \"تمت الموافقه النهائيه على ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-02T20:21:47+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904591\",\n" +
                    "      \"textEnglish\": \"Hi English message\",\n" +
                    "      \"textArabic\": \"\\\\xd8\\\\xa7\\\\xd9\\\\x84\\\\xd8\\\\xb1\\\\xd8\\\\xac\\\\xd8\\\\xa7\\\\xd8\\\\xa1\",\n" +
                    "      \"notificationDate\": \"2017-08-03T08:06:50+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904621\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Approved\",\n" +
                    "      \"textArabic\": \"تمت الموافقه النهائيه على ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-08T10:07:24+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904553\",\n" +
                    "      \"textEnglish\": \"Hi English message\",\n" +
                    "      \"textArabic\": \"Hi Arabic Message\",\n" +
                    "      \"notificationDate\": \"2017-08-02T12:54:54+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904584\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-02T20:21:54+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904585\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-02T20:22:20+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904587\",\n" +
                    "      \"textEnglish\": \"Hi English message\",\n" +
                    "      \"textArabic\": \"\\\\u0627\\\\u0644\\\\u0631\\\\u062c\\\\u0627\\\\u0621\",\n" +
                    "      \"notificationDate\": \"2017-08-03T07:56:45+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904602\",\n" +
                    "      \"textEnglish\": \"Guns Acquisittion Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-03T11:16:14+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904607\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-05T17:45:44+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904608\",\n" +
                    "      \"textEnglish\": \"Guns Acquisittion Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-05T18:02:12+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904564\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-02T13:58:06+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904596\",\n" +
                    "      \"textEnglish\": \"Guns Acquisittion Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-03T09:19:51+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904556\",\n" +
                    "      \"textEnglish\": \"Sami Test\",\n" +
                    "      \"textArabic\": \"سامي تست\",\n" +
                    "      \"notificationDate\": \"2017-08-02T13:12:13+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904563\",\n" +
                    "      \"textEnglish\": \"Guns acquisition Request Approved\",\n" +
                    "      \"textArabic\": \"تمت الموافقه النهائيه على ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-02T13:57:53+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904579\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-02T19:30:32+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904592\",\n" +
                    "      \"textEnglish\": \"Hi English message\",\n" +
                    "      \"textArabic\": \"\\\\u0627\\\\u0644\\\\u0631\\\\u062c\\\\u0627\\\\u0621\",\n" +
                    "      \"notificationDate\": \"2017-08-03T08:07:06+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904594\",\n" +
                    "      \"textEnglish\": \"Guns Acquisittion Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-03T09:18:00+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904599\",\n" +
                    "      \"textEnglish\": \"Guns Acquisittion Request Approved\",\n" +
                    "      \"textArabic\": \"تمت الموافقه النهائيه على ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-03T09:21:23+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904604\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Approved\",\n" +
                    "      \"textArabic\": \"تمت الموافقه النهائيه على ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-05T17:12:42+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904606\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-05T17:37:23+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904554\",\n" +
                    "      \"textEnglish\": \"Hi English message\",\n" +
                    "      \"textArabic\": \"Hi Arabic Message\",\n" +
                    "      \"notificationDate\": \"2017-08-02T12:55:00+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904558\",\n" +
                    "      \"textEnglish\": \"hi en\",\n" +
                    "      \"textArabic\": \"hi ar\",\n" +
                    "      \"notificationDate\": \"2017-08-02T13:30:27+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904566\",\n" +
                    "      \"textEnglish\": \"Hi English message\",\n" +
                    "      \"textArabic\": \"\\\\u0645\\\\u0639\\\\u0644\\\\u0648\\\\u0645\\\\u0627\\\\u062a\",\n" +
                    "      \"notificationDate\": \"2017-08-02T14:05:11+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904571\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-02T15:42:31+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"AR\",\n" +
                    "      \"id\": \"1904588\",\n" +
                    "      \"textEnglish\": \"Hi English message\",\n" +
                    "      \"textArabic\": \"\\\\u0627\\\\u0644\\\\u0631\\\\u062c\\\\u0627\\\\u0621\",\n" +
                    "      \"notificationDate\": \"2017-08-03T07:57:29+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904600\",\n" +
                    "      \"textEnglish\": \"Hi English message\",\n" +
                    "      \"textArabic\": \"\\\\u0627\\\\u0644\\\\u0631\\\\u062c\\\\u0627\\\\u0621\",\n" +
                    "      \"notificationDate\": \"2017-08-03T11:15:14+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904605\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Approved\",\n" +
                    "      \"textArabic\": \"تمت الموافقه النهائيه على ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-05T17:37:14+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"language\": \"EN\",\n" +
                    "      \"id\": \"1904625\",\n" +
                    "      \"textEnglish\": \"Guns Acquisition Request Rejected\",\n" +
                    "      \"textArabic\": \"تم رفض طلب ترخيص السلاح\",\n" +
                    "      \"notificationDate\": \"2017-08-08T10:39:40+04:00\",\n" +
                    "      \"status\": \"READ\"\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}");


            // As in getTrafficFineList, a missing or false isSuccessful yields null, never an
            // empty list.
            if (obj.getBoolean("isSuccessful")) {
                // getJSONArray throws when Notification is missing or is not an array. That
                // happens before the list exists, so the method returns null.
                JSONArray NotificationArray = obj.getJSONArray("Notification");
                notificationList = new ArrayList();
                // A new list per call, filled in array order, so the model at index i always comes
                // from element i.
                for (int i = 0; i < NotificationArray.length(); ++i) {

                    JSONObject object = NotificationArray.getJSONObject(i);

                    // Each element must be a JSON object; any other element makes getJSONObject
                    // throw, and the items already parsed are what the caller receives.
                    JSONObject jsonObject = NotificationArray.getJSONObject(i);
                    // All five keys are required. The id stays a String exactly as written, so its
                    // text is kept unchanged and never parsed as a number.
                    String id = jsonObject.getString("id");
                    String status = jsonObject.getString("status");
                    String textEnglish = jsonObject.getString("textEnglish");
                    String textArabic = jsonObject.getString("textArabic");
                    // The date text is passed on as written, offset included; nothing here
                    // reformats it.
                    String notificationDate = jsonObject.getString("notificationDate");


                    // The constructor takes the two texts first, then date, id and status, an
                    // order that differs from the reads above. All five are Strings, so a swapped
                    // argument would compile without complaint.
                    NotificationModel model = new NotificationModel(textEnglish, textArabic, notificationDate, id, status);
                    notificationList.add(model);
                }
            }
        } catch (Exception e) {
            // Swallowed like the other parsers: after a failure the caller gets null or the items
            // built before it.
            e.printStackTrace();
        }
        return notificationList;
    }


    /**
     * Opens a maps web URL with the given address as the navigation destination, by sending an
     * ACTION_VIEW Intent. Android routes it to whichever installed app handles such links, such as
     * a maps app or a browser.
     */
    public static void openGoogleMapsApp(Context context, String address) {
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + address));
        // startActivity throws ActivityNotFoundException when no app handles the Intent, and
        // nothing here catches it. No FLAG_ACTIVITY_NEW_TASK is added, so the context must be an
        // Activity.
        context.startActivity(navigation);
    }


    /**
     * Opens the phone dialer with the number filled in but does not place the call. ACTION_DIAL
     * needs no CALL_PHONE permission, and the user still has to press call.
     */
    public static void openInDialer(Context context, String phNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);

        // The tel: scheme routes the Intent to a dialer; for example the text 04-1234567 becomes
        // the URI tel:04-1234567, with the number passed unchanged.
        Uri uri = Uri.parse("tel:" + phNumber);

        intent.setData(uri);
        // As with the maps method, a device with no dialer makes startActivity throw
        // ActivityNotFoundException, and a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
        // which is not set here.
        context.startActivity(intent);
    }

    /**
     * Places the call at once with ACTION_CALL, unlike openInDialer, which only fills in the
     * number. Android runs ACTION_CALL only when the app holds the CALL_PHONE runtime permission;
     * without it startActivity throws SecurityException.
     */
    public static void callOnNumber(Context context, String phNum) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // Same tel: URI form as in openInDialer, so both methods accept the same number text.
        callIntent.setData(Uri.parse("tel:" + phNum));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            context.startActivity(callIntent);
            return;
        }
        context.startActivity(callIntent);
    }


    /**
     * Returns the input with each "T" turned into a line break. An input shaped
     * yyyy-MM-ddTHH:mm:ss comes back as the date part, a newline, then the time part, so it
     * displays on two lines.
     */
    public static String getDateWithFormat(String dateFrmNetwork) {


        String requireDate = null;
        // replace changes every occurrence of "T", not only the date-time separator. It runs
        // before the try, so a null argument throws NullPointerException straight to the caller.
        dateFrmNetwork = dateFrmNetwork.replace("T", "\n");
        try {

            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            DateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
            Date networkDate = (Date) new SimpleDateFormat("yyyy-MM-dd").parse(dateFrmNetwork);
            requireDate = DateFormat.getDateInstance().format(networkDate);
            String requireTime = timeFormat.format(utcFormat.parse(dateFrmNetwork));


        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A ParseException above is only printed; the method still returns the string rewritten in
        // the first step.
        return dateFrmNetwork;
    }

    /**
     * Produces two lines: the full weekday name, then a long date with a short time. Both use the
     * JVM default locale and time zone, so the same input looks different on devices with other
     * settings.
     */
    public static String getDateFormat(String dateFrmNetwork) {
        // Every "T" is removed before parsing; the remaining text must still fit the pattern on
        // the next line for d1 to be set.
        dateFrmNetwork = dateFrmNetwork.replace("T", "");

        // No Locale is passed, so parsing uses the default locale. Only fields up to minutes are
        // matched, and SimpleDateFormat.parse ignores any text after the last matched field, such
        // as seconds or an offset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date d1 = null;

        // On ParseException the trace is printed, and execution goes on with d1 still null.
        try {
            d1 = sdf.parse(dateFrmNetwork);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // EEEE gives the full weekday name in the default locale, for example Wednesday in
        // English, and the matching local name under another device language.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
        String d2 = simpleDateformat.format(d1);

        // LONG date with SHORT time, as chosen by the default locale; a US locale, for example,
        // gives month name, day and year, then hours and minutes with AM or PM.
        String date = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(d1);

        // Day name and date are joined with a newline, so the result spans two lines when
        // displayed.
        return d2 + "\n" + date;
    }

    public static String getDateFormatWithoutDay(String dateFrmNetwork) {
        dateFrmNetwork = dateFrmNetwork.replace("T",
                "");


        String date = "" + new SimpleDateFormat
                ("yyyy-MM-dd HH:mm");
        return date;
    }


    /**
     * Turns a traffic-profile response into five display rows, each an English label, the value
     * text and an Arabic label. Unlike the other parsers, the JSON comes from the caller. The
     * result is null when the text is invalid, isSuccessful is false, or either summary object is
     * missing.
     */
    public static ArrayList<TrafficSummaryModel> getTrafficSummaryList(String jsonValue) {
        ArrayList<TrafficSummaryModel> trafficSummaryList = null;

        try {
            // A null or malformed jsonValue makes the constructor throw, and the catch below turns
            // that into a null result.
            JSONObject obj = new JSONObject(jsonValue);

            if (obj.getBoolean("isSuccessful")) {
                // Both nested objects are required and are fetched before the list exists, so a
                // missing one yields null rather than an empty list.
                JSONObject TrafficProfileSummary = obj.getJSONObject("TrafficProfileSummary");
                JSONObject TrafficFinesSummaryResult = obj.getJSONObject("TrafficFinesSummaryResult");

                // The list is created before the seven values are read. If any of those keys is
                // missing, getString throws and the method returns this list still empty, not
                // null.
                trafficSummaryList = new ArrayList();

                // All seven keys must exist, because getString throws on an absent key. Values are
                // kept as text, with numbers coerced, so a BlackPoints of 4 becomes "4".
                String BlackPoints = TrafficFinesSummaryResult.getString("BlackPoints");
                String TicketsAmount = TrafficFinesSummaryResult.getString("TicketsAmount");
                String TriesCount = TrafficProfileSummary.getString("TriesCount");
                String VehiclesCount = TrafficProfileSummary.getString("VehiclesCount");
                String AccidentsCount = TrafficProfileSummary.getString("AccidentsCount");
                String TicketsCount = TrafficProfileSummary.getString("TicketsCount");
                String LicensesCount = TrafficProfileSummary.getString("LicensesCount");


                // Rows are added in a fixed order: Black Points, Traffic Fines, Vehicles Count,
                // Accidents Count, Tickets Count. Each constructor call takes English label,
                // value, Arabic label by position, all Strings, so a swap would compile silently.
                TrafficSummaryModel model = new TrafficSummaryModel("Black Points", BlackPoints, "النقاط السوداء");
                trafficSummaryList.add(model);

                // Traffic Fines takes its value from TicketsAmount in TrafficFinesSummaryResult,
                // while Black Points comes from the same object and the three counts come from
                // TrafficProfileSummary.
                model = new TrafficSummaryModel("Traffic Fines", TicketsAmount, "المخالفات المرورية");
                trafficSummaryList.add(model);

                // model is reassigned for each row; every add stores the new object, so earlier
                // rows are not overwritten.
                model = new TrafficSummaryModel("Vehicles Count", VehiclesCount, "عدد المركبات");
                trafficSummaryList.add(model);

                model = new TrafficSummaryModel("Accidents Count", AccidentsCount, "عدد الحوادث");
                trafficSummaryList.add(model);

                // Tickets Count is the last of the five rows, so a successful parse always gives a
                // list of exactly five entries.
                model = new TrafficSummaryModel("Tickets Count", TicketsCount, "عدد المخالفات");
                trafficSummaryList.add(model);
            }
        } catch (Exception e) {
            // Any exception ends parsing; the caller gets null or the empty list, depending on
            // whether it failed before or after the list was created.
            e.printStackTrace();
        }
        return trafficSummaryList;
    }

    /**
     * Reads an asset file as text through loadDataFromAsset and parses it as one JSON object. Only
     * JSONException is caught, so malformed text or a top-level JSON array returns null.
     */
    public static JSONObject loadJSONObjectFromAsset(Context context, String fileName) {

        JSONObject jsonObject = null;
        try {
            // The asset must contain a single JSON object at top level; an array there fails
            // parsing, and the method returns null.
            jsonObject = new JSONObject(loadDataFromAsset(context, fileName));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Callers must check for null before use, since a failed parse leaves jsonObject
        // unassigned.
        return jsonObject;
    }

    /**
     * Reads a file from the app's assets by a path relative to the assets root, for example
     * data/items.json, and decodes it to a String. Any IOException, including a missing file, is
     * printed, and null is returned.
     */
    public static String loadDataFromAsset(Context context, String fileName) {
        String json = null;
        try {
            // AssetManager.open throws FileNotFoundException, an IOException, when the path names
            // no asset, which sends control straight to the catch.
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // Decoding is fixed to UTF-8, so an asset saved in another encoding turns its
            // non-ASCII bytes into replacement characters.
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // The early return makes null the only failure signal; callers such as
            // loadJSONObjectFromAsset receive it as their input.
            return null;
        }
        return json;
    }


    /**
     * Plays the bounce animation resource on the given view. Each call loads a new Animation
     * object, and startAnimation replaces whatever animation the view was running, so repeated
     * taps restart the bounce from its beginning.
     */
    public static void Animate(View view, Context requireContext) {

        // load the animation
        final Animation animBounce = AnimationUtils.loadAnimation(requireContext, R.anim.bounce);

        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        // setInterpolator runs after loading, so this MyBounceInterpolator replaces any
        // interpolator declared in the animation resource.
        animBounce.setInterpolator(interpolator);
        // startAnimation only changes how the view is drawn; its layout position and touch area
        // stay where they were while the animation plays.
        view.startAnimation(animBounce);
    }

}
