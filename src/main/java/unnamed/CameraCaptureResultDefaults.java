/*
 * Default body that copies only the capture result's flash state into the given EXIF builder.
 */
package unnamed;

import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.utils.ExifData;

public final /* synthetic */ class CameraCaptureResultDefaults {
    public static void $default$populateExifData(CameraCaptureResult cameraCaptureResult, ExifData.Builder builder) {
        builder.setFlashState(cameraCaptureResult.getFlashState());
    }
}
