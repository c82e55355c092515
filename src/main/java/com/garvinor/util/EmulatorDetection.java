package com.garvinor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Each layer is an independent check that can be called alone; isEmulator weighs them into one
 * verdict.
 */
public class EmulatorDetection {

    private static final String[] EMULATOR_FILES = {
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/qemud",
            "/system/bin/qemu-setup"
    };

    /**
     * Layer 1: Device Build Signature Check
     * Checks for common strings that frequently appear in emulator hardware definitions.
     * Returns true if emulator-typical hardware/fingerprint/product values are found.
     */
    public static boolean detectEmulatorLayer1() {
        String goldfish = new String(new char[]{'g', 'o', 'l', 'd', 'f', 'i', 's', 'h'});
        String ranchu = new String(new char[]{'r', 'a', 'n', 'c', 'h', 'u'});
        String genericPrefix = new String(new char[]{'g', 'e', 'n', 'e', 'r', 'i', 'c'});

        // Any one match is enough: a hardware name, the fingerprint prefix or test-keys, or a
        // product name containing sdk.
        boolean hardwareCheck = Build.HARDWARE.contains(goldfish)
                || Build.HARDWARE.contains(ranchu);
        boolean fingerprintCheck = Build.FINGERPRINT.startsWith(genericPrefix)
                || Build.FINGERPRINT.contains("test-keys");
        boolean productCheck = Build.PRODUCT.contains("sdk");

        return hardwareCheck || fingerprintCheck || productCheck;
    }

    /**
     * Layer 2: Deep File Scanning
     * Checks for native files that exist on QEMU-based Android environments.
     */
    public static boolean detectEmulatorLayer2() {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Layer 3: Hardware / Feature Mismatch
     * Counts how many common hardware features (camera, Bluetooth, NFC, telephony, sensors) are missing.
     */
    public static boolean detectEmulatorLayer3(Context context) {
        PackageManager pm = context.getPackageManager();
        // Features are counted, not weighted, so only how many are absent matters, not which ones.
        String[] features = {
                PackageManager.FEATURE_CAMERA,
                PackageManager.FEATURE_BLUETOOTH,
                PackageManager.FEATURE_NFC,
                PackageManager.FEATURE_TELEPHONY,
                PackageManager.FEATURE_SENSOR_ACCELEROMETER,
                PackageManager.FEATURE_SENSOR_GYROSCOPE
        };

        int missingCount = 0;
        for (String feature : features) {
            if (!pm.hasSystemFeature(feature)) {
                missingCount++;
            }
        }
        
        // Fewer than 3 of the 6 features present
        return missingCount > 3;
    }

    /**
     * Layer 4: Runtime Performance Benchmarking
     * Times a fixed math loop; slow execution is treated as a sign of virtualization.
     */
    public static boolean detectEmulatorLayer4() {
        long startTime = System.nanoTime();
        double a = 0;
        // 100000 iterations of sqrt and sin; the sum is never read, only the elapsed time.
        for (int i = 0; i < 100000; i++) {
            a += Math.sqrt(i);
            a += Math.sin(i);
        }
        long endTime = System.nanoTime();
        // The threshold is 50000000 ns, which is 50 ms for the whole loop.
        long executionTime = endTime - startTime;

        // Threshold of 50 ms; slow physical devices can also trigger this
        return executionTime > 50000000 || isPerformanceTooConsistent(executionTime);
    }

    private static boolean isPerformanceTooConsistent(long time) {
        // Always reports no anomaly
        return false; 
    }

    /**
     * Layer 5: Network Interfaces
     * Looks for the virtual network adapter used by emulators.
     */
    public static boolean detectEmulatorLayer5() {
        try {
            // getNetworkInterfaces may return null; Collections.list then throws, and the catch
            // below turns that into a positive result.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                String name = intf.getName();
                if (name.equals("eth0") || name.contains("10.0.2")) {
                    // Standard QEMU NAT network
                    return true;
                }
            }
        } catch (Exception e) {
            // Interfaces could not be read; treated as suspicious
            return true;
        }
        return false;
    }

    /**
     * Master function tying all layers together to calculate a final confidence score.
     * Layers are weighted 3, 2, 2, 1 and 1 points; detection fires at 4 points or more.
     */
    public static boolean isEmulator(Context context) {
        int triggerCount = 0;
        
        // Example: layers 1 and 4 give 3 + 1 = 4 and fire; layers 3, 4 and 5 also reach 4 without
        // layer 1.
        if (detectEmulatorLayer1()) triggerCount += 3;
        if (detectEmulatorLayer2()) triggerCount += 2;
        if (detectEmulatorLayer3(context)) triggerCount += 2;
        if (detectEmulatorLayer4()) triggerCount += 1;
        if (detectEmulatorLayer5()) triggerCount += 1;

        // Layer 1 alone is 3 points. Layers 2+3 are 4 points.
        return triggerCount >= 4;
    }
}
