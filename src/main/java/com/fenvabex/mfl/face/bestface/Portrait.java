/*
 * Parcelable portrait made of three strings: the image, its hash and a thumbnail. The constructor
 * that takes a Parcel, writeToParcel and readFromParcel all use the order image, imageHash,
 * thumbnail. feedbackMessage is never parceled, so a copy read from a Parcel has it null.
 */
package com.fenvabex.mfl.face.bestface;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.model.FeedbackMessage;

@Keep
public class Portrait implements Parcelable {
    public String image;
    public String imageHash;
    public String thumbnail;
    public FeedbackMessage[] feedbackMessage;

    public Portrait() {

    }

    /**
     * Unlike the private Parcel constructors of the other result types, this one is public, so
     * callers can build a Portrait straight from a Parcel.
     */
    public Portrait(Parcel in) {
        image = in.readString();
        imageHash = in.readString();
        thumbnail = in.readString();
    }

    public static final Creator<Portrait> CREATOR = new Creator<Portrait>() {
        @Override
        public Portrait createFromParcel(Parcel in) {
            return new Portrait(in);
        }

        @Override
        public Portrait[] newArray(int size) {
            return new Portrait[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(imageHash);
        dest.writeString(thumbnail);
    }

    /**
     * Refills an existing instance from a Parcel in the same order as writeToParcel, leaving
     * feedbackMessage untouched.
     */
    public void readFromParcel(Parcel in) {
        image = in.readString();
        imageHash = in.readString();
        thumbnail = in.readString();
    }
}
