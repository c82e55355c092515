/*
 * Shows a full-screen, translucent splash dialog that cannot be cancelled and plays a chain of
 * view animations, where the end listener of each step starts the next. The steps run in this
 * order: background and sky fade, logo background zoom, flag fade, logo fade and zoom-out, then
 * company names. The services text and an emirate image with its location caption run alongside.
 * The constructor looks up the views, sets the background from the stored theme colour or the time
 * slot, and hides the animated views. It then either jumps to a static loader state or posts the
 * intro and the language carousel setup. In language mode the chain ends by sliding in the
 * carousel, and slideOutLangView hands control to the hosting activity. State is shared with other
 * code through static Utils fields such as imageId, splashImageLocation, IS_ANIMATION_FINISHED and
 * isFirstTimeLaunch.
 */
package com.garvinor.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.gtomato.android.ui.transformer.LinearViewTransformer;
import com.gtomato.android.ui.widget.CarouselView;
import com.garvinor.adapters.LangAdapter;
import com.garvinor.animations.MyAnim;
import com.garvinor.animations.Techniques;
import com.garvinor.smartservices.MainActivity;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The dialog passes itself to LangAdapter as its LangSelectionListener, so the adapter can call
 * back into this instance.
 */
public class SplashDialog extends Dialog implements LangAdapter.LangSelectionListener {

    /**
     * Used for shared preferences, resources and system services, and cast to MainActivity or
     * SplashActivity at hand-off, so the host must be one of those for the hand-off calls to
     * happen.
     */
    Context context;
    View welcomeTV, welcomeArTV, selectLangRL, chooseLangTV, chooseLangArTV, serviceTextLL, language_Btn, comanyNameTV, comanyNameArTV, skyIV, sky2IV, sky3IV, bgIV, logoIV, logoIVLL, logoFlagIV, logoRL, logoBgIV, mainAnimLayout, avloadingIndicatorView, globalStarRatingIV;
    TextView globalAwardArTV, globalAwardEnTV, splashLocationTV;
    /**
     * Selects the language flow: after the company names animate, the dialog slides the services
     * text out and may show the carousel, instead of marking the intro finished.
     */
    boolean isForLang = false;
    /**
     * Copied once when the dialog is constructed, so later changes to Utils.TEMP_LANGUAGE_SELECTED
     * do not affect this dialog.
     */
    boolean isLangSelected = Utils.TEMP_LANGUAGE_SELECTED;
    RelativeLayout splashDialogRL;
    CarouselView carouselViewLang;
    ImageView pattenIV;
    /**
     * Holds the handle returned by the latest chained animation; each chain step overwrites it.
     */
    private MyAnim.MyAnimString rope;
    /**
     * Theme colour string read from preferences; empty when none is stored. The value "#000000"
     * also switches emirate images to their "_0" variant.
     */
    String colorCode;

    /**
     * Only the superclass is set up here: no layout is inflated and context and every view field
     * stay null.
     */
    public SplashDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Builds and starts the dialog. Passing isForLang true runs the language-selection flow, while
     * false runs the normal intro, or the loader shortcut.
     */
    public SplashDialog(@NonNull Context context, boolean isForLang) {
        // The translucent, no-title theme lets the layout fill the window without a dialog frame.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.isForLang = isForLang;
        // With this off, the back key and outside touches do not dismiss the dialog; it closes
        // only through code.
        setCancelable(false);
        SharedPreferences sharedPreferences = context.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
        colorCode = sharedPreferences.getString("Theme", "");//get the theme code to show correct splash colours
        // The layout must be inflated before initializeViews, because findViewById searches it.
        // setBgColor then needs splashDialogRL, and hideAllViews needs every view field to be set.
        setContentView(R.layout.fragment_dialog_splash_1);
        initializeViews();
        setBgColor(colorCode);
        // Views start at alpha 0 so each animation can fade or slide them in from an invisible
        // state.
        hideAllViews();
        // coming back from the language button: skip the full intro and only show the loader
        if (!isForLang && Utils.isComeFromLangBTN) {
            showLoaderForLang();
            return;
        }
        // Posting defers the intro until the view is attached and on the UI thread's queue, so the
        // animations start after the first layout instead of inside the constructor.
        bgIV.post(() -> {
            fadeInSplashDialog(splashDialogRL);
            setLangAdapter();
        });
    }

    /**
     * Slides the English name in from the left and the Arabic name in from the right at the same
     * time, each over 700 ms. Only the English animation's end listener moves the flow on.
     */
    private void animateCompanyName() {
        MyAnim.with(Techniques.SlideInLeft).duration(700).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // In language mode the names stay on screen for one second before slideOutViews
                // starts the language hand-over.
                if (isForLang) {
                    new Handler().postDelayed(() -> slideOutViews(), 1000);
                } else {
                    // Marks the intro finished for other code. If the hybrid layer is already up,
                    // MainActivity continues at once; otherwise the loading indicator becomes
                    // visible so the user sees the wait.
                    Utils.IS_ANIMATION_FINISHED = true;
                    // This cast needs the host to be a MainActivity whenever this branch runs.
                    if (Utils.IS_HYBRID_INITIALISED)
                        ((MainActivity) context).handleEventOnWebInitalized();
                    else
                        avloadingIndicatorView.setAlpha(1);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(comanyNameTV);
        // The Arabic name's listener does nothing; it only shares the timing of the English one.
        MyAnim.with(Techniques.SlideInRight).duration(700).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(comanyNameArTV);
    }

    /**
     * Slides the services text up over 800 ms. When it ends, the code picks an emirate image if
     * none is set yet, shows it with its caption, and fades the pattern image in.
     */
    private void animateServicesText() {
        rope = MyAnim.with(Techniques.SlideInUp).duration(800).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new DecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    if (Utils.imageId == null || Utils.imageId == -1) {
                        getRandomImageOfEmirate();//logic to get and display random image of other emirates
                    }
                    // imageId can be null, so the null test must stay ahead of the -1 test; &&
                    // then never unboxes a null. The -1 test above treats null as not chosen yet.
                    if (Utils.imageId != null && Utils.imageId != -1) {//show Emirate
                        pattenIV.setBackgroundResource(Utils.imageId);
                        // A null or empty location hides the caption with INVISIBLE, which keeps
                        // its layout space so surrounding views do not shift.
                        if (Utils.splashImageLocation != null && !Utils.splashImageLocation.equals("")) {
                            splashLocationTV.setText(Utils.splashImageLocation);
                        } else {
                            splashLocationTV.setVisibility(View.INVISIBLE);
                        }
                    }
                    // This runs whether or not an image was resolved. A NullPointerException
                    // thrown anywhere earlier in the block skips it and ends this branch of the
                    // chain without any message.
                    startImageOfEmirateAnim();//show image of other emirates
                } catch (NullPointerException ignored) {
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(serviceTextLL);
    }

    /**
     * The English welcome bounces in from the left over 1000 ms and the Arabic one from the right
     * over 1500 ms, so they settle half a second apart.
     */
    private void bounceInTextViews() {
        MyAnim.with(Techniques.BounceInLeft).duration(1000).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new DecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(welcomeTV);
        MyAnim.with(Techniques.BounceInRight).duration(1500).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new DecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(welcomeArTV);
    }

    /**
     * Chooses a random emirate code and a suffix, builds an image name from them, and stores the
     * resolved image id and location text in static Utils fields. animateServicesText and
     * showLoaderForLang later read these fields.
     */
    private void getRandomImageOfEmirate() {
        String[] emirateCodes = {"ad", "du", "ra", "sh", "fu", "aj", "um"};
        // nextInt(7) returns 0 to 6, so each of the seven codes has an equal chance. For example,
        // randNum 1 with slot "noon" gives "du_2".
        int randNum = new Random().nextInt(emirateCodes.length);
        String imageName = "";
        try {
            String timeSlot = Utils.getCurrentTimeSlot(context);
            // The slot strings are compared exactly. Any other value, or null, leaves imageName
            // empty unless the black theme applies.
            if (timeSlot != null && timeSlot.equals("morning"))
                imageName = emirateCodes[randNum] + "_1";
            else if (timeSlot != null && timeSlot.equals("noon"))
                imageName = emirateCodes[randNum] + "_2";
            else if (timeSlot != null && timeSlot.equals("night"))
                imageName = emirateCodes[randNum] + "_3";

            // The black theme overrides the time-slot suffix. For example, with colorCode
            // "#000000" and randNum 0, the name becomes "ad_0" whatever the time of day.
            if (colorCode != null && !colorCode.isEmpty() && colorCode.equals("#000000")) {
                imageName = emirateCodes[randNum] + "_0";
            }
            // These static fields keep their values after the dialog goes away, so a later dialog
            // reuses the same image instead of picking a new one. An exception here leaves both
            // fields unchanged.
            Utils.imageId = Utils.splashImages.get(imageName);
            Utils.splashImageLocation = Utils.getSplashImageDescription(imageName);
        } catch (Exception e) {
        }
    }

    /**
     * Alpha 0 hides views but keeps their layout, so slide and zoom animations can compute their
     * start positions from it.
     */
    private void hideAllViews() {
        logoIV.setAlpha(0);
        logoFlagIV.setAlpha(0);
        comanyNameTV.setAlpha(0);
        comanyNameArTV.setAlpha(0);
        serviceTextLL.setAlpha(0);
        welcomeTV.setAlpha(0);
        welcomeArTV.setAlpha(0);
        selectLangRL.setAlpha(0);
        // The language panel is also made INVISIBLE, which stops it from taking touches until
        // slideInLangView shows it.
        selectLangRL.setVisibility(View.INVISIBLE);
        chooseLangTV.setAlpha(0);
        chooseLangArTV.setAlpha(0);
        globalStarRatingIV.setAlpha(0);
        globalAwardArTV.setAlpha(0);
        globalAwardEnTV.setAlpha(0);
        splashLocationTV.setAlpha(0);
    }

    /**
     * Binds every view used by the animations. It must run after setContentView and before any
     * other method touches a view field.
     */
    private void initializeViews() {
        splashDialogRL = findViewById(R.id.splash_dial_main);
        comanyNameArTV = findViewById(R.id.comanyNameArTV);
        comanyNameTV = findViewById(R.id.comanyNameTV);
        serviceTextLL = findViewById(R.id.serviceTextLL);
        welcomeTV = findViewById(R.id.welcomeTV);
        welcomeArTV = findViewById(R.id.welcomeArTV);
        selectLangRL = findViewById(R.id.selectLangRL);
        chooseLangTV = findViewById(R.id.chooseLangTV);
        chooseLangArTV = findViewById(R.id.chooseLangArTV);
        carouselViewLang = findViewById(R.id.carouselViewLang);
        pattenIV = findViewById(R.id.pattenIV);
        logoBgIV = findViewById(R.id.logoBgIV);
        logoIV = findViewById(R.id.logoIV);
        skyIV = findViewById(R.id.skyIV);
        sky2IV = findViewById(R.id.sky2IV);
        sky3IV = findViewById(R.id.sky3IV);
        bgIV = findViewById(R.id.bgIV);
        logoFlagIV = findViewById(R.id.logoFlagIV);
        logoRL = findViewById(R.id.logoRL);
        avloadingIndicatorView = findViewById(R.id.avloadingIndicatorView);
        globalStarRatingIV = findViewById(R.id.globalStarRatingIV);
        globalAwardArTV = findViewById(R.id.globalAwardArTV);
        globalAwardEnTV = findViewById(R.id.globalAwardEnTV);
        splashLocationTV = findViewById(R.id.splash_location_text);
        // On API 35 and above the bottom padding is set to the navigation bar height, keeping the
        // other three paddings. This stops the bottom of the layout from being drawn under the
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            int navBarHeight = Utils.getNavigationBarHeight(context);
            splashDialogRL.setPadding(splashDialogRL.getPaddingLeft(), splashDialogRL.getPaddingTop(), splashDialogRL.getPaddingRight(), navBarHeight);
        }
    }

    /**
     * Springs the location caption towards a translation of -180 px. Low stiffness and a
     * high-bounce damping ratio make it overshoot and oscillate a few times before it settles.
     */
    private void locationTextSpringEffect() {
        // The constructor's final value and the SpringForce below both use -180. setSpring
        // replaces the default force, so the two must stay equal.
        SpringAnimation springAnimation = new SpringAnimation(splashLocationTV, DynamicAnimation.TRANSLATION_X, -180);
        SpringForce springForce = new SpringForce();
        springForce.setFinalPosition(-180);
        springForce.setStiffness(SpringForce.STIFFNESS_LOW);
        springForce.setDampingRatio(SpringForce.DAMPING_RATIO_HIGH_BOUNCY);
        springAnimation.setSpring(springForce);
        springAnimation.start();
    }

    /**
     * Sets up the window bars, then the background. A stored theme colour wins; without one, a
     * gradient is chosen by time slot.
     */
    private void setBgColor(String color) {
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//change status bar to white color
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
        // exception would come out of the constructor.
        if (color != null && !color.isEmpty()) {
            splashDialogRL.setBackgroundColor(Color.parseColor(color));
            return;
        }
        // Utils.currentTimeSlotForTheme must not be null here, because isEmpty is called on it
        // directly.
        String appTimings = Utils.currentTimeSlotForTheme;
        // Only an empty slot falls back to Utils.getCurrentTimeSlot. A slot other than morning,
        // noon or night leaves the layout's own background in place.
        if (appTimings.isEmpty()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
            sharedPreferences.getString("appTimings", "");
            appTimings = Utils.getCurrentTimeSlot(context);//default timings will be selected from the Utils
        }

        //set background according to time slot
        if (appTimings != null && appTimings.equals("morning"))
            splashDialogRL.setBackground(context.getResources().getDrawable(R.drawable.splash_gradient_bg));
        else if (appTimings != null && appTimings.equals("noon"))
            splashDialogRL.setBackground(context.getResources().getDrawable(R.drawable.splash_gradient_noon_bg));
        else if (appTimings != null && appTimings.equals("night"))
            splashDialogRL.setBackground(context.getResources().getDrawable(R.drawable.splash_gradient_night_bg));
    }

    /**
     * Builds the carousel's language labels and configures scrolling and feedback. English and
     * Arabic are always the first two items; extra languages come from the server-provided set in
     * preferences.
     */
    private void setLangAdapter() {
        List<String> items = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
        Set<String> activeLang = sharedPreferences.getStringSet("activeLanguageServer", null);//get active languages from shared preferences
        items.add("English");
        items.add("العربية");
        // Only the five codes handled below add an item; any other code is skipped. The extras
        // follow the set's iteration order, which a HashSet does not fix.
        if (activeLang != null) {
            sharedPreferences.edit().remove("activeLanguageServer");
            sharedPreferences.edit().apply();
            for (String language : activeLang) {
                switch (language) {
                    case "fr":
                        items.add("Français");
                        break;
                    case "de":
                        items.add("Deutsche");
                        break;
                    case "ur":
                        items.add("اردو");
                        break;
                    case "zh":
                        items.add("漢語");
                        break;
                    case "ru":
                        items.add("русский");
                        break;

                }
            }
        }
        carouselViewLang.setTransformer(new LinearViewTransformer());//movement effect
        // The carousel wraps around only when extra languages exist. For example, "fr" and "ru"
        // give four items and an infinite carousel, while no extras give two items and a carousel
        // that stops at both ends.
        if (items.size() > 2) {
            carouselViewLang.setInfinite(true);
        } else {
            carouselViewLang.setInfinite(false);
        }
        carouselViewLang.setEnableFling(false);// to disable fling.
        // The adapter gets this dialog as its selection listener, so a choice in the carousel
        // reaches this instance.
        carouselViewLang.setAdapter(new LangAdapter(context, this, items));
        carouselViewLang.setOnScrollListener(new CarouselView.OnScrollListener() {
            @Override
            public void onScrollBegin(CarouselView source) {
                super.onScrollBegin(source);
                try {
                    // Each scroll start plays a short sound and a 20 ms vibration. The player
                    // releases itself when it finishes, so repeated scrolls do not keep players
                    // alive.
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.swap);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // VibrationEffect exists from API 26; older devices use the one-argument
                    // vibrate call with the same 20 ms. Any failure, such as create returning
                    // null, only skips the feedback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(20);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Main intro step. It resets the intro views to alpha 0, zooms the logo background in over
     * 1200 ms, and runs a 3800 ms parallax of the sky layers, background and pattern at the same
     * time.
     */
    private void showAnim() {
        logoIV.setAlpha(0);
        logoFlagIV.setAlpha(0);
        serviceTextLL.setAlpha(0);
        welcomeTV.setAlpha(0);
        welcomeArTV.setAlpha(0);
        logoBgIV.setVisibility(View.VISIBLE);
        globalStarRatingIV.setAlpha(0);
        globalAwardArTV.setAlpha(0);
        globalAwardEnTV.setAlpha(0);
        splashLocationTV.setAlpha(0);
        // The end of this zoom starts two branches that run together, flag then logo, and services
        // text then image. A third branch, the award badge, starts only when the five-star
        // preference is set.
        rope = MyAnim.with(Techniques.ZoomInDown).duration(1200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startFlagAnimation();
                animateServicesText();
                SharedPreferences pref = context.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
                boolean isFiveStartRating = pref.getBoolean("isFiveStartRating", false);
                if (isFiveStartRating)
                    startGlobalAwardLogoAnim();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(logoBgIV);
        // The three sky layers move to x = -250, -150 and -50. Because they travel different
        // distances over the same 3800 ms, the layers appear to move at different depths.
        ObjectAnimator xsky = ObjectAnimator.ofFloat(skyIV, "x", -250f);
        ObjectAnimator xsky2 = ObjectAnimator.ofFloat(sky2IV, "x", -150);
        ObjectAnimator xsky3 = ObjectAnimator.ofFloat(sky3IV, "x", -50);


        // With the pivot at the top-left corner, the 1.1 horizontal scale grows bgIV only to the
        // right instead of from its centre.
        bgIV.setPivotX(0.0f);
        bgIV.setPivotY(0.0f);
        ObjectAnimator xBg = ObjectAnimator.ofFloat(bgIV, "scaleX", 1.1f);

        // pattenIV keeps its default pivot, so its 1.1 scale grows it evenly in both directions.
        ObjectAnimator scaleXpatten = ObjectAnimator.ofFloat(pattenIV, "scaleX", 1.1f);
        ObjectAnimator scaleYpatten = ObjectAnimator.ofFloat(pattenIV, "scaleY", 1.1f);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xsky, xsky2, xsky3, xBg, scaleXpatten, scaleYpatten);
        animatorSet.setDuration(3800);
        animatorSet.start();
    }

    /**
     * Loader shortcut used when the host returns from the language button. It puts the views
     * straight into their end-of-intro state, with no chained animations and no carousel.
     */
    private void showLoaderForLang() {
        logoIV.setAlpha(1);
        logoFlagIV.setAlpha(1);
        welcomeTV.setAlpha(1);
        welcomeArTV.setAlpha(1);
        comanyNameTV.setAlpha(1);
        comanyNameArTV.setAlpha(1);
        SharedPreferences pref = context.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
        boolean isFiveStartRating = pref.getBoolean("isFiveStartRating", false);
        if (isFiveStartRating) {
            globalStarRatingIV.setAlpha(1);
            globalAwardArTV.setAlpha(1);
        }
        // Sets the logo to a 0.8 scale directly, since no zoom animation runs on this path.
        logoIV.setScaleX(0.8f);
        logoIV.setScaleY(0.8f);
        // Reuses an image chosen earlier in the process; nothing new is picked here. If none was
        // chosen, the pattern keeps its layout background.
        if (Utils.imageId != null && Utils.imageId != -1)
            pattenIV.setBackgroundResource(Utils.imageId);


        ObjectAnimator xsky = ObjectAnimator.ofFloat(skyIV, "x", -250f);
        ObjectAnimator xsky2 = ObjectAnimator.ofFloat(sky2IV, "x", -150);
        ObjectAnimator xsky3 = ObjectAnimator.ofFloat(sky3IV, "x", -50);
        ObjectAnimator xBg = ObjectAnimator.ofFloat(bgIV, "x", 150f);

        ObjectAnimator scaleXpatten = ObjectAnimator.ofFloat(pattenIV, "scaleX", 1.1f);
        ObjectAnimator scaleYpatten = ObjectAnimator.ofFloat(pattenIV, "scaleY", 1.1f);

        bgIV.setPivotX(0.0f);
        bgIV.setPivotY(0.0f);
        xBg = ObjectAnimator.ofFloat(bgIV, "scaleX", 1.1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xsky, xsky2, xsky3, xBg, scaleXpatten, scaleYpatten);
        // A zero duration makes the set jump to its end values, so the sky, background and pattern
        // show in their end positions at once.
        animatorSet.setDuration(0);
        animatorSet.start();
        // The loader appears 1.5 s later, whether or not anything else has finished.
        new Handler().postDelayed(() -> avloadingIndicatorView.setVisibility(View.VISIBLE), 1500);
    }

    /**
     * Shows the language chooser. The panel slides up while the English and Arabic prompts slide
     * in, all over 1200 ms, and the logo zooms over 1000 ms.
     */
    private void slideInLangView() {
        // The panel must be made VISIBLE first, because hideAllViews left it INVISIBLE and an
        // animation alone would not show it.
        selectLangRL.setVisibility(View.VISIBLE);
        MyAnim.with(Techniques.SlideInUp).duration(1200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(selectLangRL);
        MyAnim.with(Techniques.SlideInDownLang).duration(1200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(chooseLangTV);
        MyAnim.with(Techniques.SlideInUpLangAr).duration(1200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(chooseLangArTV);
        MyAnim.with(Techniques.ZoomInLogoIV).duration(1000).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).playOn(logoIV);
    }

    /**
     * Slides the services text down over 1000 ms. When it ends and no language was selected at
     * construction, the welcome texts and the carousel appear; otherwise the flow stops here.
     */
    private void slideOutDownServiceText() {
        MyAnim.with(Techniques.SlideOutDown).duration(1000).repeat(0).delay(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new DecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isLangSelected) {
                    bounceInTextViews();
                    slideInLangView();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(serviceTextLL);
    }

    /**
     * Only the language flow reacts. It starts the services text slide-out and sets
     * Utils.isFirstTimeLaunch to true before that animation ends.
     */
    final void slideOutViews() {
        if (isForLang) {
            slideOutDownServiceText();
            Utils.isFirstTimeLaunch = true;
        } else {
            String TAG = Utils.TAG;
        }
    }

    /**
     * Slides the whole logo group up over 1000 ms at constant speed, with no follow-up step.
     */
    private void slideUpWithLang() {
        MyAnim.with(Techniques.SlideOutUp).duration(1000).repeat(0).delay(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new LinearInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(logoRL);
    }

    /**
     * Fades the flag down into place over 800 ms. When it ends, the logo fade starts, so the logo
     * never appears before the flag.
     */
    private void startFlagAnimation() {
        rope = MyAnim.with(Techniques.FadeInDown).duration(800).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new DecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startLogoAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(logoFlagIV);
    }

    /**
     * Zooms the award badge in over 800 ms. When it ends, the message matching the stored user
     * language is filled in and faded in.
     */
    private void startGlobalAwardLogoAnim() {
        rope = MyAnim.with(Techniques.ZoomIn).duration(800).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                SharedPreferences prefs = context.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE);
                String selectedLang = prefs.getString("UserLang", "");
                String enMessage = prefs.getString("fiveStarRatingMessageEn", "");
                String arMessage = prefs.getString("fiveStarRatingMessageAr", "");
                // Only "en" chooses English. Any other value, including the empty default, chooses
                // Arabic. An empty message skips both setText and the fade.
                if (selectedLang.equals("en")) {
                    if (!enMessage.isEmpty()) {
                        globalAwardEnTV.setText(enMessage);
                        startGlobalAwardTextENAnim();
                    }
                } else {
                    if (!arMessage.isEmpty()) {
                        globalAwardArTV.setText(arMessage);
                        startGlobalAwardTextARAnim();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(globalStarRatingIV);
    }

    /**
     * Fades the Arabic award text in over 500 ms; this is the last step on that branch.
     */
    private void startGlobalAwardTextARAnim() {
        rope = MyAnim.with(Techniques.FadeIn).duration(500).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(globalAwardArTV);
    }

    /**
     * Fades the English award text in over 500 ms; this is the last step on that branch.
     */
    private void startGlobalAwardTextENAnim() {
        rope = MyAnim.with(Techniques.FadeIn).duration(500).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(globalAwardEnTV);
    }

    /**
     * Fades the emirate pattern in over 1000 ms. The location caption animation is started from
     * onAnimationStart, so it runs during the fade rather than after it.
     */
    private void startImageOfEmirateAnim() {
        rope = MyAnim.with(Techniques.FadeIn).duration(1000).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The caption slide and spring run only in the normal intro; the language flow
                // shows no caption animation.
                if (!isForLang) {
                    startLocationTextAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(pattenIV);
    }

    /**
     * Slides the caption in from the right over 200 ms, then hands it to the spring, which bounces
     * it to -180 px.
     */
    private void startLocationTextAnimation() {
        rope = MyAnim.with(Techniques.SlideInRight).duration(200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                locationTextSpringEffect();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(splashLocationTV);
    }

    /**
     * Fades the logo in over 500 ms. When it ends, the logo background and flag are hidden so only
     * the logo remains before its zoom-out.
     */
    private void startLogoAnimation() {
        rope = MyAnim.with(Techniques.FadeIn).duration(500).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                logoBgIV.setVisibility(View.INVISIBLE);
                logoFlagIV.setVisibility(View.INVISIBLE);
                zoomOutLogIV();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(logoIV);
    }

    /**
     * Zooms the logo out over 500 ms, then starts the company name animations, the last step of
     * the logo branch.
     */
    private void zoomOutLogIV() {
        rope = MyAnim.with(Techniques.ZoomOutLogoIV).duration(500).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animateCompanyName();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(logoIV);
    }

    /**
     * First step of the intro. The end of the bgIV fade starts showAnim. The sky fades run for the
     * same 1000 ms with no listener, so they do not drive the chain.
     */
    public void fadeInSplashDialog(View view) {
        MyAnim.with(Techniques.FadeIn).duration(1000).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showAnim();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(bgIV);
        MyAnim.with(Techniques.FadeIn).duration(1000).repeat(0).interpolate(new AccelerateDecelerateInterpolator()).playOn(skyIV);
        MyAnim.with(Techniques.FadeIn).duration(1000).repeat(0).interpolate(new AccelerateDecelerateInterpolator()).playOn(sky2IV);
        MyAnim.with(Techniques.FadeIn).duration(1000).repeat(0).interpolate(new AccelerateDecelerateInterpolator()).playOn(sky3IV);
    }

    /**
     * Slides the language panel out over 600 ms and its two prompts over 1000 ms. The hand-off to
     * the host runs when the panel finishes, before the prompts have finished moving.
     */
    public void slideOutLangView() {
        MyAnim.with(Techniques.SlideOutDown).duration(600).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    // getClass().equals matches only these exact classes, so a subclass of either
                    // activity gets no hand-off call. Any exception from the hand-off is caught
                    // and discarded.
                    if (context.getClass().equals(SplashActivity.class)) {
                        ((SplashActivity) context).launchCorDovaActivty();
                    } else if (context.getClass().equals(MainActivity.class)) {
                        ((MainActivity) context).handleEventOnWebInitalized();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(selectLangRL);
        MyAnim.with(Techniques.SlideOutDown).duration(1000).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(chooseLangTV);
        MyAnim.with(Techniques.SlideOutDown).duration(1000).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(chooseLangArTV);

    }
}
