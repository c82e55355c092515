/*
 * Parcelable record of the best-face search: its processing status, elapsed seconds, collected
 * portraits and eye-blink count. writeToParcel and the private Parcel constructor must use the
 * same field order: portraits, blink count, elapsed time, then status. resetValues returns every
 * field to the state a new instance starts with.
 */
package com.fenvabex.mfl.face.bestface;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.model.ProcessStatus;

import java.util.ArrayList;
import java.util.List;

@Keep
public class BestFaceResult implements Parcelable {
    /**
     * Starts as PENDING; it can become null only through parceling a null status.
     */
    public ProcessStatus status = ProcessStatus.PENDING;
    public float elapsedSec;
    public List<Portrait> portraits = new ArrayList<>();
    public int eyeBlinkCount = 0;

    public BestFaceResult() {

    }

    private BestFaceResult(Parcel in) {
        portraits = in.createTypedArrayList(Portrait.CREATOR);
        eyeBlinkCount = in.readInt();
        elapsedSec = in.readFloat();
        int tmpStatus = in.readInt();
        // A status is stored by its ordinal, with -1 standing for null. For example, a null status
        // is written as -1 and read back as null, while ordinal 0 reads back as
        // ProcessStatus.values()[0]. Reordering the ProcessStatus constants therefore changes how
        // stored ordinals decode.
        status = tmpStatus == -1 ? null : ProcessStatus.values()[tmpStatus];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void resetValues() {
        // The portrait list is cleared in place, so any reference to it obtained earlier becomes
        // empty as well.
        portraits.clear();
        eyeBlinkCount = 0;
        elapsedSec = 0F;
        status = ProcessStatus.PENDING;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(portraits);
        dest.writeInt(eyeBlinkCount);
        dest.writeFloat(elapsedSec);
        dest.writeInt(status == null ? -1 : status.ordinal());
    }


    public static final Creator<BestFaceResult> CREATOR = new Creator<BestFaceResult>() {
        @Override
        public BestFaceResult createFromParcel(Parcel in) {
            return new BestFaceResult(in);
        }

        @Override
        public BestFaceResult[] newArray(int size) {
            return new BestFaceResult[size];
        }
    };
}
