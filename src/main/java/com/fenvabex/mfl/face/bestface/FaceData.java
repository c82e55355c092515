package com.fenvabex.mfl.face.bestface;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.fenvabex.mfl.face.model.FeedbackMessage;

import java.util.Arrays;

/**
 * Mutable holder for one analysed camera frame: the frame as a Bitmap and as raw bytes, the
 * android.media.FaceDetector face found in it, the eye positions, a width ratio, the distance
 * estimate and any feedback messages. toString reads the face's pose angles, so face must be set
 * before the object is printed.
 */
public class FaceData {
    public Bitmap bitmap;
    public byte[] imageData;
    public FaceDetector.Face face;
    public PointF leftEye;
    public PointF rightEye;
    public float pbteToImageWidthRatio;
    public float distanceFromPhone;
    public FeedbackMessage[] feedbackMessages;


    /**
     * Throws NullPointerException when face is null. Sharpness is always printed as -1, grade as
     * null, and phonePose with an empty value; none of these come from fields.
     */
    @Override
    public String toString() {
        String poseStr = "{" +
                "yaw=" + face.pose(FaceDetector.Face.EULER_Y) +
                ", roll=" + face.pose(FaceDetector.Face.EULER_Z) +
                ", pitch=" + face.pose(FaceDetector.Face.EULER_X) +
                '}';

        return "FaceData{" +
                "sharpness=" + -1f +
                ", PBTEToImageWidthRatio=" + pbteToImageWidthRatio +
                ", facePose=" + poseStr +
                ", grade=" + null +
                ", phonePose="  +
                ", leftEye=" + leftEye +
                ", rightEye=" + rightEye +
                ", distanceFromPhone=" + distanceFromPhone +
                ", feedbackMessages=" + Arrays.toString(feedbackMessages) +
                '}';
    }
}
