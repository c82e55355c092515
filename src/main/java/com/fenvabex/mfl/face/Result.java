/*
 * Container for the outcome of one capture session: the best-face result, the liveness result and
 * the last warning messages. Only the two nested results are written to a Parcel, so a Result
 * rebuilt from a Parcel always has a null lastWarningMessage. resetValues clears the existing
 * nested objects in place instead of replacing them.
 */
package com.fenvabex.mfl.face;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.bestface.BestFaceResult;
import com.fenvabex.mfl.face.liveness.LivenessResult;
import com.fenvabex.mfl.face.model.FeedbackMessage;

@Keep
public class Result implements Parcelable {

    public BestFaceResult bestFaceResult = new BestFaceResult();
    public LivenessResult livenessResult = new LivenessResult();
    /**
     * Not parceled; it survives only within the same object.
     */
    public FeedbackMessage[] lastWarningMessage;

    public Result() {

    }

    /**
     * Reads the two results in the same order writeToParcel writes them: best face first, then
     * liveness. Swapping either side would misread the data.
     */
    private Result(Parcel in) {
        bestFaceResult = in.readParcelable(BestFaceResult.class.getClassLoader());
        livenessResult = in.readParcelable(LivenessResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Resets the nested objects in place, so any code holding references to them sees the cleared
     * state too.
     */
    public void resetValues() {
        bestFaceResult.resetValues();
        livenessResult.resetValues();
        lastWarningMessage = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bestFaceResult, flags);
        dest.writeParcelable(livenessResult, flags);
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
