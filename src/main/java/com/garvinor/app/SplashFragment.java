/*
 * Plays a splash screen as a chain of view animations, where each step starts the next from its
 * end callback. The background and sky layers fade in and the logo background zooms in. The flag,
 * logo and company names follow, while the services text rises and a background image with its
 * location caption fades in. In language mode the chain goes on through SplashAnimationEndListener
 * into a language carousel, and slideOutLangView later hands control to the hosting activity.
 * Progress and the chosen image are shared through Utils static fields and the MOISharedPref
 * preferences.
 */
package com.garvinor.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.fragment.app.Fragment;

import com.gtomato.android.ui.transformer.LinearViewTransformer;
import com.gtomato.android.ui.widget.CarouselView;
import com.garvinor.adapters.LangAdapter;
import com.garvinor.animations.MyAnim;
import com.garvinor.animations.Techniques;
import com.garvinor.smartservices.MainActivity;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

/**
 * The fragment passes itself to LangAdapter as the selection listener. Every view field is bound
 * once in initializeViews, and setBgColor and hideAllViews rely on that having happened first.
 */
public class SplashFragment extends Fragment implements LangAdapter.LangSelectionListener {
    View skyIV;
    View sky2IV;
    View sky3IV;
    View bgIV;
    View logoFlagIV;
    View selectLangRL;
    View logoIV;
    View welcomeTV;
    RelativeLayout splashDialogRL;
    /**
     * Holds the MyAnim handle of the most recent step that assigns it; each such step overwrites
     * the previous one.
     */
    private MyAnim.MyAnimString currentAnimation;
    View logoRL;
    View comanyNameTV;
    View serviceTextLL;
    View welcomeArTV;
    View comanyNameArTV;
    View chooseLangTV;
    CarouselView carouselViewLang;
    View chooseLangArTV;
    /**
     * The hosting activity, captured in onCreateView. SplashAnimationEndListener and
     * slideOutLangView cast it to a concrete activity class.
     */
    Context context;
    ImageView pattenIV;
    View logoBgIV;
    /**
     * Read from the isForLang fragment argument. When true, the end of the company-name slide-in
     * leads to the language picker instead of finishing the splash.
     */
    boolean isForLang = false;
    View avloadingIndicatorView;
    /**
     * Copied from Utils.TEMP_LANGUAGE_SELECTED when the fragment instance is constructed, so later
     * changes to that flag are not seen here. When true, the language picker is skipped after the
     * services text slides out.
     */
    boolean isLangSelected = Utils.TEMP_LANGUAGE_SELECTED;
    View globalStarRatingIV;
    TextView globalAwardArTV;
    /**
     * Theme colour string from preferences. Empty means no theme, so setBgColor falls back to a
     * time-of-day gradient. The value #000000 also makes getRandomImageOfEmirate pick the _0 image
     * variant.
     */
    String colorCode;
    TextView globalAwardEnTV;
    TextView splashLocationTV;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_splash_1, container, false);

        context = getActivity();

        // getArguments() has to return a Bundle, so the fragment must be created with arguments; a
        // missing isForLang key reads as false.
        isForLang = getArguments().getBoolean("isForLang");

        SharedPreferences preferences = context.getSharedPreferences("MOISharedPref"
                , Context.MODE_PRIVATE);

        // The empty default is what both setBgColor and getRandomImageOfEmirate treat as no theme.
        colorCode = preferences.getString("Theme", "");
        // The order matters: views are bound first, because setBgColor and hideAllViews
        // dereference them. Then everything is hidden before any animation fades it back in.
        initializeViews(view);
        setBgColor(colorCode);
        hideAllViews();

        // Coming back from the language button outside language mode skips the intro entirely and
        // jumps to its final layout with a loader.
        if (!isForLang && Utils.isComeFromLangBTN) {
            showLoaderForLang();
        } else {

            // Posting through bgIV defers the intro until after onCreateView has returned and the
            // view hierarchy is attached, so no animation starts on a detached view.
            bgIV.post(this::fadeInSplashDialog);

        }


        return view;
    }

    /**
     * Last step of the intro chain. The English name slides in from the left and the Arabic name
     * from the right, each over 700 ms. Only the English one carries SplashAnimationEndListener,
     * so the splash outcome is decided when that animation ends.
     */
    private void animateCompanyName() {

        MyAnim.with(Techniques.SlideInLeft)
                .duration(700)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new SplashAnimationEndListener(this))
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

    private void animateServicesText() {


        // Slides the services text up over 800 ms. Its end makes sure Utils holds a background
        // image, applies it with its caption and then fades it in.
        currentAnimation = MyAnim.with(Techniques.SlideInUp)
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

                        try {
                            // A null or -1 id means no image has been chosen yet, so a random one
                            // is picked. An id left by an earlier run is reused as is.
                            if (Utils.imageId == null || Utils.imageId == -1) {
                                getRandomImageOfEmirate();
                            }
                            // The pick can still leave no usable id. The lookup may find nothing,
                            // or it may throw and be swallowed. In that case the pattern view
                            // keeps its current background and the caption keeps its text, but the
                            // fade-in below still runs.
                            if (Utils.imageId != null) {
                                if (Utils.imageId != -1) {

                                    pattenIV.setBackgroundResource(Utils.imageId);
                                    splashLocationTV.setText(Utils.splashImageLocation);
                                }

                            }


                            startImageOfEmirateAnim();
                        } catch (NullPointerException e) {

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
     * Bounces the two welcome texts in from opposite sides. The Arabic text takes 1500 ms against
     * 1000 ms for English, so the two land at different moments.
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
     * Builds an image key from a random code plus a time-slot suffix, then stores the resource id
     * and caption in Utils. Example: code du at noon gives du_2. With the theme #000000 the key
     * becomes du_0 whatever the slot.
     */
    private void getRandomImageOfEmirate() {
        String[] emirateArray = new String[]{"ad", "du", "ra", "sh", "fu", "aj", "um"};
        // nextInt(length) returns 0 to 6, so each of the seven codes is equally likely.
        String emirate = emirateArray[new Random().nextInt(emirateArray.length)];
        String timeSlot;
        // Any exception from here on is swallowed silently, leaving the Utils fields as far as
        // they were assigned before the throw.
        try {
            timeSlot = Utils.getCurrentTimeSlot(context);
            // If the slot is none of morning, noon or night, the key stays empty unless the black
            // theme below replaces it.
            String image = "";
            if (timeSlot != null && timeSlot.equals("morning")) {
                image = emirate + "_1";

            } else if (timeSlot != null && timeSlot.equals("noon")) {
                image = emirate + "_2";

            } else if (timeSlot != null && timeSlot.equals("night")) {
                image = emirate + "_3";

            }
            // The black theme has its own image variant
            if (colorCode != null && !colorCode.isEmpty()) {
                if (colorCode.equals("#000000")) {
                    image = emirate + "_0";
                }
            }
            // The key is looked up in Utils.splashImages. Callers check the resulting imageId for
            // null and -1 before using it as a resource.
            Utils.imageId = Utils.splashImages.get(image);
            Utils.splashImageLocation = Utils.getSplashImageDescription(image);
        } catch (Exception e) {
        }
    }

    /**
     * Zero alpha lets the fade and slide techniques reveal each view later. selectLangRL is also
     * made INVISIBLE, so it receives no touches until slideInLangView shows it.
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
        selectLangRL.setVisibility(View.INVISIBLE);
        chooseLangTV.setAlpha(0);
        chooseLangArTV.setAlpha(0);
        globalStarRatingIV.setAlpha(0);
        globalAwardArTV.setAlpha(0);
        globalAwardEnTV.setAlpha(0);
        splashLocationTV.setAlpha(0);

    }

    /**
     * Binds every view field from fragment_dialog_splash_1; all later steps dereference these
     * fields without null checks.
     */
    private void initializeViews(View view) {
        splashDialogRL = view.findViewById(R.id.splash_dial_main);
        comanyNameArTV = view.findViewById(R.id.comanyNameArTV);
        comanyNameTV = view.findViewById(R.id.comanyNameTV);
        serviceTextLL = view.findViewById(R.id.serviceTextLL);
        welcomeTV = view.findViewById(R.id.welcomeTV);
        welcomeArTV = view.findViewById(R.id.welcomeArTV);
        selectLangRL = view.findViewById(R.id.selectLangRL);
        chooseLangTV = view.findViewById(R.id.chooseLangTV);
        chooseLangArTV = view.findViewById(R.id.chooseLangArTV);
        carouselViewLang = view.findViewById(R.id.carouselViewLang);
        pattenIV = view.findViewById(R.id.pattenIV);
        logoBgIV = view.findViewById(R.id.logoBgIV);

        logoIV = view.findViewById(R.id.logoIV);

        skyIV = view.findViewById(R.id.skyIV);
        sky2IV = view.findViewById(R.id.sky2IV);
        sky3IV = view.findViewById(R.id.sky3IV);

        bgIV = view.findViewById(R.id.bgIV);
        logoFlagIV = view.findViewById(R.id.logoFlagIV);
        logoRL = view.findViewById(R.id.logoRL);

        avloadingIndicatorView = view.findViewById(R.id.avloadingIndicatorView);

        globalStarRatingIV = view.findViewById(R.id.globalStarRatingIV);

        globalAwardArTV = view.findViewById(R.id.globalAwardArTV);
        globalAwardEnTV = view.findViewById(R.id.globalAwardEnTV);

        splashLocationTV = view.findViewById(R.id.splash_location_text);
    }

    /**
     * Springs the caption to translationX -180 px, which is 180 px left of its layout position. A
     * damping ratio of 0.2 is far below critical damping (1.0), so with stiffness 200 it
     * overshoots and oscillates visibly before settling.
     */
    private void locationTextSpringEffect() {
        SpringAnimation animation = new SpringAnimation(splashLocationTV, DynamicAnimation.TRANSLATION_X, -180f);
        SpringForce spring = new SpringForce();
        spring.setFinalPosition(-180f);
        spring.setStiffness(200);
        spring.setDampingRatio(0.2f);
        animation.setSpring(spring);
        animation.start();
    }

    /**
     * Sets the system bar colours first, then fills the dialog background. A stored theme colour
     * takes priority; otherwise a gradient is chosen by time slot.
     */
    private void setBgColor(String colorCode) {

        if (getActivity().getWindow() != null) {
            // The FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag is what lets the status and navigation
            // bar colours below take effect. The light-status-bar flag switches the status icons
            // to dark so they stay visible on white.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getActivity().getWindow().setStatusBarColor(Color.WHITE);
            getActivity().getWindow().setNavigationBarColor(Color.BLACK);
        }

        if (colorCode != null && !colorCode.isEmpty()) {

            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException otherwise, so the stored Theme value must be a valid colour
            // string.
            splashDialogRL.setBackgroundColor(Color.parseColor(colorCode));

            // The early return keeps a themed background from being overwritten by the gradient
            // logic below.
            return;
        }
        // Uses the cached slot from Utils and computes it only when that cache is empty.
        String timeSlot = Utils.currentTimeSlotForTheme;
        if (timeSlot.isEmpty()) {
            timeSlot = Utils.getCurrentTimeSlot(context);
        }

        // A slot matching none of the three names sets nothing, so the layout's own background
        // stays.
        if (timeSlot != null && timeSlot.equals("morning")) {

            splashDialogRL.setBackground(context.getResources().getDrawable(R.drawable.splash_gradient_bg));
        } else if (timeSlot != null && timeSlot.equals("noon")) {

            splashDialogRL.setBackground(context.getResources().getDrawable(R.drawable.splash_gradient_noon_bg));

        } else if (timeSlot != null && timeSlot.equals("night")) {

            splashDialogRL.setBackground(context.getResources().getDrawable(R.drawable.splash_gradient_night_bg));

        }
    }

    /**
     * English and Arabic are always listed first. Other languages are appended in the iteration
     * order of the stored Set, which the Set does not fix, and unknown codes are skipped. Example:
     * stored {de, fr} gives four entries, with Deutsche and Français in either order.
     */
    private void setLangAdapter() {
        ArrayList<String> langlist = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences("MOISharedPref", 0);

        // Holds language codes. A null result means nothing was stored, and then only the two
        // fixed entries appear.
        Set<String> tempLangArrSet = prefs.getStringSet("activeLanguageServer", null);

        langlist.add("English");
        langlist.add("العربية");

        if (tempLangArrSet != null) {
            prefs.edit().remove("activeLanguageServer");
            prefs.edit().apply();

            for (String str : tempLangArrSet) {
                switch (str) {
                    case "de":
                        langlist.add("Deutsche");
                        break;
                    case "ur":
                        langlist.add("اردو");
                        break;
                    case "ru":
                        langlist.add("русский");
                        break;
                    case "fr":
                        langlist.add("Français");
                        break;
                    case "zh":
                        langlist.add("漢語");
                        break;

                }

            }

        }

        carouselViewLang.setTransformer(new LinearViewTransformer());
        // Infinite wrap-around is turned on only when there are more entries than the two fixed
        // ones. With exactly two, the carousel stops at its ends.
        if (langlist.size() > 2) {
            carouselViewLang.setInfinite(true);

        } else {
            carouselViewLang.setInfinite(false);

        }
        carouselViewLang.setEnableFling(false);
        // Passing this as the listener means a language picked in the carousel is reported back to
        // this fragment.
        carouselViewLang.setAdapter(new LangAdapter(context, this, langlist));
        carouselViewLang.setOnScrollListener(new CarouselView.OnScrollListener() {
            @Override
            public void onScrollBegin(CarouselView carouselView) {
                super.onScrollBegin(carouselView);
                // Each scroll start plays the swap sound and a 20 ms vibration, and the player
                // releases itself on completion. MediaPlayer.create returns null on failure; that,
                // or any other exception here, lands in the ignored catch, so scrolling goes on
                // without feedback.
                try {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.swap);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                    Vibrator mVibrator1 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // VibrationEffect exists only from API 26 (O). Older devices use the plain
                    // millisecond overload instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mVibrator1.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        mVibrator1.vibrate(20);
                    }

                } catch (Exception ignored) {
                }
            }
        });


    }

    /**
     * Second intro step: zooms the logo background in over 1200 ms, while a 3800 ms set of layer
     * moves runs alongside it.
     */
    private void showAnim() {
        logoIV.setAlpha(0);
        logoFlagIV.setAlpha(0);
        serviceTextLL.setAlpha(0);
        welcomeTV.setAlpha(0);
        welcomeArTV.setAlpha(0);
        // logoBgIV is the zoom target here, so it is made visible. startLogoAnimation hides it
        // again at its end.
        logoBgIV.setVisibility(View.VISIBLE);
        globalStarRatingIV.setAlpha(0);
        globalAwardArTV.setAlpha(0);
        globalAwardEnTV.setAlpha(0);
        splashLocationTV.setAlpha(0);

        currentAnimation = MyAnim.with(Techniques.ZoomInDown)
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
                        // The flag sequence and the services text start together. The award logo
                        // joins only when the isFiveStartRating preference is true.
                        startFlagAnimation();
                        animateServicesText();

                        SharedPreferences prefs = context.getSharedPreferences("MOISharedPref", 0);
                        Boolean isFiveStartRatingValue = prefs.getBoolean("isFiveStartRating", false);
                        if (isFiveStartRatingValue) {
                            startGlobalAwardLogoAnim();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(logoBgIV);

        // The "x" property sets an absolute left position rather than a delta. Over the shared
        // 3800 ms the layers travel to -250, -150 and -50, so the first sky layer moves fastest
        // and the third slowest, which gives a parallax effect.
        ObjectAnimator anim = ObjectAnimator.ofFloat(skyIV, "x", -250);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(sky2IV, "x", -150);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(sky3IV, "x", -50);

        // With the pivot at the top-left, the 1.1 horizontal scale grows bgIV to the right only
        // and keeps its left edge fixed.
        bgIV.setPivotX(0);
        bgIV.setPivotY(0);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(bgIV, "scaleX", 1.1f);

        ObjectAnimator anim5 = ObjectAnimator.ofFloat(pattenIV, "scaleX", 1.1f);
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(pattenIV, "scaleY", 1.1f);


        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim, anim2, anim3, anim4, anim5, anim6);
        animSet.setDuration(3800);
        animSet.start();

    }

    /**
     * Shows the intro's end state without animating it. Logo and texts go to full alpha, the logo
     * to 0.8 scale and the image is reused from Utils. A zero-duration set places the layers where
     * showAnim would leave them.
     */
    private void showLoaderForLang() {
        logoIV.setAlpha(1);
        logoFlagIV.setAlpha(1);
        welcomeTV.setAlpha(1);
        welcomeArTV.setAlpha(1);
        comanyNameTV.setAlpha(1);
        comanyNameArTV.setAlpha(1);
        SharedPreferences prefs = context.getSharedPreferences("MOISharedPref", 0);
        Boolean isFiveStartRatingValue = prefs.getBoolean("isFiveStartRating", false);
        // When the rating flag is set, only the star image and the Arabic award text are revealed.
        if (isFiveStartRatingValue) {
            globalStarRatingIV.setAlpha(1);
            globalAwardArTV.setAlpha(1);
        }


        logoIV.setScaleX(0.8f);
        logoIV.setScaleY(0.8f);
        // Reuses the image picked on an earlier run. Without a valid id, the pattern view keeps
        // its layout background.
        if (Utils.imageId != null && Utils.imageId != -1) {
            pattenIV.setBackgroundResource(Utils.imageId);
        }
        // Jump straight to the end state of the intro animation
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(skyIV, "x", -250);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(sky2IV, "x", -150);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(sky3IV, "x", -50);

        ObjectAnimator anim4 = ObjectAnimator.ofFloat(pattenIV, "scaleX", 1.1f);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(pattenIV, "scaleY", 1.1f);
        bgIV.setPivotX(0);
        bgIV.setPivotY(0);
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(bgIV, "scaleX", 1.1f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim1, anim2, anim3, anim6, anim4, anim5);
        // A duration of 0 applies the same end values that showAnim reaches over 3800 ms, at once.
        animSet.setDuration(0);
        animSet.start();

        // The loader appears 1500 ms later, on the looper of the thread that created this Handler,
        // which is the UI thread during onCreateView.
        new Handler().postDelayed(() -> avloadingIndicatorView.setVisibility(View.VISIBLE),
                1500);
    }

    /**
     * Fills the carousel before its container becomes visible, so the picker never shows empty.
     * Then the container slides up and the two prompts enter from opposite directions, each over
     * 1200 ms, while the logo zooms in over 1000 ms.
     */
    private void slideInLangView() {

        setLangAdapter();
        selectLangRL.setVisibility(View.VISIBLE);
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

    /**
     * Slides the services text down over 1000 ms with no delay. Only if no language was selected
     * does its end bring in the welcome texts and the language picker.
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
                        // Show the language picker while no language has been chosen yet
                        if (!isLangSelected) {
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
     * Reached from SplashAnimationEndListener one second after the company name lands. It acts
     * only in language mode, where it starts the slide-out and sets Utils.isFirstTimeLaunch.
     */
    final void slideOutViews() {

        if (isForLang) {
            slideOutDownServiceText();
            Utils.isFirstTimeLaunch = true;

        }

    }

    /**
     * Slides the whole logo block up and out over 1000 ms at constant speed; its callbacks take no
     * action.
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
     * Third intro step: drops the flag in over 800 ms, and the flag's end starts the logo fade.
     */
    private void startFlagAnimation() {

        currentAnimation = MyAnim.with(Techniques.FadeInDown)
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
     * Fades the logo in over 500 ms. At the end the logo background and the flag become INVISIBLE,
     * so they keep their layout space, and the logo zoom-out follows.
     */
    private void startLogoAnimation() {
        currentAnimation = MyAnim.with(Techniques.FadeIn)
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
     * Runs the ZoomOutLogoIV technique on the logo for 500 ms. When it ends, the company names
     * slide in as the last step of the chain.
     */
    private void zoomOutLogIV() {

        currentAnimation = MyAnim.with(Techniques.ZoomOutLogoIV)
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
     * First intro step: fades in the background and the three sky layers together over 1000 ms.
     * Only the background's end continues the chain into showAnim, so the sky fades carry no
     * listener.
     */
    public void fadeInSplashDialog() {

        MyAnim.with(Techniques.FadeIn)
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

                        showAnim();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(bgIV);
        MyAnim.with(Techniques.FadeIn)
                .duration(1000)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(skyIV);
        MyAnim.with(Techniques.FadeIn)
                .duration(1000)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(sky2IV);
        MyAnim.with(Techniques.FadeIn)
                .duration(1000)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(sky3IV);

    }

    /**
     * Slides the picker container down over 600 ms and both prompts over 1000 ms. Only the
     * container's end acts, by handing over to the host activity, so it fires before the prompts
     * have finished.
     */
    public void slideOutLangView() {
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

                        try {
                            // getClass().equals matches the exact class only. A subclass of either
                            // activity falls through both branches and nothing is called.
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
     * Zooms the star rating image in over 800 ms, then fades in one award message read from
     * preferences.
     */
    private void startGlobalAwardLogoAnim() {

        currentAnimation = MyAnim.with(Techniques.ZoomIn)
                .duration(800)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        SharedPreferences prefs = context.getSharedPreferences("MOISharedPref", 0);
                        String userLang = prefs.getString("UserLang", "");
                        String fiveStarRatingMessageEn = prefs.getString("fiveStarRatingMessageEn", "");
                        String fiveStarRatingMessageAr = prefs.getString("fiveStarRatingMessageAr", "");
                        // UserLang en selects the English message; any other value, empty
                        // included, selects the Arabic one. If the message for the selected
                        // language is empty, nothing is shown and there is no fallback to the
                        // other language.
                        if (userLang.equals("en")) {

                            if (!fiveStarRatingMessageEn.isEmpty()) {
                                globalAwardEnTV.setText(fiveStarRatingMessageEn);
                                startGlobalAwardTextENAnim();
                            }


                        } else if (!fiveStarRatingMessageAr.isEmpty()) {
                            globalAwardArTV.setText(fiveStarRatingMessageAr);
                            startGlobalAwardTextARAnim();
                        }


                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(globalStarRatingIV);

    }

    /**
     * Fades the Arabic award text in over 500 ms. The caller has already set the text before this
     * runs.
     */
    private void startGlobalAwardTextARAnim() {

        currentAnimation = MyAnim.with(Techniques.FadeIn)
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

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(globalAwardArTV);

    }

    /**
     * English counterpart of the Arabic fade: 500 ms on a text the caller has just set.
     */
    private void startGlobalAwardTextENAnim() {

        currentAnimation = MyAnim.with(Techniques.FadeIn)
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

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(globalAwardEnTV);

    }


    /**
     * Fades the pattern image in over 1000 ms. The caption slide is launched from the start
     * callback, not the end, so both move together. In language mode the caption is not started
     * and stays at zero alpha.
     */
    private void startImageOfEmirateAnim() {

        currentAnimation = MyAnim.with(Techniques.FadeIn)
                .duration(1000)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (!isForLang)
                            startLocationTextAnimation();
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
                .playOn(pattenIV)
        ;


    }

    /**
     * Slides the caption in from the right in 200 ms, then hands it to the spring, which springs
     * it to translationX -180.
     */
    private void startLocationTextAnimation() {

        currentAnimation = MyAnim.with(Techniques.SlideInRight)
                .duration(200)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        locationTextSpringEffect();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(splashLocationTV)
        ;


    }

}
