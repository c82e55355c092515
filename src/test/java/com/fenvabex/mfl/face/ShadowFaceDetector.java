package com.fenvabex.mfl.face;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test shadow for the platform's native face detector: it finds one upright face in the middle of
 * the picture, eyes a sixth of the width apart, unless a test says there is none in frame.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    static boolean faceInFrame = true;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        if (!faceInFrame) {
            return 0;
        }
        FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                ClassParameter.from(FaceDetector.class, null));
        ReflectionHelpers.setField(face, "mConfidence", 0.6f);
        ReflectionHelpers.setField(face, "mMidPointX", bitmap.getWidth() / 2f);
        ReflectionHelpers.setField(face, "mMidPointY", bitmap.getHeight() / 2f);
        ReflectionHelpers.setField(face, "mEyesDist", bitmap.getWidth() / 6f);
        faces[0] = face;
        return 1;
    }

    @Implementation
    protected void finalize() {
    }
}
