/*
 * Turns a point in preview pixels into one camera focus area. A matrix scales the preview to a
 * 2000-unit square, moves its center to 0,0, undoes the display rotation and flips x when
 * mirrored. A 100-unit square around the mapped point is then clamped to ±1000 and wrapped as a
 * single area of weight 1000.
 */
package unnamed

import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.Camera
import kotlin.math.max
import kotlin.math.min

internal fun NormalizedPoint.toFocusAreas(rotation: Int, mirror: Boolean): List<Camera.Area> = listOf(
    Camera.Area(this.toRect(rotation.toFloat(), mirror), 1000)
)

internal fun validateCoordinate(value: Float): Float {
    // Throws IllegalArgumentException when the mapped point lies outside ±1000, so a point that
    // maps off the preview fails here instead of being clamped like the rect edges below.
    require(value >= -1000f && value <= 1000f) {
        "Point value should be between -1000.0 and 1000.0. Was $value"
    }

    return value
}

internal fun NormalizedPoint.toRect(rotation: Float, mirror: Boolean): Rect {
    val mappedFocusPoint = this.point.map(this.size, rotation, mirror)
    return mappedFocusPoint.createRect()
}

private fun FloatPoint.createRect(): Rect {
    // Half the side of the square: a center of (0,0) gives (-50,-50,50,50), and a center of
    // (980,0) gives a right edge of 1030, which is clamped to 1000.
    val focusArea = 50

    return Rect(
        x.minus(focusArea).toFocusCoordinate(),
        y.minus(focusArea).toFocusCoordinate(),
        x.plus(focusArea).toFocusCoordinate(),
        y.plus(focusArea).toFocusCoordinate()
    )
}

/**
 * For a 640x480 preview with no rotation or mirror, (320,240) scales to (1000,1000) and translates
 * to (0,0), while (640,240) ends at (1000,0).
 */
private fun FloatPoint.map(size: CameraSize, rotation: Float, mirror: Boolean): FloatPoint {
    val matrix = buildTransformMatrix(Matrix(), size, rotation, mirror)

    val workingPoints = floatArrayOf(x, y)
    matrix.mapPoints(workingPoints)

    return FloatPoint(
        validateCoordinate(workingPoints[0]),
        validateCoordinate(workingPoints[1])
    )
}

private fun Float.toFocusCoordinate(): Int {
    return clamp(
        this,
        -1000f,
        1000f
    ).toInt()
}

private fun clamp(value: Float, min: Float, max: Float): Float {
    return max(min, min(value, max))
}

/**
 * Builds a transform matrix mapping from the view space to driver's focus area coordinates.
 */
private fun buildTransformMatrix(
    matrix: Matrix,
    previewSize: CameraSize,
    rotation: Float,
    mirror: Boolean
): Matrix {
    // Viewfinder's frame of reference to driver's.
    matrix.postScale(
        2000f / previewSize.width,
        2000f / previewSize.height
    )
    matrix.postTranslate(-1000f, -1000f) // (0, 0) is the center in focus area coordinates.
    // The rotation turns about the origin, which the translation above has just made the preview
    // center.
    matrix.postRotate(-rotation)  // Camera's frame of reference to driver's.
    matrix.postScale(mirrorScale(mirror), 1f) // Accounts for mirroring.

    return matrix
}

private fun mirrorScale(mirror: Boolean): Float = if (mirror) -1f else 1f
