/*
 * Shows a full-screen splash dialog over a Cordova web activity, plays a chained logo and text
 * animation, lets the user pick a language on a first start, and removes the splash only once both
 * the animation and the hybrid web page are ready. onCreate builds the dialog and starts the
 * chain, and each animation's end listener starts the next one, ending in animateCompanyName,
 * which either leads to the language picker or waits for the page. Static flags in Utils carry
 * state between this chain, the WL web-framework callbacks and a relaunched instance of the
 * activity, so whichever of the animation end or the onPageFinished message comes second triggers
 * dismissFade. onResume passes shortcut and deep-link data to the web side, and onActionReceived
 * stores the settings the web side sends back and asks the home-screen widget to update.
 */
package com.garvinor.smartservices;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.adapters.LangAdapter;
import com.garvinor.animations.MyAnim;
import com.garvinor.animations.Techniques;
import com.garvinor.util.Utils;
import com.garvinor.widgets.MOIWidgets.MOIServicesWidget;
import com.worklight.androidgap.api.WL;
import com.worklight.androidgap.api.WLActionReceiver;
import com.worklight.androidgap.api.WLInitWebFrameworkListener;
import com.worklight.androidgap.api.WLInitWebFrameworkResult;
import com.worklight.jsonstore.api.JSONStoreCollection;
import com.worklight.jsonstore.api.WLJSONStore;
import com.worklight.jsonstore.exceptions.JSONStoreException;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the listener for web-framework initialisation and as a receiver of named actions
 * sent from the JavaScript side. The receiver is registered in onCreate and removed in onDestroy.
 */
public class MainActivitySplash extends CordovaActivity implements WLInitWebFrameworkListener, WLActionReceiver{

    /**
     * Static, so the dialog built by the latest onCreate is the one that dismissFade and
     * slideOutLangView close. A relaunched instance replaces it with its own dialog.
     */
    private static Dialog splashDialogFirstTime;
    RecyclerView langRV;
    /**
     * Holds the handle returned by the latest chained MyAnim call in the logo sequence. Each step
     * of the chain overwrites it.
     */
    private MyAnim.MyAnimString rope;
    /**
     * When true, the end of slideOutDownServiceText does not show the language picker. It is set
     * from the constructor, or by the userDefaults check in slideOutViews.
     */
    boolean isLangSelected=false;

    //Animation Var Declaration
    View selectLangRL, chooseLangTV, chooseLangArTV, language_Btn;
    View splashDialogRL,  serviceTextLL,  logoFlagIV, comanyNameTV, comanyNameArTV;
    View welcomeArTV, welcomeTV, bgIV;
    View sky2IV, skyIV, sky3IV, logoBgIV, logoIV, logoIVLL, logoRL, avloadingIndicatorView;
    ProgressDialog progressDialog;
    View mainAnimLayout;

    /**
     * Copies the static flag, so an instance that is started again after a language choice already
     * counts as having one and does not show the picker a second time.
     */
    public MainActivitySplash() {
        this.isLangSelected = Utils.TEMP_LANGUAGE_SELECTED;
    }

    /**
     * Last link of the logo chain. It slides comanyNameTV in from the left and comanyNameArTV in
     * from the right, both over 700 ms. Only the left slide's end listener decides what happens
     * next; the right slide's listener does nothing.
     */
    private void animateCompanyName() {
        MyAnim.with(Techniques.SlideInLeft)
                .duration(700)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // On a first start the splash moves on to the language step one second
                        // later. This instance's onCreate did not start the web framework in that
                        // case, so there is no page to wait for here.
                        if (Utils.isApplicationStartedFirst) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    slideOutViews();
                                }
                            }, 1000);

                        } else {
                            // Marks the animation side as done. Example: the page finishes at 2 s
                            // and sets IS_HYBRID_INITIALISED; the animation ends at 4 s, sets this
                            // flag and calls handleEventOnWebInitalized, which dismisses the
                            // splash 500 ms later.
                            Utils.IS_ANIMATION_FINISHED = true;
                            if (Utils.IS_HYBRID_INITIALISED) {
                                handleEventOnWebInitalized();
                            } else {
                                // The page is not ready yet, so the loading indicator appears
                                // after one second while onMessage waits for onPageFinished.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        avloadingIndicatorView.setVisibility(View.VISIBLE);
                                    }
                                }, 1000);
                            }

                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(comanyNameTV);

        MyAnim.with(Techniques.SlideInRight)
                .duration(700)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(comanyNameArTV);


    }

    /**
     * Moves an itemName extra from the intent into the aapShortcuts JSONStore collection. It then
     * overwrites the extra with an empty string, so a later onResume on the same intent skips it
     * because of the empty check.
     */
    private void quickActionExtras() {
        String MyActivity = getIntent().getStringExtra("itemName");
        if (MyActivity != null && !MyActivity.equals("")) {
            Utils.saveJSONStoreServiceValue(MainActivitySplash.this, "aapShortcuts", "itemName", MyActivity);
            getIntent().putExtra("itemName", "");
        }
    }

    /**
     * Runs after a language has been chosen. It slides the picker and both prompts down. The
     * activity restarts when the 600 ms picker slide ends; the two prompt slides run for 1000 ms.
     */
    private void slideOutLangView() {
        MyAnim.with(Techniques.SlideOutDown)
                .duration(600)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Closes the static dialog before this instance finishes, then starts a
                        // fresh instance from the same intent. The new instance's constructor
                        // picks up TEMP_LANGUAGE_SELECTED.
                        splashDialogFirstTime.dismiss();
                        finish();
                        // Cross-fades between the finishing activity and its replacement.
                        overridePendingTransition(R.anim.fade_in,
                                R.anim.fade_out);
                        startActivity(getIntent());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(selectLangRL);
        MyAnim.with(Techniques.SlideOutDown)
                .duration(1000)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(chooseLangTV);

        MyAnim.with(Techniques.SlideOutDown)
                .duration(1000)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(chooseLangArTV);


    }

    /**
     * Brings the language picker and its two prompts in over 1200 ms and zooms the logo back in.
     * Its only caller is the end of slideOutDownServiceText, and only when no language has been
     * recorded.
     */
    private void slideInLangView() {
        MyAnim.with(Techniques.SlideInUp)
                .duration(1200)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(selectLangRL);
        MyAnim.with(Techniques.SlideInDownLang)
                .duration(1200)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(chooseLangTV);

        MyAnim.with(Techniques.SlideInUpLangAr)
                .duration(1200)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(chooseLangArTV);

        MyAnim.with(Techniques.ZoomInLogoIV)
                .duration(1000)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(logoIV);


    }

    public void splashAnimation() {

    }

    /**
     * Slides the services text off the bottom over 1000 ms. Its end is where the first-run path
     * branches into the language picker, unless a language is already recorded.
     */
    private void slideOutDownServiceText() {
        MyAnim.with(Techniques.SlideOutDown)
                .duration(1000)
                .repeat(0)
                .delay(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new DecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!isLangSelected) {
                            // Both start at the same moment, so the welcome texts bounce in while
                            // the picker and its prompts slide in.
                            bounceInTextViews();
                            slideInLangView();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(serviceTextLL);
    }

    /**
     * Slides the whole logo block up off the screen at a constant speed over 1000 ms.
     * slideOutViews starts it right after slideOutDownServiceText, so both move together.
     */
    private void slideUpWithLang() {
        MyAnim.with(Techniques.SlideOutUp)
                .duration(1000)
                .repeat(0)
                .delay(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new LinearInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(logoRL);
    }

    /**
     * Has two callers: onMessage on onPageFinished, and animateCompanyName when the animation ends
     * and the page is already flagged ready. After a 500 ms delay on the main thread, it dismisses
     * the splash only if the animation side is done or the app is on a first start. It records the
     * page as ready on every call.
     */
    private void handleEventOnWebInitalized() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (Utils.IS_ANIMATION_FINISHED || Utils.isApplicationStartedFirst) {
                    dismissFade();
                }
                // This is set after the check. On a first call while the animation is still
                // running nothing is dismissed, but the flag lets animateCompanyName finish the
                // job later.
                Utils.IS_HYBRID_INITIALISED = true;
            }
        }, 500);
    }

    /**
     * Bounces welcomeTV in from the left over 1000 ms and welcomeArTV in from the right over 1500
     * ms.
     */
    private void bounceInTextViews() {
        MyAnim.with(Techniques.BounceInLeft)
                .duration(1000)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new DecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(welcomeTV);

        MyAnim.with(Techniques.BounceInRight)
                .duration(1500)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new DecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(welcomeArTV);

    }

    /**
     * Shows a non-cancelable error dialog with the framework's message. Its only button finishes
     * the activity, so the user cannot dismiss the error and carry on.
     */
    private void handleWebFrameworkInitFailure(WLInitWebFrameworkResult arg0) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertBuilder.setTitle(R.string.error);
        alertBuilder.setMessage(arg0.getMessage());
        alertBuilder.setCancelable(false);
        alertBuilder.create().show();
    }

    /**
     * Decides what follows the first-run splash chain. A language counts as chosen if the
     * userDefaults JSONStore collection holds at least one dirty document, meaning one changed
     * locally. The result is also copied into TEMP_LANGUAGE_SELECTED.
     */
    private void slideOutViews() {
        try {
            JSONStoreCollection jsonstoreCollection = WLJSONStore.getInstance(this).getCollectionByName("userDefaults");
            if (jsonstoreCollection != null) {
                List<JSONObject> results = jsonstoreCollection.findAllDirtyDocuments();
                if (results != null && results.size() > 0) {
                    for( int i=0; i < results.size(); i++){
                        results.get( i ).toString();
                    }
                    // The static copy lets the instance restarted by slideOutLangView, or any
                    // later instance in this process, start with a language already selected.
                    isLangSelected = true;
                    Utils.TEMP_LANGUAGE_SELECTED = true;
                }
            }
        } catch (JSONStoreException JSex) {
        }
        // No language yet: clear the logo and services text, which leads on to the picker, and set
        // isFirstTimeLaunch.
        if (isLangSelected == false) {
            slideOutDownServiceText();
            slideUpWithLang();

            Utils.isFirstTimeLaunch = true;
        } else {
            // Language already known: dismiss now if the page is ready. If onPageFinished arrives
            // later, handleEventOnWebInitalized dismisses then, because isApplicationStartedFirst
            // is still true.
            if (Utils.IS_HYBRID_INITIALISED) {
                dismissFade();
            }
        }
    }

    /**
     * Handles a returning deep link. When the intent carries a data URI, this stores the URI in
     * the webBrowserCollection JSONStore collection, sends a matching action to the JavaScript
     * side, and then empties the intent. Without a URI, the collection is removed instead.
     */
    private void smartPassInit() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // Writes every extra to standard output as key - value, with no newline
                    // between them.
                    System.out.print(key + " - " + String.valueOf(extras.get(key)));
                }
            }

            Uri data = intent.getData();
            if (data != null) {
                Utils.saveJSONStoreServiceValue(MainActivitySplash.this, "webBrowserCollection", "browserItemKey", "" + data.toString());
                // The checks run in order and stop at the first match. The first suffix is the
                // most specific: a URI ending in that full address sends smartPassLogin, while any
                // other URI ending in action=smartPassSuccess falls to the next branch and sends
                // smartPassSuccess. A URI ending in action=smartPassLogin also sends
                // smartPassSuccess, and an unmatched URI sends nothing.
                if (data.toString().endsWith("moiuae://type/action=smartPassSuccess")) {
                    try {
                        JSONObject jsonReq = new JSONObject();
                        jsonReq.put("type", "smartPassLogin");
                        WL.getInstance().sendActionToJS("smartPassLogin", jsonReq);
                    } catch (Exception ex) {
                    }
                } else if (data.toString().endsWith("action=smartPassSuccess")) {
                    try {
                        JSONObject jsonReq = new JSONObject();
                        jsonReq.put("type", "smartPassSuccess");
                        WL.getInstance().sendActionToJS("smartPassSuccess", jsonReq);
                    } catch (Exception ex) {
                    }

                } else if (data.toString().endsWith("action=smartPassError")) {
                    try {
                        JSONObject jsonReq = new JSONObject();
                        jsonReq.put("type", "smartPassError");
                        WL.getInstance().sendActionToJS("smartPassError", jsonReq);
                    } catch (Exception ex) {
                    }

                } else if (data.toString().endsWith("action=smartPassLogin")) {
                    try {
                        JSONObject jsonReq = new JSONObject();
                        jsonReq.put("type", "smartPassSuccess");
                        WL.getInstance().sendActionToJS("smartPassSuccess", jsonReq);
                    } catch (Exception ex) {
                    }
                }

                // Writes the intent action, the URI, its action query parameter and its full query
                // string to standard output.
                System.out.println("onResume Action = " + action);
                System.out.println("onResume URI = " + data);
                System.out.println("onResume action = " + data.getQueryParameter("action"));
                System.out.println("onResume action = " + data.getQuery());
                // Clears extras, action, data and flags on the current intent. onResume reads
                // getIntent() every time, so without this each resume would send the same action
                // again.
                intent.replaceExtras(new Bundle());
                intent.setAction("");
                intent.setData(null);
                intent.setFlags(0);
            } else {
                try {
                    // No URI this time, so any URI stored by an earlier deep link is dropped.
                    // Failures are ignored.
                    JSONStoreCollection collection = new JSONStoreCollection("webBrowserCollection");
                    collection.removeCollection();
                } catch (Exception ex) {
                }
            }
        }

    }

    /**
     * Builds and shows the splash dialog before any web content loads. The FirstRun flag is read
     * first because it decides whether the web framework starts here. Views are found and made
     * transparent before any animation uses them, and the dialog is shown last, after its
     * animations have been scheduled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FirstRun values: an empty value means it was never written, so this is a first start;
        // 'false' sets isApplicationStartedFirst to false; any other text leaves the static flag
        // as it was. Example: with FirstRun = 'false', the else branch below starts the web
        // framework straight away.
        final SharedPreferences prefs = getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
        String theme = prefs.getString("Theme", "");
        String loginStatus = prefs.getString("FirstRun", "");
        if (!loginStatus.isEmpty()) {
            if (loginStatus.equals("false")) {
                Utils.isApplicationStartedFirst = false;
            }
        } else {
            Utils.isApplicationStartedFirst = true;
        }

        // A translucent, title-less full-screen dialog covers the Cordova web view while the view
        // loads.
        splashDialogFirstTime = new Dialog(MainActivitySplash.this, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater1 = getLayoutInflater();
        final View view1 = inflater1.inflate(R.layout.fragment_dialog_splash_1, null);

        //main layout
        splashDialogRL = view1.findViewById(R.id.splash_dial_main);

        // Texts
        comanyNameArTV = view1.findViewById(R.id.comanyNameArTV);
        comanyNameTV = view1.findViewById(R.id.comanyNameTV);
        serviceTextLL = view1.findViewById(R.id.serviceTextLL);

        welcomeTV = view1.findViewById(R.id.welcomeTV);
        welcomeArTV = view1.findViewById(R.id.welcomeArTV);

        //Language Select
        selectLangRL = view1.findViewById(R.id.selectLangRL);
        chooseLangTV = view1.findViewById(R.id.chooseLangTV);
        chooseLangArTV = view1.findViewById(R.id.chooseLangArTV);
        langRV = (RecyclerView)view1.findViewById(R.id.langRV);

        //Logo App
        logoBgIV = view1.findViewById(R.id.logoBgIV);
        logoIV = view1.findViewById(R.id.logoIV);
        logoIVLL = view1.findViewById(R.id.logoIV);
        skyIV = view1.findViewById(R.id.skyIV);
        sky2IV = view1.findViewById(R.id.sky2IV);
        sky3IV = view1.findViewById(R.id.sky3IV);
        bgIV = view1.findViewById(R.id.bgIV);
        logoFlagIV = view1.findViewById(R.id.logoFlagIV);
        logoRL = view1.findViewById(R.id.logoRL);
        avloadingIndicatorView = view1.findViewById(R.id.avloadingIndicatorView);

        // A saved theme color, stored by the Theme action, takes priority. It must be a string
        // Color.parseColor accepts, for example #RRGGBB, and it tints the status bar, the
        // navigation bar and the dialog background alike.
        if (theme != null && !theme.isEmpty()) {
            Window window = this.getWindow();
            window.setNavigationBarColor(Color.parseColor(theme));
            window.setStatusBarColor(Color.parseColor(theme));
            splashDialogRL.setBackgroundColor(Color.parseColor(theme));
        } else {
            // Without a saved theme, the background and bar colors follow
            // Utils.getCurrentTimeSlot. A null or unmatched slot keeps the layout's own background
            // and the window's default bar colors.
            String getCurrentTimeSlot = Utils.getCurrentTimeSlot();
            if (getCurrentTimeSlot != null && getCurrentTimeSlot.equals("morning")) {
                splashDialogRL.setBackground(getDrawable(R.drawable.splash_gradient_bg));
                Window window = this.getWindow();
                window.setNavigationBarColor(ContextCompat.getColor(MainActivitySplash.this, R.color.theme_morning_color));
                window.setStatusBarColor(ContextCompat.getColor(MainActivitySplash.this, R.color.theme_morning_color));
            } else if (getCurrentTimeSlot != null && getCurrentTimeSlot.equals("noon")) {
                splashDialogRL.setBackground(getDrawable(R.drawable.splash_gradient_noon_bg));
                Window window = this.getWindow();
                window.setNavigationBarColor(ContextCompat.getColor(MainActivitySplash.this, R.color.theme_noon_color));
                window.setStatusBarColor(ContextCompat.getColor(MainActivitySplash.this, R.color.theme_noon_color));
            } else if (getCurrentTimeSlot != null && getCurrentTimeSlot.equals("night")) {
                splashDialogRL.setBackground(getDrawable(R.drawable.splash_gradient_night_bg));
                Window window = this.getWindow();
                window.setNavigationBarColor(ContextCompat.getColor(MainActivitySplash.this, R.color.theme_night_color));
                window.setStatusBarColor(ContextCompat.getColor(MainActivitySplash.this, R.color.theme_night_color));
            }
        }

        // The picker lists the two language constants in this order, laid out horizontally,
        // through LangAdapter.
        final ArrayList<String> arrlayList = new ArrayList<>();
        arrlayList.add(Utils.LANGUAGE_ARABIC);
        arrlayList.add(Utils.LANGUAGE_ENGLISH);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivitySplash.this, LinearLayoutManager.HORIZONTAL, false);
        langRV.setLayoutManager(linearLayoutManager);
        final ArrayAdapter adapter = new ArrayAdapter(
                MainActivitySplash.this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.lang_array));
        final LangAdapter langAdapter = new LangAdapter(MainActivitySplash.this,arrlayList);
        langRV.setAdapter(langAdapter);

        // Every animated view starts fully transparent so the MyAnim techniques can reveal it. The
        // branches below decide which views become visible and how.
        logoIV.setAlpha(0.0f);
        logoFlagIV.setAlpha(0.0f);
        comanyNameTV.setAlpha(0.0f);
        comanyNameArTV.setAlpha(0.0f);
        serviceTextLL.setAlpha(0.0f);
        welcomeTV.setAlpha(0.0f);
        welcomeArTV.setAlpha(0.0f);
        selectLangRL.setAlpha(0.0f);
        chooseLangTV.setAlpha(0.0f);
        chooseLangArTV.setAlpha(0.0f);

        // On language changes set the stat of Application
        if (Utils.isComeFromLangBTN) {
            Utils.isComeFromLangBTN = false;

            logoIV.setAlpha(1.0f);
            logoFlagIV.setAlpha(1.0f);
            welcomeTV.setAlpha(1.0f);
            welcomeArTV.setAlpha(1.0f);

            logoIV.setScaleX(0.8f);
            logoIV.setScaleY(0.8f);

            // Parallax offsets: the three sky layers move to x = -250, -150 and -50 pixels, and
            // bgIV is scaled 1.1 times from its top-left corner because its pivot is 0,0. With a
            // duration of 0 they take these end values at once.
            ObjectAnimator skyAnim = ObjectAnimator.ofFloat(skyIV, "x", -250f);
            ObjectAnimator sky2Anim = ObjectAnimator.ofFloat(sky2IV, "x", -150f);
            ObjectAnimator sky3Anim = ObjectAnimator.ofFloat(sky3IV, "x", -50f);
            ObjectAnimator bgAnim = ObjectAnimator.ofFloat(bgIV, "x", 150f);

            bgIV.setPivotX(0);
            bgIV.setPivotY(0);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(bgIV, "scaleX", 1.1f);

            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.playTogether(skyAnim, sky2Anim, sky3Anim, scaleX);
            animatorSet.setDuration(0);
            animatorSet.start();

            // Because this is written here, the next cold start reads 'false' and takes the normal
            // path, with the framework started in onCreate.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("FirstRun", "false");
            editor.apply();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    avloadingIndicatorView.setVisibility(View.VISIBLE);
                }
            }, 1000);

            // Starts the web layer and listens for its actions. The receiver is removed again in
            // onDestroy.
            WL.getInstance().initializeWebFramework(getApplicationContext(), this);
            WL.getInstance().addActionReceiver(this);

        } else {
            // Only a start that is not the first one starts the web layer here. On a first start
            // the language step comes first, and the activity restarts before anything loads.
            if (!Utils.isApplicationStartedFirst) {
                WL.getInstance().initializeWebFramework(getApplicationContext(), this);
                WL.getInstance().addActionReceiver(this);
            }
            logoIV.setAlpha(0.0f);
            logoFlagIV.setAlpha(0.0f);
            comanyNameTV.setAlpha(0.0f);
            comanyNameArTV.setAlpha(0.0f);
            serviceTextLL.setAlpha(0.0f);
            welcomeTV.setAlpha(0.0f);
            welcomeArTV.setAlpha(0.0f);

            logoBgIV.setVisibility(View.VISIBLE);
            // Waits for the first layout pass so the zoom works on measured sizes. The listener
            // removes itself, so the chain starts only once.
            logoBgIV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // do any thing here when layout is inflated
                    logoBgIV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    rope = MyAnim.with(Techniques.ZoomInDown)
                            .duration(600)
                            .repeat(0)
                            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The flag fade leads on to the logo fade, the logo zoom-out
                                    // and then the company names, while the services text slides
                                    // in alongside.
                                    startFlagAnimation();
                                    animateServicesText();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            })
                            .playOn(logoBgIV);
                }
            });

            ObjectAnimator skyAnim = ObjectAnimator.ofFloat(skyIV, "x", -250f);
            ObjectAnimator sky2Anim = ObjectAnimator.ofFloat(sky2IV, "x", -150f);
            ObjectAnimator sky3Anim = ObjectAnimator.ofFloat(sky3IV, "x", -50f);
            ObjectAnimator bgAnim = ObjectAnimator.ofFloat(bgIV, "x", 150f);

            bgIV.setPivotX(0);
            bgIV.setPivotY(0);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(bgIV, "scaleX", 1.1f);

            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.playTogether(skyAnim, sky2Anim, sky3Anim, scaleX);
            // Same parallax end values as the relaunch branch, but eased in over 2000 ms while the
            // logo chain runs.
            animatorSet.setDuration(2000);
            animatorSet.start();
        }

        // Not cancelable, so the back key cannot remove the dialog. Only dismissFade and
        // slideOutLangView close it.
        splashDialogFirstTime.setContentView(view1);
        splashDialogFirstTime.show();
        splashDialogFirstTime.setCancelable(false);

    }

    /**
     * Slides the services text up into view over 800 ms. It starts at the same time as the flag
     * animation.
     */
    private void animateServicesText() {
        rope = MyAnim.with(Techniques.SlideInUp)
                .duration(800)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new DecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(serviceTextLL);
    }

    /**
     * Fades the flag in from above over 800 ms. Its end starts the logo fade.
     */
    private void startFlagAnimation() {
        rope = MyAnim.with(Techniques.FadeInDown)
                .duration(800)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new DecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startLogoAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(logoFlagIV);
    }

    /**
     * Fades the logo in over 500 ms, then hides the logo background and the flag and hands over to
     * the zoom-out.
     */
    private void startLogoAnimation() {
        rope = MyAnim.with(Techniques.FadeIn)
                .duration(500)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        logoBgIV.setVisibility(View.INVISIBLE);
                        logoFlagIV.setVisibility(View.INVISIBLE);
                        zoomOutLogIV();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(logoIV);
    }

    /**
     * Plays the logo zoom-out over 500 ms. Its end starts the company name slides, the last link
     * of the chain.
     */
    private void zoomOutLogIV() {
        rope = MyAnim.with(Techniques.ZoomOutLogoIV)
                .duration(500)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateCompanyName();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(logoIV);
    }

    /**
     * Fades the dialog's root layout, which ends with the static dialog being dismissed. It is
     * called from handleEventOnWebInitalized and slideOutViews.
     */
    public void dismissFade() {
        fadeOutSplashDialog(splashDialogFirstTime.findViewById(R.id.splash_dial_main));
    }

    /**
     * Runs a 600 ms alpha fade on the given view. The dialog is dismissed only in the end
     * callback, so the fade is seen before the dialog goes.
     */
    public void fadeOutSplashDialog(final View view) {
        Animation animation = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible to invisible
        animation.setDuration(600);
        view.setAnimation(animation);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                splashDialogFirstTime.dismiss();
            }
        });
    }

    /**
     * Public entry point for a language choice. It starts slideOutLangView, which ends by
     * restarting the activity.
     */
    public void webViewInitializerOnLangSelection() {
        slideOutLangView();
    }

    // Web framework init callback
    @Override
    public void onInitWebFrameworkComplete(WLInitWebFrameworkResult arg0) {
        // On success, the Cordova web view loads the framework's main HTML page, whose
        // onPageFinished message later reaches onMessage. Any other status shows the error dialog
        // instead.
        if (arg0.getStatusCode() == WLInitWebFrameworkResult.SUCCESS) {
            super.loadUrl(WL.getInstance().getMainHtmlFilePath());
        } else {
            handleWebFrameworkInitFailure(arg0);
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Only onPageFinished is handled here, and it starts the dismissal check. Every message is
        // still passed to the superclass so Cordova's own handling runs.
        if(id.equals("onPageFinished")) {
            handleEventOnWebInitalized();
        }
        return super.onMessage(id, data);
    }

    /**
     * Replaces the stored intent, so the onResume that follows reads the new extras and deep-link
     * URI.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // update activity's intent to the new one
        setIntent(intent);
    }

    /**
     * quickActionExtras and smartPassInit each read and then clear getIntent(), so each intent is
     * acted on once, however often the activity resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        quickActionExtras();
        smartPassInit();
    }

    /**
     * Unregisters the action receiver added in onCreate.
     */
    @Override
    public void onDestroy() {
        WL.getInstance().removeActionReceiver(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handles the named actions Theme, UserLang, Login, Logout and UserStats from the JavaScript
     * side and ignores any other name. Each handled action writes to the MOISharedPref preferences
     * that onCreate reads.
     */
    @Override
    public void onActionReceived(String s, JSONObject jsonObject) {
        if(s.equals("Theme")){
            String theme = "";
            try {
                // If the color key is missing, a JSONException is thrown before anything is
                // written, so the saved theme stays as it was. A new value takes effect on the
                // next onCreate.
                theme =  jsonObject.getString("color");
                SharedPreferences prefs = getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("Theme", theme);
                editor.apply();
            } catch (JSONException e) {
            }
        }
        if(s.equals("UserLang")){
            String lang = "";
            try {
                lang =  jsonObject.getString("lang");
                Utils.SELECTED_LANGUAGE= lang;
                SharedPreferences prefs = getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("UserLang", lang);
                editor.apply();

                // Sends an explicit APPWIDGET_UPDATE broadcast to MOIServicesWidget with the ids
                // of all its placed instances, so each one is asked to update. With no widget
                // placed, the id array is empty.
                Intent intent = new Intent(this, MOIServicesWidget.class);
                intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                int[] ids = AppWidgetManager.getInstance(getApplication())
                        .getAppWidgetIds(new ComponentName(getApplication(), MOIServicesWidget.class));
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                sendBroadcast(intent);
            } catch (JSONException e) {
            }
        }
        // Login and Logout are exclusive branches. They write 'true' or 'false' under Login,
        // mirror it in Utils.IS_USER_LOGIN and send the same widget update broadcast.
        if(s.equals("Login")){
            SharedPreferences prefs = getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("Login", "true");
            editor.apply();
            Utils.IS_USER_LOGIN = true;

            Intent intent = new Intent(this, MOIServicesWidget.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            int[] ids = AppWidgetManager.getInstance(getApplication())
                    .getAppWidgetIds(new ComponentName(getApplication(), MOIServicesWidget.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);
        }else if(s.equals("Logout")){
            Utils.IS_USER_LOGIN = false;
            SharedPreferences prefs = getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("Login", "false");
            editor.apply();

            Intent intent = new Intent(this, MOIServicesWidget.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            int[] ids = AppWidgetManager.getInstance(getApplication())
                    .getAppWidgetIds(new ComponentName(getApplication(), MOIServicesWidget.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);
        }
        if(s.equals("UserStats")){
            try {
                SharedPreferences prefs = getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // All three getString calls run before apply. If any key is missing, the exception
                // skips apply and none of the three values is saved.
                editor.putString("numberOfSponsored", jsonObject.getString("numberOfSponsored"));
                editor.putString("ticketsAmount", jsonObject.getString("ticketsAmount"));
                editor.putString("vehiclesCount", jsonObject.getString("vehiclesCount"));
                editor.apply();
            } catch (Exception e) {
            }
        }
    }
}
