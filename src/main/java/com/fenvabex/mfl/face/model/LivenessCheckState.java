package com.fenvabex.mfl.face.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.liveness.LivenessCheck;

/**
 * State of one liveness check: which check, its timeout, the seconds spent and its status.
 */
@Keep
public class LivenessCheckState implements Parcelable {
    public LivenessCheck code;
    public byte timeoutSec;
    public float elapsedSec;
    public ProcessStatus status;

    public LivenessCheckState(LivenessCheck code, byte timeoutSec, float elapsedSec, ProcessStatus status) {
        this.code = code;
        this.timeoutSec = timeoutSec;
        this.elapsedSec = elapsedSec;
        this.status = status;
    }

    private LivenessCheckState(Parcel in) {
        int tmpCode = in.readInt();
        code = tmpCode == -1 ? null : LivenessCheck.values()[tmpCode];
        timeoutSec = in.readByte();
        elapsedSec = in.readFloat();
        int tmpStatus = in.readInt();
        status = tmpStatus == -1 ? null : ProcessStatus.values()[tmpStatus];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code == null ? -1 : code.ordinal());
        dest.writeByte(timeoutSec);
        dest.writeFloat(elapsedSec);
        dest.writeInt(status == null ? -1 : status.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LivenessCheckState> CREATOR = new Creator<LivenessCheckState>() {
        @Override
        public LivenessCheckState createFromParcel(Parcel in) {
            return new LivenessCheckState(in);
        }

        @Override
        public LivenessCheckState[] newArray(int size) {
            return new LivenessCheckState[size];
        }
    };
}
