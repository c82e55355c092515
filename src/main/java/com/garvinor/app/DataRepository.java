/*
 * Holds one process-wide set of capture settings: the chosen liveness checks, frame style,
 * timestamp and randomize flags, portrait count and the last SDK Result.
 * getAllLivenessCheckConfigs builds its array once from the SDK's available checks and marks each
 * as selected if its code appears in the selected list at that moment, so the selection should be
 * set before that first call.
 */
package com.garvinor.app;

import com.fenvabex.mfl.face.FrameStyle;
import com.fenvabex.mfl.face.Result;
import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.liveness.LivenessCheckDescriptor;

import java.util.ArrayList;
import java.util.List;

public class DataRepository {

    /**
     * Volatile so that threads passing the unlocked null check see a fully built instance.
     */
    private static volatile DataRepository instance;
    public Result result;
    /**
     * Starts empty, so no check counts as selected until a list is set.
     */
    private List<LivenessCheckConfig> selectedLivenessChecks = new ArrayList<>();
    private FrameStyle frameStyle = FrameStyle.RECTANGLE;
    private boolean showTimestamp;
    private boolean randomizeLiveness;
    /**
     * Defaults to one portrait.
     */
    private int portraitCount = 1;
    /**
     * Null until the first getAllLivenessCheckConfigs call, then reused on every later call.
     */
    private LivenessCheckConfig[] allLivenessCheckConfigs;

    private DataRepository() {
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating one.
     */
    public static DataRepository getDataRepository() {
        if (instance == null) {
            synchronized (DataRepository.class) {
                if (instance == null) {
                    instance = new DataRepository();
                }
            }
        }

        return instance;
    }

    /**
     * Matches on descriptor code rather than object identity, and returns false for an empty list.
     */
    private boolean isLivenessSelected(LivenessCheckDescriptor live) {
        for (LivenessCheckConfig livenessCheckConfig : getSelectedLivenessChecks()) {
            if (livenessCheckConfig.getLivenessCheckDescriptor().getCode() == live.getCode()) {
                return true;
            }
        }
        return false;
    }

    public LivenessCheckConfig[] getAllLivenessCheckConfigs() {
        if (this.allLivenessCheckConfigs == null) {
            LivenessCheckDescriptor[] allLivenessChecks =
                    SDK.getInstance().liveness.getAvailableLivenessChecks();
            this.allLivenessCheckConfigs = new LivenessCheckConfig[allLivenessChecks.length];
            for (int i = 0; i < allLivenessChecks.length; ++i) {
                this.allLivenessCheckConfigs[i] = new LivenessCheckConfig(allLivenessChecks[i]);
                this.allLivenessCheckConfigs[i].setSelected(isLivenessSelected(allLivenessChecks[i]));
            }
        }
        return this.allLivenessCheckConfigs;
    }

    public FrameStyle getFrameStyle() {
        return frameStyle;
    }

    public int getPortraitCount() {
        return this.portraitCount;
    }

    public Result getResult() {
        return result;
    }

    public List<LivenessCheckConfig> getSelectedLivenessChecks() {
        return selectedLivenessChecks;
    }

    public boolean isRandomizeLiveness() {
        return randomizeLiveness;
    }

    public boolean isShowTimestamp() {
        return showTimestamp;
    }

    public void setFrameStyle(FrameStyle frameStyle) {
        this.frameStyle = frameStyle;
    }

    public void setPortraitCount(int portraitCount) {
        this.portraitCount = portraitCount;
    }

    public void setRandomizeLiveness(boolean randomizeLiveness) {
        this.randomizeLiveness = randomizeLiveness;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public void setSelectedLivenessChecks(List<LivenessCheckConfig> selectedLivenessChecks) {
        this.selectedLivenessChecks = selectedLivenessChecks;
    }

    public void setShowTimestamp(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }
}
