/*
 * Configures and drives the liveness checks. The client reads the fixed catalogue of eight check
 * descriptors and sets its own ordered list of checks. When it calls go, a ready flag is set and
 * the registered GoListener is told to begin. pauseLivenessCheckProcess clears the flag again. If
 * no list has been set, or the last one set was rejected, getProcessingLivenessChecks creates and
 * stores a default list with a single blink check. setTaskGOListener must be called before go.
 */
package com.fenvabex.mfl.face.liveness;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.exception.InvalidArgumentException;
import com.fenvabex.mfl.face.util.Logger;

@Keep
public class Liveness  {

    /**
     * Set by go and cleared by pauseLivenessCheckProcess; it is read through isReadyForLiveness.
     */
    private boolean isReadyForLiveness;
    /**
     * Built on the first call to getAvailableLivenessChecks and then reused.
     */
    private LivenessCheckDescriptor[] availableLivenessCheckDescriptors;
    /**
     * The checks to run, in order; null until set, or after a rejected setLivenessChecks call.
     */
    private LivenessCheckProcess[] processingLivenessChecks;
    private GoListener taskGOListener;

    public Liveness(){

    }

    /**
     * Sets the ready flag and hands the go event to the listener set with setTaskGOListener (the
     * liveness fragment), which starts the liveness action.
     */
    public void go(){
        isReadyForLiveness = true;
        Logger.log("taskGOListener-> go event received from client application.");
        // If setTaskGOListener was never called, this throws NullPointerException after the flag
        // has already been set to true.
        taskGOListener.onGo();
    }

    public void setTaskGOListener(GoListener listener){
        taskGOListener = listener;
    }

    public interface GoListener {
        void onGo();
    }

    /**
     * The eight descriptors are created once and cached, and every call returns the same array, so
     * changes a caller makes to it are seen by later callers. The third argument holds the
     * user-facing prompt text.
     */
    public LivenessCheckDescriptor[] getAvailableLivenessChecks(){
        if(availableLivenessCheckDescriptors == null) {
            availableLivenessCheckDescriptors = new LivenessCheckDescriptor[8];

            availableLivenessCheckDescriptors[0] =
                    new LivenessCheckDescriptor(
                            LivenessCheck.CLOSE_EYES_AND_OPEN,
                            "Instructs the user to close their eyes and then open them",
                            "Close your eyes and open them");

            availableLivenessCheckDescriptors[1] =
                    new LivenessCheckDescriptor(
                            LivenessCheck.SMILE,
                            "Instructs the user to smile",
                            "Smile");

            availableLivenessCheckDescriptors[2] =
                    new LivenessCheckDescriptor(
                            LivenessCheck.ZOOM_OUT,
                            "Move your phone farther from your face",
                            "Move your phone farther from your face"
                    );

            availableLivenessCheckDescriptors[3] =
                    new LivenessCheckDescriptor(
                            LivenessCheck.ZOOM_IN,
                            "Move your phone closer to your face",
                            "Move your phone closer to your face"
                    );


            availableLivenessCheckDescriptors[4] =
                    new LivenessCheckDescriptor(
                            LivenessCheck.TURN_HEAD_TO_LEFT,
                            "Instructs the user to turn their head to the left",
                            "TURNING YOUR HEAD, look to your left");
            availableLivenessCheckDescriptors[5] =
                    new LivenessCheckDescriptor(
                            LivenessCheck.TURN_HEAD_TO_RIGHT,
                            "Instructs the user to turn their head to the right",
                            "TURNING YOUR HEAD, look to your right");

            availableLivenessCheckDescriptors[6] =
                    new LivenessCheckDescriptor(
                            LivenessCheck.RAISE_HEAD_UP,
                            "Instructs the user to raise their head up",
                            "Raise your head up");

            availableLivenessCheckDescriptors[7] =
                    new LivenessCheckDescriptor(
                            LivenessCheck.LOWER_HEAD_DOWN,
                            "Instructs the user to lower their head down",
                            "Lower your head down");
        }
        return availableLivenessCheckDescriptors;
    }
    /**
     * Reads the field without filling in the default. It returns 0 before any list is set, but 1
     * once getProcessingLivenessChecks has installed the default.
     */
    public int getProcessingLivenessCheckSize() {
        return processingLivenessChecks == null ? 0 : processingLivenessChecks.length;
    }

    /**
     * When the list is null or empty, it stores and returns a one-element default:
     * CLOSE_EYES_AND_OPEN with 1 cycle and the default 10-second timeout. The default stays
     * stored, so later calls return the same array.
     */
    public LivenessCheckProcess[] getProcessingLivenessChecks() {
        if(processingLivenessChecks == null || processingLivenessChecks.length == 0){
            processingLivenessChecks = new LivenessCheckProcess[1];
            processingLivenessChecks[0] =
                    new LivenessCheckProcess(LivenessCheck.CLOSE_EYES_AND_OPEN, (byte) 1);
        }
        return processingLivenessChecks;
    }
    public boolean isReadyForLiveness() {return isReadyForLiveness;}


    /**
     * Only clears the ready flag; the configured checks and the listener stay as they are.
     */
    public void pauseLivenessCheckProcess(){
        this.isReadyForLiveness = false;
    }

    /**
     * A null or empty array also discards any list set earlier before throwing, so the next
     * getProcessingLivenessChecks call falls back to the default blink check. A valid array is
     * stored as the same reference, so later changes by the caller are visible here.
     */
    public void setLivenessChecks(LivenessCheckProcess[] livNodes) throws InvalidArgumentException {
        if(livNodes == null || livNodes.length == 0){
            this.processingLivenessChecks = null;
            throw new InvalidArgumentException("Illegal null or empty argument.");
        }
        Logger.log("setLivenessChecks() invoked with liveness array of size="+livNodes.length);
        this.processingLivenessChecks = livNodes;
    }

}
