/*
 * Closes the Camera2 camera whose id is held in Camera2.cameraId.
 */
package unnamed

object ResetAction : () -> Unit {
    override fun invoke()  {
        Camera2.close(Camera2.cameraId)
    }
}
