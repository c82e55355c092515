package unnamed

data class CameraCharacteristics(
    val cameraId: Int,
    val lensPosition: LensPosition,
    val cameraOrientation: CameraOrientation,
    val isMirrored: Boolean,
) {
    /**
     * This prints "Characteristics" rather than the class name.
     */
    override fun toString(): String =
        "Characteristics(cameraId=$cameraId, lensPosition=$lensPosition, cameraOrientation=$cameraOrientation, isMirrored=$isMirrored)"
}
