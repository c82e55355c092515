package com.garvinor.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.os.Build;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;

/** The splash screen's emulator check: build signature and hardware features. */
@RunWith(RobolectricTestRunner.class)
public class EmulatorDetectionTest {

    @Test
    public void buildSignatureTellsAnEmulatorFromAPhone() {
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setFingerprint("samsung/a52qnsxx/a52q:14/UP1A.231005.007/A525FXXU6EXA1:user/release-keys");
        ShadowBuild.setProduct("a52qnsxx");
        assertFalse(EmulatorDetection.detectEmulatorLayer1());

        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:14/UE1A/11:userdebug/dev-keys");
        assertTrue(EmulatorDetection.detectEmulatorLayer1());
    }

    @Test
    public void missingHardwareFeaturesCountOnlyPastThree() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String[] features = {PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_BLUETOOTH, PackageManager.FEATURE_NFC,
                PackageManager.FEATURE_TELEPHONY, PackageManager.FEATURE_SENSOR_ACCELEROMETER, PackageManager.FEATURE_SENSOR_GYROSCOPE};
        for (int i = 0; i < features.length; i++) Shadows.shadowOf(pm).setSystemFeature(features[i], i < 3);
        assertFalse(EmulatorDetection.detectEmulatorLayer3(RuntimeEnvironment.getApplication()));
        Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_NFC, false);
        assertTrue(EmulatorDetection.detectEmulatorLayer3(RuntimeEnvironment.getApplication()));
    }
}
