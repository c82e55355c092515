/*
 * Runs one head-movement liveness check through an external camera activity and writes its
 * progress and outcome into the shared SDK singleton's result. onCreate registers the go-listener,
 * sends a PENDING state and copies the host's frame settings into the camera library's
 * customization. When the go signal arrives, the first pending check is mapped to a camera action,
 * the camera activity is launched for a result and a countdown timer is armed with that check's
 * timeout. onActivityResult branches on the result code: success decodes one best shot and hands
 * it to an asynchronous face crop, while exhaustion, timeout or denied permission record a status
 * and warning, send feedback and finish through the listener.
 */
package com.fenvabex.mfl.face.pl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenvabex.mfl.face.FaceCaptureListener;
import com.fenvabex.mfl.face.FrameStyle;
import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.bestface.BestFaceResult;
import com.fenvabex.mfl.face.bestface.FaceData;
import com.fenvabex.mfl.face.liveness.Liveness;
import com.fenvabex.mfl.face.liveness.LivenessCheck;
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.LivenessCheckState;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.fenvabex.mfl.face.util.HardwareCheck;
import com.fenvabex.mfl.face.util.Logger;
import com.calnevia.live.api.logging.PureLiveLogging;
import com.calnevia.live.core.PureLiveLivenessSDK;
import com.calnevia.live.core.model.PureLiveAbstractMedia;
import com.calnevia.live.core.model.PureLiveMediaTag;
import com.calnevia.live.customizations.PureLiveCustomization;
import com.calnevia.live.customizations.PureLiveFaceFrameCustomization;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every finishing path casts faceCaptureActionListener to FaceCaptureListener, so
 * setLivenessStateListener must be given such an object before the camera returns or the crop
 * completes.
 */
@Keep
public class VideoPhotoLivenessFragment extends Fragment
{
    /**
     * Passed to startActivityForResult; onActivityResult does not compare requestCode, so any
     * result delivered to this fragment goes through the camera branches.
     */
    private static final int REQUEST_CODE_SDK_PHOTO = 6546;

    // result code of the pure live camera activity when all attempts are used up
    private static final int ATTEMPTS_EXHAUSTED_ERROR = 4;

    /**
     * Filled from the camera result intent in processPureLiveFaceCaptureResult and dropped by
     * closeProcess.
     */
    List<PureLiveAbstractMedia> sdkMediaResult = new ArrayList<>();

    FaceCaptureActionListener faceCaptureActionListener;

    /**
     * Set once the camera activity returns, so a timer firing afterwards does not call
     * stopProcess.
     */
    private boolean isResultReceived;
    /**
     * Set by the timer thread; lets a RESULT_CANCELED be reported as TIMEOUT rather than treated
     * as a user cancel.
     */
    private boolean isTimedOut;

    /**
     * Wall-clock milliseconds taken in onGo; every elapsed-seconds value is measured from it.
     */
    public long livenessActionStartTime;
    /**
     * Seconds from go to the first "action finished" log line; 0 means not yet recorded for the
     * current check.
     */
    private float currentLivenessTime = 0f;
    /**
     * Replaced on every start because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer countdownTimer = new Timer();
    /**
     * Cached as a side effect of getLivenessCheckState; saveLivenessStatus reads its timeout.
     */
    private LivenessCheckProcess currentLiveness;

    /**
     * Receives the crop outcome, possibly null, stores it as the shared best-face result, reports
     * its status and then finishes the run.
     */
    private final FaceCropCallback faceCropAsyncTask = new FaceCropCallback() {

        @Override
        public void onProcessed(@Nullable BestFaceResult bestFaceResult)
        {
            Logger.log("FaceCropExecutor: onProcessed() invoked.");

            SDK.getInstance().result.bestFaceResult = bestFaceResult;

            Logger.log("FaceCropExecutor: sendFeedback()");

            Feedback.FeedbackBuilder feedback = Feedback.newFeedback();
            // A null crop result is reported as FAILED.
            feedback.state = getLivenessCheckState(bestFaceResult != null ? bestFaceResult.status : ProcessStatus.FAILED, (short) getElapsedTimeSec());
            sendFeedback(feedback.build());

            ((FaceCaptureListener) faceCaptureActionListener).onFinished();
        }
    };

    /**
     * Called when the liveness controller lets the check begin; it starts the camera and the
     * elapsed-time clock.
     */
    private final Liveness.GoListener taskGOListener = new Liveness.GoListener() {

        @Override
        public void onGo()
        {
            Logger.log("onGo() invoked.");

            // Clears the sentinel so recordActionFinished can capture this check's finishing time.
            currentLivenessTime = 0f;

            startPureLiveLivenessAction();

            // Taken after the camera launch and timer start, so elapsed seconds exclude launch
            // time.
            livenessActionStartTime = System.currentTimeMillis();

            Feedback.FeedbackBuilder feedback = Feedback.newFeedback();
            feedback.state = getLivenessCheckState(ProcessStatus.INPROGRESS, 0F);
            sendFeedback(feedback.build());
        }
    };

    /**
     * Handles the camera activity's return on the main thread; the received flag and timer cancel
     * come first so a pending timeout cannot stop the process after the result is in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        this.isResultReceived = true;
        this.countdownTimer.cancel();

        Logger.log("plActivityResultLauncher-> activity result received from pure live camera activity.");

        if (resultCode == Activity.RESULT_OK)
        {
            Logger.log("plActivityResultLauncher-> activity result is=Activity.RESULT_OK");

            processPureLiveFaceCaptureResult(intent);

            return;
        }

        // Exhausted attempts are reported as TIMEOUT with ACTION_NOT_DETECTED; this branch and
        // those below expect bestFaceResult to already exist in the shared result.
        if (resultCode == ATTEMPTS_EXHAUSTED_ERROR)
        {
            Logger.log("plActivityResultLauncher-> activity result is=Activity.ATTEMPTS_EXHAUSTED_ERROR");

            SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[] {FeedbackMessage.ACTION_NOT_DETECTED};

            SDK.getInstance().result.bestFaceResult.status = ProcessStatus.TIMEOUT;

            SDK.getInstance().result.bestFaceResult.elapsedSec = getElapsedTimeSec();

            Feedback.FeedbackBuilder feedback = Feedback.newFeedback();

            feedback.state = getLivenessCheckState(SDK.getInstance().result.bestFaceResult.status, (short) getElapsedTimeSec());

            sendFeedback(feedback.build());

            ((FaceCaptureListener) faceCaptureActionListener).onFinished();

            return;
        }

        // A cancel that follows the internal timer firing counts as TIMEOUT; a cancel before it,
        // or any other code, falls into the else branch.
        if (resultCode == Activity.RESULT_CANCELED && this.isTimedOut)
        {
            Logger.log("plActivityResultLauncher-> activity result is=mfl sdk timed out");

            SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[] {FeedbackMessage.ACTION_NOT_DETECTED};

            SDK.getInstance().result.bestFaceResult.status = ProcessStatus.TIMEOUT;
        }
        else
        {
            Logger.log("plActivityResultLauncher-> activity result is=" + resultCode);

            // With camera permission still granted the run is only reset through the listener, and
            // no feedback is sent.
            if (this.hasCameraPermission())
            {
                ((FaceCaptureListener) faceCaptureActionListener).reset();

                return;
            }

            // Without camera permission the run stops with CAMERA_ACCESS_DENIED.
            SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[] {FeedbackMessage.CAMERA_ACCESS_DENIED};

            SDK.getInstance().result.bestFaceResult.status = ProcessStatus.STOPPED;
        }

        // Shared tail for the timeout and denied-permission cases: stamps elapsed time, reports
        // the status and finishes.
        SDK.getInstance().result.bestFaceResult.elapsedSec = getElapsedTimeSec();

        Feedback.FeedbackBuilder feedback = Feedback.newFeedback();

        feedback.state = getLivenessCheckState(SDK.getInstance().result.bestFaceResult.status, (short) getElapsedTimeSec());

        sendFeedback(feedback.build());

        ((FaceCaptureListener) faceCaptureActionListener).onFinished();
    }

    /**
     * Registers the go-listener first so that onGo is routed here, then announces PENDING and
     * applies the frame customization before any camera launch.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Logger.log("onCreate() invoked.");

        SDK.getInstance().liveness.setTaskGOListener(this.taskGOListener);

        Feedback.FeedbackBuilder feedback = Feedback.newFeedback();

        feedback.state = getLivenessCheckState(ProcessStatus.PENDING, 0F);

        sendFeedback(feedback.build());

        customizePureLiveCameraFrame();
    }

    /**
     * Turns a successful camera result into a best-shot image for cropping, or into a FAILED or
     * STOPPED outcome when the library reports an error or no media.
     */
    private void processPureLiveFaceCaptureResult(Intent intent)
    {
        Logger.log("processPureLiveFaceCaptureResult() invoked.");

        SDK.FeedbackHandler feedbackBus = SDK.getInstance().getFeedbackHandler();

        Feedback.FeedbackBuilder feedback = Feedback.newFeedback();

        feedback.state = this.getLivenessCheckState(ProcessStatus.PROCESSING, 0);

        // PROCESSING is delivered synchronously on the calling thread rather than posted through
        // sendFeedback.
        feedbackBus.onFeedback(feedback.build());

        // Elapsed time is stored before the outcome is known; every branch below keeps this value.
        SDK.getInstance().result.bestFaceResult.elapsedSec = getElapsedTimeSec();

        // An error string or a result without media ends the run; a device that passes HardwareCheck reports FAILED, while
        // other devices report an incompatible-hardware STOPPED.
        String errorString = PureLiveLivenessSDK.INSTANCE.getErrorFromIntent(intent);

        this.sdkMediaResult = PureLiveLivenessSDK.INSTANCE.getResultFromIntent(intent);

        if (errorString != null || this.sdkMediaResult == null)
        {
            Logger.log("processPureLiveFaceCaptureResult-> error from pure live core= " + errorString);

            if (HardwareCheck.isSupported())
            {
                SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[] {FeedbackMessage.ACTION_NOT_DETECTED};

                SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED;
            }
            else
            {
                SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[] {FeedbackMessage.INCOMPATIBLE_HARDWARE};

                SDK.getInstance().result.bestFaceResult.status = ProcessStatus.STOPPED;
            }

            Feedback.FeedbackBuilder feedback2 = Feedback.newFeedback();

            feedback2.state = this.getLivenessCheckState(SDK.getInstance().result.bestFaceResult.status, (short) getElapsedTimeSec());

            sendFeedback(feedback2.build());

            ((FaceCaptureListener) faceCaptureActionListener).onFinished();

            return;
        }

        // PASSED is sent before any media is decoded; the crop callback later sends a second state
        // built from the crop status.
        Feedback.FeedbackBuilder feedback2 = Feedback.newFeedback();

        feedback2.state = this.getLivenessCheckState(ProcessStatus.PASSED, (short) getElapsedTimeSec());

        this.sendFeedback(feedback2.build());

        // Media without a best-shot path are skipped, and the loop returns after submitting the
        // first usable one, so at most one crop runs; with none usable the run finishes here
        // without a crop.
        for (PureLiveAbstractMedia media : this.sdkMediaResult)
        {
            // Every returned media is read as a video entry to obtain its best-shot path.
            PureLiveAbstractMedia.PureLiveVideo mediaForTag = (PureLiveAbstractMedia.PureLiveVideo) media;

            if (mediaForTag.getBestShotPath() == null)
            {
                continue;
            }

            PureLiveMediaTag tag = media.getTag();

            if (tag != null)
            {
                // The tag is recorded as a PASSED check before the image is processed.
                this.saveLivenessStatus(tag);
            }

            Bitmap bitmap = BitmapFactory.decodeFile(mediaForTag.getBestShotPath());

            ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();

            // The decoded shot is re-encoded as JPEG at quality 100 into the byte array given to
            // the cropper.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapStream);

            FaceData data = new FaceData();

            data.face = null;

            data.imageData = bitmapStream.toByteArray();

            data.distanceFromPhone = 20F; // fixed distance value

            Logger.log("processPureLiveFaceCaptureResult-> FaceCropExecutor executed.");

            // The crop completes asynchronously and faceCropAsyncTask ends the run, so this path
            // does not call onFinished itself.
            new FaceCropExecutor().submitCrop(data, new VideoPhotoLivenessCallback(this, this.faceCropAsyncTask));

            return;
        }

        ((FaceCaptureListener) faceCaptureActionListener).onFinished();
    }

    /**
     * Receives each library log line; a case-insensitive match on "action finished" stores the
     * elapsed seconds once. For example, a match 3.2 s after go records 3.2, and later matches are
     * ignored until onGo resets it.
     */
    private void recordActionFinished(String logText)
    {
        if (logText.toLowerCase().contains("action finished"))
        {
            if (currentLivenessTime == 0f)
            {
                currentLivenessTime = getElapsedTimeSec();
            }
        }
    }

    /**
     * Builds a frame customization from the host SDK settings and writes it back into the
     * library's global config, keeping every other customization part.
     */
    private void customizePureLiveCameraFrame() {

        Logger.log("customizePureLiveCameraFrame() invoked.");

        PureLiveCustomization existingCustomization = PureLiveLivenessSDK.INSTANCE.getConfig().getCustomization();

        int neutralColor = SDK.getInstance().frameColorNeutralFeedbackMessage;
        int warningColor = SDK.getInstance().frameColorWarningFeedbackMessage;
        float strokeWidth = SDK.getInstance().frameStrokeWidth;
        float cornerRadius = SDK.getInstance().frameCornerRadius;

        // Zero stroke width or corner radius means "unset" and keeps the library's value; for
        // example, stroke 0 with radius 12 keeps the existing stroke and uses 12.
        if (strokeWidth == 0) {
            strokeWidth = existingCustomization.getFrameCustomization().getStrokeWidth();
        }

        if (cornerRadius == 0) {
            cornerRadius = existingCustomization.getFrameCustomization().getCornerRadius();
        }

        // OVAL unless the host asked for RECTANGLE; the two colors are always taken from the host,
        // even when zero.
        PureLiveFaceFrameCustomization.GeometryType frameShape = PureLiveFaceFrameCustomization.GeometryType.OVAL;

        if (SDK.getInstance().frameShape != null && SDK.getInstance().frameShape == FrameStyle.RECTANGLE) {
            frameShape = PureLiveFaceFrameCustomization.GeometryType.RECTANGLE;
        }

        // The constructor takes the warning color before the neutral color.
        PureLiveFaceFrameCustomization frameCustomization = new PureLiveFaceFrameCustomization(frameShape, cornerRadius, strokeWidth, warningColor, neutralColor);

        // copy keeps the cancel button, hint, dialog, oval and version-text settings and replaces
        // only the frame.
        PureLiveCustomization newCustomization = existingCustomization.copy(
                existingCustomization.getCancelButtonCustomization(),
                existingCustomization.getCenterHintCustomization(),
                existingCustomization.getDialogCustomization(),
                frameCustomization,
                existingCustomization.getOvalCustomization(),
                existingCustomization.getVersionTextCustomization()
        );

        PureLiveLivenessSDK.INSTANCE.getConfig().setCustomization(newCustomization);
    }

    /**
     * Seconds since go as a float; for example, a start at 1000 ms and now at 3500 ms gives 2.5.
     */
    final float getElapsedTimeSec()
    {
        return (System.currentTimeMillis() - this.livenessActionStartTime) / 1000.0F;
    }

    /**
     * Builds a state for the first processing check, or a null stage when none is pending, and
     * caches that check in currentLiveness. The elapsed seconds are narrowed to a byte, so 2.5
     * becomes 2.
     */
    public final LivenessCheckState getLivenessCheckState(ProcessStatus processStatus, float errorDuration)
    {
        LivenessCheckProcess[] processes = SDK.getInstance().liveness.getProcessingLivenessChecks();

        LivenessCheck currentLivenessStage = null;

        if (processes != null && processes.length > 0)
        {
            currentLivenessStage = processes[0].getCode();

            currentLiveness = processes[0];
        }

        return new LivenessCheckState(currentLivenessStage, (byte) getElapsedTimeSec(), errorDuration, processStatus);
    }

    private boolean hasCameraPermission()
    {
        // Any result other than PERMISSION_DENIED counts as granted.
        return ContextCompat.checkSelfPermission(
                this.requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED;
    }

    public static VideoPhotoLivenessFragment newInstance()
    {
        return new VideoPhotoLivenessFragment();
    }

    /**
     * Maps a returned media tag to its liveness check and appends a PASSED state carrying the
     * cached check's timeout and the recorded action time. It relies on currentLiveness being set
     * by an earlier getLivenessCheckState call, and unknown tags throw IllegalStateException.
     */
    private void saveLivenessStatus(PureLiveMediaTag pureLiveMediaTag)
    {
        LivenessCheckState model;

        switch (pureLiveMediaTag)
        {
            case VideoSelfieHigh:
                model = new LivenessCheckState(LivenessCheck.RAISE_HEAD_UP, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;
            case VideoSelfieDown:
                model = new LivenessCheckState(LivenessCheck.LOWER_HEAD_DOWN, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;
            case VideoSelfieLeft:
                model = new LivenessCheckState(LivenessCheck.TURN_HEAD_TO_LEFT, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;
            case VideoSelfieRight:
                model = new LivenessCheckState(LivenessCheck.TURN_HEAD_TO_RIGHT, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;
            case VideoSelfieSmile:
                model = new LivenessCheckState(LivenessCheck.SMILE, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;
            case VideoSelfieEyes:
                model = new LivenessCheckState(LivenessCheck.CLOSE_EYES_AND_OPEN, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;
            case VideoSelfieZoomIn:
                model = new LivenessCheckState(LivenessCheck.ZOOM_IN, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;
            case VideoSelfieZoomOut:
                model = new LivenessCheckState(LivenessCheck.ZOOM_OUT, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;
            default:
                throw new IllegalStateException("Unexpected pure live Media TAG, value: " + pureLiveMediaTag);
        }

        SDK.getInstance().result.livenessResult.livenessCheckResult.add(model);
    }

    /**
     * Does nothing when no handler is registered; otherwise posts to the main looper so calls from
     * the timer or crop threads reach the handler on the UI thread, looking it up again when the
     * post runs.
     */
    public final void sendFeedback(final Feedback feedback)
    {
        if (SDK.getInstance().getFeedbackHandler() == null) return;

        new Handler(Looper.getMainLooper()).post(() -> SDK.getInstance().getFeedbackHandler().onFeedback(feedback));
    }

    /**
     * Arms a one-shot timeout; the seconds become milliseconds, so 10 schedules the task at 10000
     * ms. The task runs on the Timer's thread, always marks the timeout, and calls stopProcess on
     * the UI thread only when no result has arrived; requireActivity throws if the fragment is no
     * longer attached.
     */
    private void startInternalTimer(int seconds)
    {
        Logger.log("startInternalTimer() invoked.");

        this.countdownTimer.cancel();
        this.countdownTimer = new Timer();
        this.countdownTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                Logger.log("startInternalTimer(): TIMER STOPPED.");

                VideoPhotoLivenessFragment.this.isTimedOut = true;

                if (!VideoPhotoLivenessFragment.this.isResultReceived)
                {
                    VideoPhotoLivenessFragment.this.requireActivity().runOnUiThread(() -> SDK.getInstance().stopProcess());
                }
            }
        }, seconds * 1000L);
    }

    /**
     * Translates the first processing check into one camera action, launches the camera activity,
     * arms the timer with that check's timeout and installs a log listener. A check code outside
     * the eight mapped cases leaves the action list empty.
     */
    public final void startPureLiveLivenessAction() {

        Logger.log("startPureLiveLivenessAction() invoked.");

        List<PureLiveLivenessSDK.PureLiveAction> mediaTypes = new ArrayList<>();

        LivenessCheckProcess[] processes = SDK.getInstance().liveness.getProcessingLivenessChecks();

        if (processes != null && processes.length > 0)
        {
            switch (processes[0].getCode())
            {
                case RAISE_HEAD_UP:
                    mediaTypes.add(PureLiveLivenessSDK.PureLiveAction.HeadUp);
                    break;
                case LOWER_HEAD_DOWN:
                    mediaTypes.add(PureLiveLivenessSDK.PureLiveAction.HeadDown);
                    break;
                case TURN_HEAD_TO_LEFT:
                    mediaTypes.add(PureLiveLivenessSDK.PureLiveAction.HeadLeft);
                    break;
                case TURN_HEAD_TO_RIGHT:
                    mediaTypes.add(PureLiveLivenessSDK.PureLiveAction.HeadRight);
                    break;
                case SMILE:
                    mediaTypes.add(PureLiveLivenessSDK.PureLiveAction.Smile);
                    break;
                case CLOSE_EYES_AND_OPEN:
                    mediaTypes.add(PureLiveLivenessSDK.PureLiveAction.EyeBlink);
                    break;
                case ZOOM_IN:
                    mediaTypes.add(PureLiveLivenessSDK.PureLiveAction.ZoomIn);
                    break;
                case ZOOM_OUT:
                    mediaTypes.add(PureLiveLivenessSDK.PureLiveAction.ZoomOut);
                    break;
            }
        }

        Intent intent = PureLiveLivenessSDK.INSTANCE.createStartIntent(mediaTypes);

        startActivityForResult(intent, REQUEST_CODE_SDK_PHOTO);

        // Reads processes[0], so at least one processing check must exist when go fires.
        startInternalTimer(processes[0].getTimeoutSec());

        // Each library log line is forwarded to recordActionFinished to capture the action's
        // finishing time.
        PureLiveLogging logging = new PureLiveLogging(true, true, logText -> {

            recordActionFinished(logText);
        });

        PureLiveLivenessSDK.INSTANCE.getConfig().setLogging(logging);
    }

    /**
     * Drops any held media and resets the run through the listener when one is set.
     */
    public void closeProcess()
    {
        Logger.log("closeProcess() invoked.");

        if (this.sdkMediaResult != null)
        {
            this.sdkMediaResult = null;
        }

        if (faceCaptureActionListener != null)
        {
            ((FaceCaptureListener) faceCaptureActionListener).reset();
        }
    }

    /**
     * Must be called before the camera returns or a crop completes, since those paths call this
     * listener.
     */
    public void setLivenessStateListener(FaceCaptureActionListener faceCaptureActionListener)
    {
        this.faceCaptureActionListener = faceCaptureActionListener;
    }
}
