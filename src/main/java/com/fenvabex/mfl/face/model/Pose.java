package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/**
 * Euler angles of the face or the phone, in degrees.
 */
@Keep
public class Pose {
    public float yaw;
    public float roll;
}
