/*
 * Pairs device and screen orientation in one immutable, value-compared data class.
 */
package unnamed

data class OrientationState(
  val deviceOrientation: CameraOrientation,
  val screenOrientation: CameraOrientation
)
