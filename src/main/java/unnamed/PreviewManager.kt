/*
 * Feeds camera preview frames to a single listener through one reused callback buffer. Setting a
 * listener sizes and queues that buffer from the camera's current preview parameters, then
 * installs the callback. Each frame is wrapped with the preview size and the current orientation
 * degrees, passed to listeners under the set's lock via directExec, and its buffer is then
 * re-queued. Passing null removes the callback.
 */
package unnamed

import android.hardware.Camera

internal class PreviewManager(
  private val camera: Camera
) {
  private val listeners: MutableSet<(PreviewFrame) -> Unit> = mutableSetOf()
  private var previewSize: CameraSize? = null
  var orientation: CameraOrientation = CameraOrientation.Primary.Default

  private fun allocateBuffer(camera: Camera) {
    camera.addCallbackBuffer(computeBuffer(camera.parameters))
  }

  private fun computeBuffer(params: Camera.Parameters): ByteArray {
    FrameFormat.check(params)
    previewSize = CameraSize(params.previewSize.width, params.previewSize.height)
    return ByteArray(FrameFormat.bufferSize(params.previewSize))
  }

  private fun recycleBuffer(previewFrame: PreviewFrame) {
    camera.addCallbackBuffer(previewFrame.buffer)
  }

  private fun clearListeners() {
    synchronized(listeners) {
      listeners.clear()
    }
  }

  private fun addListener(listener: (PreviewFrame) -> Unit) {
    synchronized(listeners) {
      listeners.add(listener)
    }
  }

  fun setFrameListener(listener: ((PreviewFrame) -> Unit)?) {
    // Clearing first keeps at most one listener registered.
    clearListeners()
    if (listener == null) {
      stopPreviewCallback()
    } else {
      addListener(listener)
      startPreviewCallback()
    }
  }

  private fun startPreviewCallback() {
    allocateBuffer(camera)
    camera.setPreviewCallbackWithBuffer { buffer, _ ->
      dispatchFrame(buffer)
    }
  }

  private fun stopPreviewCallback() {
    camera.setPreviewCallbackWithBuffer(null)
  }

  private fun dispatchFrame(buffer: ByteArray) {
    directExec.execute {
      synchronized(listeners) {
        notifyListeners(buffer)
      }
    }
  }

  private fun requirePreviewSize(): CameraSize {
    return previewSize ?: throw IllegalStateException("previewSize is null. Frame was not added?")
  }

  private fun notifyListeners(buffer: ByteArray) {
    // Orientation is read for each frame, so a change applies from the next frame on.
    val previewFrame = PreviewFrame(requirePreviewSize(), buffer, orientation.degrees())
    listeners.forEach { listener -> listener(previewFrame) }
    // Re-queuing the buffer lets the camera fill it again; otherwise no further frames arrive.
    recycleBuffer(previewFrame)
  }
}
