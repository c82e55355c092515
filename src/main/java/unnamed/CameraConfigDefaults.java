/*
 * Default implementation that reports 0 as the use-case combination required rule.
 */
package unnamed;

import androidx.camera.core.impl.CameraConfig;

public final /* synthetic */ class CameraConfigDefaults {
    public static int $default$getUseCaseCombinationRequiredRule(CameraConfig cameraConfig) {
        return 0;
    }
}
