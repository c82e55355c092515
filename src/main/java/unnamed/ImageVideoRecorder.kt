/*
 * Feeds camera frames from an ImageReader surface to any number of AVC encoding sessions, each
 * writing its own MP4 file. Frames arrive on handlerThread and go first to the onImageAvailable
 * callback, then, under lock, to every registered EncoderSession, which queues them into its
 * MediaCodec. Each session runs its own drain thread, which pulls encoded buffers and writes them
 * through a MediaMuxer. A session is registered only after its codec has started, and it is
 * unregistered before its thread and codec are torn down. Recorder release ends all sessions
 * before it closes the reader and quits the thread.
 */
package unnamed

import android.graphics.ImageFormat
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import com.calnevia.live.media.putPairsSwapped
import java.io.File
import kotlin.concurrent.thread

/**
 * Захват кадров через [ImageReader] и их запись в видео кодеком AVC.
 */
class ImageVideoRecorder(
    private val width: Int,
    private val height: Int,
    onImageAvailable: (YuvFrame) -> Unit
) {

    private val handlerThread = HandlerThread("ImageCapture")
    /**
     * Holds at most 2 images. Together with acquireLatestImage below, older pending frames are
     * dropped when encoding falls behind.
     */
    private val imageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2)

    private val lock = Any()
    /**
     * Sessions currently receiving frames. The handler thread reads this list while session init
     * and release change it, so every access goes through lock.
     */
    private val sessions = mutableListOf<EncoderSession>()

    init {
        handlerThread.start()

        val reusable = YuvFrame.ReusableBuffer()

        imageReader.setOnImageAvailableListener(
            { reader ->
                // Кадры обрабатываются в потоке handlerThread, буфер reusable
                // переиспользуется для всех кадров.
                reader.acquireLatestImage()?.use { image ->
                    val yuvFrame = YuvFrame(image, reusable)
                    // The callback runs before encoding and outside lock. The image is closed when
                    // the use block ends, after every session has handled the frame.
                    onImageAvailable(yuvFrame)
                    synchronized(lock) {
                        sessions.forEach {
                            it.encodeImage(yuvFrame)
                        }
                    }
                }
            },
            Handler(handlerThread.looper)
        )
    }

    /**
     * Starts a new encoding session. The constructor throws if no codec can be configured, and the
     * returned handle must be released to stop the encoding thread.
     */
    fun createRecorder(
        outputFile: File, bitRate: Int, frameRate: Int, orientation: Int?, errorHandler: ErrorListener
    ): Releasable {
        return EncoderSession(
            outputFile, bitRate, frameRate, orientation, errorHandler
        )
    }

    fun getSurface(): Surface = imageReader.surface

    fun release() {
        synchronized(lock) {
            // Iterates over a copy because each session's release removes it from sessions. The
            // nested synchronized on the same lock is reentrant.
            sessions.toList().forEach {
                it.release()
            }
        }
        // A failure while closing is ignored so that the handler thread is still quit.
        runCatching {
            imageReader.close()
        }
        handlerThread.quit()
    }

    interface Releasable {
        fun release()
    }

    inner class EncoderSession(
        outputFile: File,
        bitRate: Int,
        frameRate: Int,
        orientation: Int?,
        private val errorHandler: ErrorListener
    ) : Releasable, ErrorListener {

        private val codec: MediaCodec
        /**
         * True when the codec accepted the semi-planar color format and frames are copied as raw
         * bytes. False when the flexible format is used and frames are written through
         * getInputImage.
         */
        private val byteBufferInput: Boolean
        private val drainThread: Thread

        init {
            val format = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC, width, height
            ).apply {
                // The bit rate is not set when bitRate is zero or negative.
                if (bitRate > 0) setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
                setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                // A negative interval requests a key frame only at the start of the stream.
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, -1)
            }

            // Picks the first AVC encoder not in blacklistedEncoders, so [A, B] with A blacklisted
            // gives B. If every encoder is blacklisted, the first one is used anyway, and first()
            // throws when the device lists none.
            val name = encoderNames.minus(blacklistedEncoders).firstOrNull()
                ?: encoderNames.first()

            codec = MediaCodec.createByCodecName(name)
            try {
            // Semi-planar is tried first. A CodecException from configure makes the code retry
            // with the flexible format, and a second failure propagates.
            byteBufferInput = try {
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                true
            } catch (ex: MediaCodec.CodecException) {
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                false
            }
            codec.start()
            } catch (ex: Throwable) {
                // Any failure after creation frees the codec and rethrows, so the session is never
                // added to sessions.
                runCatching { codec.release() }
                throw ex
            }

            // Registration comes after start, so encodeImage never runs on an unstarted codec.
            synchronized(lock) {
                sessions.add(this)
            }
            // Drains output until release interrupts the thread or an exception ends the loop; an
            // exception is reported through onError.
            drainThread = thread(name = "ImageCapture.Recorder") {
                    var muxer: Pair<MediaMuxer, Int>? = null
                    try {
                        val bufferInfo = MediaCodec.BufferInfo()
                        // Thread.interrupted clears the flag as it checks it. The 10 microsecond
                        // poll lets the loop notice an interrupt quickly.
                        while (!Thread.interrupted()) {
                            val outIndex = codec.dequeueOutputBuffer(bufferInfo, 10L)
                            // Negative results, such as no buffer ready or a format change, carry
                            // no buffer that would need releasing.
                            if (outIndex < 0) continue
                            try {
                                // Config and end-of-stream buffers are not written. The continue
                                // still passes through finally, which returns the buffer to the
                                // codec.
                                if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0
                                    || (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    continue
                                }
                                if (muxer == null) {
                                    // Муксер создаётся по первому буферу с данными,
                                    // когда выходной формат кодека уже известен.
                                    val mediaMuxer =
                                        MediaMuxer(outputFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                                    if (orientation != null) {
                                        mediaMuxer.setOrientationHint(orientation)
                                    }
                                    // The single video track gets its index here, and every later
                                    // sample is written to it.
                                    val trackIndex = mediaMuxer.addTrack(codec.outputFormat)
                                    mediaMuxer.start()
                                    muxer = Pair(mediaMuxer, trackIndex)
                                }

                                val (mediaMuxer, trackIndex) = muxer
                                val buffer = codec.getOutputBuffer(outIndex)!!
                                mediaMuxer.writeSampleData(trackIndex, buffer, bufferInfo)
                            } finally {
                                codec.releaseOutputBuffer(outIndex, false)
                            }
                        }
                    } catch (ex: Exception) {
                        onError(ex)
                    }
                    // Stop and release are guarded separately, so a failing stop still releases
                    // the muxer. No muxer or file exists if no data buffer ever arrived.
                    muxer?.let {(muxer, _) ->
                        runCatching {
                            muxer.stop()
                        }
                        runCatching {
                            muxer.release()
                        }
                    }
                }
        }

        /**
         * Called on the handler thread under lock. Waits at most 10 microseconds for an input
         * buffer and drops the frame if none is free. Errors go to onError.
         */
        fun encodeImage(image: YuvFrame) {
            try {
                val codecIndex = codec.dequeueInputBuffer(10L)
                if (codecIndex < 0) return
                var position: Int
                val size: Int
                val timestamp: Long
                if (byteBufferInput) {
                    val inputBuffer = codec.getInputBuffer(codecIndex)!!
                    position = inputBuffer.position()
                    val data = image.getData()

                    // If data is width*height*3/2 bytes, a 640x480 frame gives 460800 bytes. The
                    // first 307200 are copied as they are, and the last 153600 go to
                    // putPairsSwapped with count 76800, which is data.size / 6.
                    if (image.isUvSwapped()) {
                        inputBuffer.put(data, 0, data.size * 2 / 3)
                        inputBuffer.putPairsSwapped(
                            data, data.size * 2 / 3, data.size / 6
                        )
                    } else {
                        inputBuffer.put(data)
                    }

                    size = data.size
                    timestamp = image.timestampMicros
                } else {
                    val inputBuffer = codec.getInputBuffer(codecIndex)!!
                    position = inputBuffer.position()
                    val codecImage = codec.getInputImage(codecIndex)
                    if (codecImage != null) {
                        image.copyToImage(codecImage)
                        // The reported size is width*height*3/2, so 640x480 gives 460800.
                        size = image.width * image.height * 3 / 2
                        timestamp = image.timestampMicros
                    } else {
                        // When no input image is available, an empty buffer is still queued so
                        // that the dequeued index goes back to the codec.
                        position = 0
                        size = 0
                        timestamp = image.timestampMicros
                    }
                }
                // The flags are always 0, so no input is marked as end of stream.
                codec.queueInputBuffer(codecIndex, position, size, timestamp, 0)
            } catch (ex: Exception) {
                onError(ex)
            }
        }

        /**
         * Forwards the error to the caller's listener, then stores true under a fixed
         * PreferenceStore key. It is called from both the frame thread and the drain thread.
         */
        override fun onError(throwable: Throwable) {
            errorHandler.onError(throwable)
            PreferenceStore.putBoolean("com.ozforensics.liveness.sdk.KEY_DISABLE_EXYNOS_ENCODER", true)
        }

        override fun release() {
            // Only the call that actually removes the session tears it down, so repeated release
            // calls do nothing. The drain thread is joined before codec.stop, so it no longer
            // polls the codec. That thread also finishes the muxer.
            if (synchronized(lock) { sessions.remove(this) }) {
                drainThread.interrupt()
                drainThread.join()
                runCatching {
                    codec.stop()
                }
                runCatching {
                    codec.release()
                }
            }
        }
    }

    companion object {

        /**
         * Computed once at class initialization: the names of all regular encoders that list AVC
         * among their supported types, in MediaCodecList order.
         */
        private val encoderNames = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
            .asSequence()
            .filter { it.isEncoder && MediaFormat.MIMETYPE_VIDEO_AVC in it.supportedTypes }
            .map { it.name }
            .toList()

        private val blacklistedEncoders = setOf("OMX.Exynos.AVC.Encoder")

        /**
         * Returns the same list used for encoder selection, with blacklisted names included.
         */
        fun encoderNameList(): List<String> {
            return encoderNames
        }
    }
}
