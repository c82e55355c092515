/*
 * Face-frame drawing settings with defaults: an oval outline, 8 corner radius, 5 stroke width, red
 * stroke while the face is outside the frame and green once inside.
 */
package unnamed

import android.graphics.Color

data class FrameCustomization(
    val geometryType: GeometryType = GeometryType.OVAL,
    val cornerRadius: Float = 8f,
    val strokeWidth: Float = 5f,
    val strokeColorFaceOutOfFrame: Int = Color.RED,
    var strokeColorFaceInFrame: Int = Color.GREEN
) {

    /**
     * Replaces the generated toString with a different type name; the fields and their order are
     * unchanged.
     */
    override fun toString(): String =
        "OzFaceFrameCustomization(geometryType=$geometryType, cornerRadius=$cornerRadius, strokeWidth=$strokeWidth" +
            ", strokeColorFaceOutOfFrame=$strokeColorFaceOutOfFrame, strokeColorFaceInFrame=$strokeColorFaceInFrame)"

    enum class GeometryType {
        OVAL, RECTANGLE
    }
}
