/*
 * Parcelable list of the per-check liveness states gathered during a session. It is written and
 * read as a typed list, and resetValues empties the same list object.
 */
package com.fenvabex.mfl.face.liveness;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.model.LivenessCheckState;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LivenessResult implements Parcelable {
    public List<LivenessCheckState> livenessCheckResult = new ArrayList<>();

    public LivenessResult() {

    }

    private LivenessResult(Parcel in) {
        // Parcel builds a new list here; if a null list was written, the result is null rather
        // than an empty list.
        livenessCheckResult = in.createTypedArrayList(LivenessCheckState.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void resetValues() {
        // Clears in place, so references to the list held elsewhere are emptied too; this throws
        // if the list became null through parceling.
        livenessCheckResult.clear();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(livenessCheckResult);
    }

    public static final Creator<LivenessResult> CREATOR = new Creator<LivenessResult>() {
        @Override
        public LivenessResult createFromParcel(Parcel in) {
            return new LivenessResult(in);
        }

        @Override
        public LivenessResult[] newArray(int size) {
            return new LivenessResult[size];
        }
    };
}
