package com.garvinor.util;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.app.Activity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsDelegateCamera {

  private static final int REQUEST_CODE = 9110;

  private final Activity activity;

  public PermissionsDelegateCamera(Activity activity) {
    this.activity = activity;
  }

  public boolean hasCameraPermission() {
    return ContextCompat.checkSelfPermission(activity, CAMERA) == PERMISSION_GRANTED;
  }

  public void requestCameraPermission() {
    ActivityCompat.requestPermissions(activity, new String[]{CAMERA}, REQUEST_CODE);
  }

  /**
   * Only the first permission and result are checked. An empty result, as on a cancelled request,
   * gives false without asking again.
   */
  public boolean resultGranted(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode != REQUEST_CODE) {
      return false;
    }
    if (grantResults.length < 1) {
      return false;
    }
    if (!permissions[0].equals(CAMERA)) {
      return false;
    }
    if (grantResults[0] == PERMISSION_GRANTED) {

      return true;
    } else {

      // A denial asks again only while the system still allows a prompt, so callers see false
      // while a new prompt may appear.
      if (ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA)) {
        requestCameraPermission();
      }
      return false;
    }
  }

}
