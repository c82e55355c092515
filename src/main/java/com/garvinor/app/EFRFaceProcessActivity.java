/*
 * Runs a face liveness scan and returns its outcome to the activity that started it. onCreate
 * reads the language and theme settings, binds the views, gives the MFLView to the SDK singleton,
 * registers one randomly chosen head-turn check, and starts the SDK process with two handlers. The
 * feedback handler updates the on-screen prompt, image and countdown while the scan runs. The
 * completion handler stores the Result in DataRepository and finishes with RESULT_OK. Cancel and
 * back finish with RESULT_CANCELED. onStop stops the process, and onRestart repeats the start
 * sequence.
 */
package com.garvinor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.fenvabex.mfl.face.MFLView;
import com.fenvabex.mfl.face.Result;
import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.liveness.LivenessCheck;
import com.fenvabex.mfl.face.liveness.LivenessCheckDescriptor;
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess;
import com.fenvabex.mfl.face.model.BestFaceIsolationState;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.FeedbackMessageDescriptor;
import com.fenvabex.mfl.face.model.LivenessCheckState;
import com.fenvabex.mfl.face.model.Pose;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import java.text.MessageFormat;
import java.util.HashMap;

public class EFRFaceProcessActivity extends AppCompatActivity {
    private TextView tvInstruction;
    private ImageView shareFile;

    private TextView tvTimer;
    private ImageView imgInstruction;
    private TextView tvLivenessCheck;
    private FrameLayout flEulerAngleBar;
    private View vEulerAngleTrack;
    private View vEulerYawThumb;
    private View vEulerRollThumb;

    private boolean isArabic = false;

    private final DataRepository dataRepository;

    /**
     * Scratch values that setLivenessChecks overwrites for each check it builds. The constructor's
     * 10 and 1 match the values that method sets.
     */
    private LivenessCheck code;
    private byte timeoutSec;
    private byte checkCycles;

    private MFLView mflView;

    /**
     * X position, in the bar's coordinates, where a thumb sits for a zero angle. While it is 0 the
     * bar is unmeasured, and setFaceEulerAngleData moves nothing.
     */
    private int eulerLevelTrackCenter;
    /**
     * Pixels per degree along the track. While it is 0, findEulerAngleMeasureUnit measures again.
     */
    private float eulerTrackMeasureUnit;

    private final SDK.CompletionHandler completionHandler;
    private final SDK.FeedbackHandler feedbackHandler;

    private final HashMap<FeedbackMessage, Byte> filteredFeedbackMap;
    private final HashMap<FeedbackMessage, Byte> invalidFeedbackMap;
    private final byte minValidationFrames = 3;
    private final byte minInvalidationFrames = 2;

    /**
     * When true, the next onResume clears it and finishes with the Result already held by
     * DataRepository.
     */
    private boolean hasPendingResult;

    public EFRFaceProcessActivity() {
        dataRepository = DataRepository.getDataRepository();

        timeoutSec = 10;
        checkCycles = 1;

        // Runs when the SDK process completes; processResult finishes the activity.
        completionHandler = new SDK.CompletionHandler() {
            @Override
            public void onCompleted(Result result) {
                processResult(result);
            }
        };

        // Called for each feedback frame; only the liveness check state changes the UI here.
        feedbackHandler = new SDK.FeedbackHandler() {
            @Override
            public void onFeedback(Feedback feedback) {
                showLivenessCheckState(feedback);
                printFacePoseData(feedback.facePose);
                printPhonePose(feedback.phonePose);
            }
        };

        filteredFeedbackMap = new HashMap<>();
        invalidFeedbackMap = new HashMap<>();
    }

    private void printFacePoseData(Pose facePose) {
    }

    private void printPhonePose(Pose phonePose) {
    }

    /**
     * Measures the track once, posting to the track view so it runs after layout gives the views
     * real sizes. Example: track left 100, centerX 400, thumb width 40 gives center 400 - 20 = 380
     * and a length of 280, so the unit is 280 / 15, about 18.67 px per degree. A full ±15° then
     * spans from the track's left edge to the mirrored point on the right.
     */
    private void findEulerAngleMeasureUnit() {
        if (eulerTrackMeasureUnit == 0) {
            flEulerAngleBar.setVisibility(View.VISIBLE);

            vEulerAngleTrack.post(new Runnable() {
                @Override
                public void run() {
                    Rect eularTrackRect = new Rect();
                    vEulerAngleTrack.getDrawingRect(eularTrackRect);
                    // Moves the rect into flEulerAngleBar's coordinate space so left and center
                    // match the space the thumbs are placed in.
                    flEulerAngleBar.offsetDescendantRectToMyCoords(vEulerAngleTrack, eularTrackRect);
                    int eularTrackLeft = eularTrackRect.left;
                    eulerLevelTrackCenter = eularTrackRect.centerX() - vEulerYawThumb.getWidth() / 2;

                    float eularTrackLength = eulerLevelTrackCenter - eularTrackLeft;
                    eulerTrackMeasureUnit = eularTrackLength / 15.0F;
                }
            });
        }
    }

    private void initializeViews() {
        // Arabic is on only when UserLang is exactly "ar"; a missing key gives "" and leaves
        // English.
        SharedPreferences mainSettingPref = getSharedPreferences("MOISharedPref", Activity.MODE_PRIVATE);
        String langPref = mainSettingPref.getString("UserLang", "");

        if (langPref.equals("ar")) {
            isArabic = true;
        }

        shareFile = findViewById(R.id.shareAIV);
        shareFile.setVisibility(View.INVISIBLE);
        mflView = findViewById(R.id.mfl_view);
        tvInstruction = findViewById(R.id.tvInstruction);
        tvTimer = findViewById(R.id.tvTimer);
        imgInstruction = findViewById(R.id.imgInstruction);
        tvLivenessCheck = findViewById(R.id.tvLivenessCheck);
        flEulerAngleBar = findViewById(R.id.flEulerAngleBar);
        vEulerAngleTrack = findViewById(R.id.vEulerAngleTrack);
        vEulerYawThumb = findViewById(R.id.vEulerYawThumb);
        vEulerRollThumb = findViewById(R.id.vEulerRollThumb);
        // The launching intent must carry an extras bundle. An absent themeColor reads as 0.
        int themeColor = getIntent().getExtras().getInt("themeColor");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A color of 0 keeps the layout's default toolbar and system bar colors.
        if(themeColor != 0) {
            toolbar.setBackgroundColor(themeColor);
            // Status and navigation bar colors can only be set on API 21 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(themeColor);
                window.setNavigationBarColor(themeColor);
            }
        }

        if(isArabic) {
            ((TextView) findViewById(R.id.titleTV)).setText(getResources().getString(R.string.efr_face_scan_title_ar));
        }
        else {
            ((TextView) findViewById(R.id.titleTV)).setText(getResources().getString(R.string.efr_face_scan_title_en));
        }

        ((AppCompatImageView)findViewById(R.id.cancelAIV)).setOnClickListener(new View.OnClickListener() {
            // Gives the same cancelled result as onBackPressed.
            @Override
            public void onClick(View view) {
                Intent activityIntent = new Intent();
                activityIntent.putExtra("isSuccessful",false);
                setResult(RESULT_CANCELED,activityIntent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never returns a result; it always reports isSuccessful false with RESULT_CANCELED.
        Intent activityIntent = new Intent();
        activityIntent.putExtra("isSuccessful",false);
        setResult(RESULT_CANCELED,activityIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.efr_face_process);

        // Must run before setMflView, because initializeViews is what assigns mflView.
        initializeViews();

        SDK sdk = SDK.getInstance();
        sdk.setMflView(mflView);
        // The checks are registered before startProcess, so the process runs with the chosen head
        // turn.
        setLivenessChecks();
        sdk.startProcess(completionHandler, feedbackHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasPendingResult) {
            hasPendingResult = false;
            // Reads the stored Result from the repository, because no Result object is passed in
            // here.
            processResult(DataRepository.getDataRepository().getResult());
        }
    }

    /**
     * Stopping here ends the scan. onRestart starts it again.
     */
    @Override
    public void onRestart() {
        // onStop stopped the process, so the whole start sequence runs again; a new random
        // head-turn check is drawn each time.
        super.onRestart();
        SDK sdk = SDK.getInstance();
        sdk.setMflView(mflView);
        setLivenessChecks();
        sdk.startProcess(completionHandler, feedbackHandler);
    }

    @Override
    public void onStop() {
        super.onStop();
        SDK sdk = SDK.getInstance();
        // Stops the scan whenever the activity leaves the screen, including before the result or
        // cancel finish.
        sdk.stopProcess();
    }

    /**
     * Hands the Result over through the DataRepository singleton. The result intent carries only
     * the isSuccessful flag, so the caller must read the Result from the repository.
     */
    private void processResult(Result result) {
        DataRepository dataRepository1 = DataRepository.getDataRepository();
        dataRepository1.setResult(result);

        Intent activityIntent = new Intent();
        activityIntent.putExtra("isSuccessful",true);
        setResult(RESULT_OK,activityIntent);
        finish();

    }

    /**
     * Moves the yaw and roll thumbs in proportion to the angle, within ±15°. Angles beyond 15°
     * leave that thumb where it was. Positive yaw moves the yaw thumb left of center, and positive
     * roll moves the roll thumb right. Example: center 380, unit 18.67, yaw 6 gives 380 - 112 =
     * 268.
     */
    private void setFaceEulerAngleData(float yaw, float roll) {
        if (eulerLevelTrackCenter != 0) {
            final float absYaw = Math.abs(yaw);
            final float absRoll = Math.abs(roll);

            if (absYaw <= 15.0F) {
                final float translateX;
                if (yaw > 0) {
                    translateX = eulerLevelTrackCenter - absYaw * eulerTrackMeasureUnit;
                } else {
                    translateX = eulerLevelTrackCenter + absYaw * eulerTrackMeasureUnit;
                }
                //Adjust threshold by yourself
                if (Math.abs(vEulerYawThumb.getX() - translateX) > 15) {
                    vEulerYawThumb.animate()
                            .x(translateX)
                            .setDuration(100)
                            .start();
                }
            }

            if (absRoll <= 15.0F) {
                final float translateX;
                if (roll > 0) {
                    translateX = eulerLevelTrackCenter + absRoll * eulerTrackMeasureUnit;
                } else {
                    translateX = eulerLevelTrackCenter - absRoll * eulerTrackMeasureUnit;
                }
                //Adjust threshold by yourself
                if (Math.abs(vEulerRollThumb.getX() - translateX) > 15) {
                    vEulerRollThumb.animate()
                            .x(translateX)
                            .setDuration(100)
                            .start();
                }
            }
        }
    }

    /**
     * Builds both a left-turn and a right-turn process, each with a 10-second timeout and one
     * cycle, then registers only one of them.
     */
    private void setLivenessChecks() {
        code = LivenessCheck.TURN_HEAD_TO_LEFT;
        timeoutSec = 10;
        checkCycles = 1;
        LivenessCheckProcess livenessCheckProcess1 = new LivenessCheckProcess(code, timeoutSec, checkCycles);
        String log1 = "liveness " + code;

        code = LivenessCheck.TURN_HEAD_TO_RIGHT;
        timeoutSec = 10;
        checkCycles = 1;
        LivenessCheckProcess livenessCheckProcess2 = new LivenessCheckProcess(code, timeoutSec, checkCycles);
        String log2 = "liveness " + code;

        // Pick one of the two head-turn checks at random
        int rand = Math.random() <= 0.5 ? 1 : 2;
        LivenessCheckProcess[] processArray;
        if (rand == 1) {
            processArray = new LivenessCheckProcess[]{livenessCheckProcess1};
        } else {
            processArray = new LivenessCheckProcess[]{livenessCheckProcess2};
        }
        // An exception here is only printed, so startProcess still runs afterwards.
        try {
            SDK.getInstance().liveness.setLivenessChecks(processArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null state is ignored, and TIMEOUT and PASSED are only logged. INPROGRESS refreshes the
     * countdown and the angle bar from the same frame.
     */
    private void showBestFaceIsolationState(Feedback feedback) {
        BestFaceIsolationState bestFaceIsolationState = feedback.bestFaceIsolationState;
        Pose facePose = feedback.facePose;
        if (bestFaceIsolationState != null) {
            if (bestFaceIsolationState.status == ProcessStatus.TIMEOUT) {
                Utils.printLog("Best Face Print - Timeout");
            } else if (bestFaceIsolationState.status == ProcessStatus.PASSED) {
                Utils.printLog("Best Face Print - Passed");
            } else if (bestFaceIsolationState.status == ProcessStatus.INPROGRESS) {
                showTimer((short) bestFaceIsolationState.timeoutSec, bestFaceIsolationState.elapsedSec);
                showEulerAngleBar(feedback.facePose);
            }
        }
    }

    /**
     * A null pose hides the bar. Otherwise the bar is measured if needed, and the thumbs are
     * positioned and shown.
     */
    private void showEulerAngleBar(Pose facePose) {
        if (facePose != null) {
            findEulerAngleMeasureUnit();
            setFaceEulerAngleData(facePose.yaw, facePose.roll);

            flEulerAngleBar.setVisibility(View.VISIBLE);
        } else {
            flEulerAngleBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty array returns early and leaves the current instruction unchanged. Only the
     * first message is shown. It is hidden when it has no descriptor or an empty descriptor text.
     */
    private void showFeedbackMessages(FeedbackMessage[] feedbackMessages) {
        if (feedbackMessages == null || feedbackMessages.length == 0) {
            return;
        }

        FeedbackMessageDescriptor feedbackMessageDescriptor = Utils.getFeedbackMessageById(feedbackMessages[0].getValue());
        String log = "_ " + (feedbackMessageDescriptor != null ? feedbackMessageDescriptor.getMessage() : null) + " :: " + feedbackMessages[0].getValue();



        if (feedbackMessageDescriptor != null && !feedbackMessageDescriptor.getMessage().isEmpty()) {
            tvInstruction.setVisibility(View.VISIBLE);
            tvInstruction.setText(Utils.efrFaceFeedbackMessage(this,feedbackMessages[0].getValue(),isArabic));
        } else {
            tvInstruction.setVisibility(View.GONE);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showLivenessCheckState(Feedback feedback) {
        LivenessCheckState livenessCheckState = feedback.livenessCheckState;
        if (livenessCheckState != null) {
            LivenessCheckDescriptor descriptor = Utils.getLivenessCheckByCode(livenessCheckState.code.getValue());
            ProcessStatus status = livenessCheckState.status;
            if (status == ProcessStatus.PENDING) {
                if (descriptor != null) {
                    // Code value 300 gets the left-turn image and text, and 301 the right-turn
                    // ones. Any other code that has a descriptor leaves the prompt views as they
                    // were.
                    if(livenessCheckState.code.getValue() == 300){
                        tvLivenessCheck.setVisibility(View.VISIBLE);
                        imgInstruction.setVisibility(View.VISIBLE);
                        imgInstruction.setImageDrawable(getResources().getDrawable(R.drawable.efr_look_left));
                        if(isArabic){
                            tvLivenessCheck.setText(getResources().getString(R.string.efr_TURN_HEAD_TO_LEFT_ar));
                        } else {
                            tvLivenessCheck.setText(getResources().getString(R.string.efr_TURN_HEAD_TO_LEFT_en));
                        }

                    } else if(livenessCheckState.code.getValue() == 301){
                        tvLivenessCheck.setVisibility(View.VISIBLE);
                        imgInstruction.setVisibility(View.VISIBLE);
                        imgInstruction.setImageDrawable(getResources().getDrawable(R.drawable.efr_look_right));
                        if(isArabic){
                            tvLivenessCheck.setText(getResources().getString(R.string.efr_TURN_HEAD_TO_RIGHT_ar));
                        } else {
                            tvLivenessCheck.setText(getResources().getString(R.string.efr_TURN_HEAD_TO_RIGHT_en));
                        }
                    }

                }
                else {
                    // With no descriptor for the code, the prompt text and image are hidden, but
                    // the timer is still shown below.
                    tvLivenessCheck.setVisibility(View.INVISIBLE);
                    imgInstruction.setVisibility(View.INVISIBLE);
                }
                tvTimer.setVisibility(View.VISIBLE);

                // For SMILE, the prompt, timer and instruction are hidden even though the timer
                // was just shown.
                if(livenessCheckState.code == LivenessCheck.SMILE) {
                    tvLivenessCheck.setVisibility(View.INVISIBLE);
                    tvTimer.setVisibility(View.INVISIBLE);
                    tvInstruction.setVisibility(View.INVISIBLE);
                }

                // Runs on every PENDING frame, after the prompt views have been set.
                SDK.getInstance().liveness.go();

            } else if (status == ProcessStatus.PASSED) {
                tvLivenessCheck.setText("");
                tvInstruction.setText("");
                tvTimer.setVisibility(View.GONE);
                tvLivenessCheck.setVisibility(View.INVISIBLE);

            } else if (status == ProcessStatus.TIMEOUT) {
                tvLivenessCheck.setText("");
                tvInstruction.setText("");
                // Unlike PASSED, TIMEOUT also blanks the timer text.
                tvTimer.setText("");
                tvTimer.setVisibility(View.GONE);
                tvLivenessCheck.setVisibility(View.INVISIBLE);
            } else if (status == ProcessStatus.INPROGRESS) {
                showTimer((short) livenessCheckState.timeoutSec, livenessCheckState.elapsedSec);
            }
        }

    }

    /**
     * The cast truncates toward zero. Example: timeout 10 and elapsed 3.7 give 6.3, which shows as
     * 6. MessageFormat puts the number into the {0} slot of the English or Arabic text.
     */
    private void showTimer(short timeoutSec, float elapsedSec) {
        int remainingTime = (int) (timeoutSec - elapsedSec);
        if(isArabic){
            tvTimer.setText(MessageFormat.format("سينتهي المسح خلال : {0}", remainingTime));
        }
        else {
            tvTimer.setText(MessageFormat.format("Face scan ends in : {0}", remainingTime));
        }

    }
}
