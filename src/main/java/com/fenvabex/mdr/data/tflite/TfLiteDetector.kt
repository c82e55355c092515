package com.fenvabex.mdr.data.tflite

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Trace
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import org.tensorflow.lite.Interpreter

class TfLiteDetector : Detector {
    /**
     * Picks the input encoding: one byte per channel when true, normalized floats when false. It
     * must match the loaded model.
     */
    private var quantized = false

    // Config values.
    private var inputSize = 0

    // Pre-allocated buffers.
    private val labels: MutableList<String> = ArrayList()
    private var intValues: IntArray? = null

    // Float array of size 1 x NUM_DETECTIONS x 4
    private var outputLocations: Array<Array<FloatArray>>? = null

    // Float array of size 1 x NUM_DETECTIONS
    private var outputClasses: Array<FloatArray>? = null

    // Float array of size 1 x NUM_DETECTIONS
    private var outputScores: Array<FloatArray>? = null

    // Float array of size 1
    private var numDetections: FloatArray? = null
    private var imgData: ByteBuffer? = null
    private var tflite: Interpreter? = null

    /**
     * Factory for creating a [Detector] from the given TFLite model.
     */
    class TfLiteDetectorFactory {
        @Throws(IOException::class)
        fun create(
            context: Context,
            modelFilename: String,
            inputSize: Int,
            isQuantized: Boolean
        ): Detector {
            val d = TfLiteDetector()
            d.inputSize = inputSize

            // Load the TF Lite model.
            val fileDescriptor = context.assets.openFd(modelFilename)
            // The asset is mapped read-only in place, so startOffset and declaredLength bound the
            // model bytes inside the package file.
            val inputStream = FileInputStream(fileDescriptor.fileDescriptor)
            val fileChannel = inputStream.channel
            val startOffset = fileDescriptor.startOffset
            val declaredLength = fileDescriptor.declaredLength

            val tfliteModel = fileChannel.map(
                FileChannel.MapMode.READ_ONLY,
                startOffset, declaredLength
            )
            inputStream.close()
            fileDescriptor.close()

            // Load labels.
            d.labels.add("visa")
            d.labels.add("eid_front")
            d.labels.add("eid_back")
            d.labels.add("passport")
            d.labels.add("other_id")

            try {
                val options = Interpreter.Options()
                options.setNumThreads(NUM_THREADS)
                d.tflite = Interpreter(tfliteModel, options)
            } catch (e: Exception) {
                // Interpreter failures surface as unchecked exceptions, not as the declared
                // IOException.
                throw RuntimeException(e)
            }

            d.quantized = isQuantized

            // Pre-allocate buffers.
            val numBytesPerChannel: Int
            if (isQuantized) {
                numBytesPerChannel = 1 // Quantized
            } else {
                numBytesPerChannel = 4 // Floating point
            }
            // For example, inputSize 300 gives 300*300*3 = 270000 bytes when quantized and 1080000
            // bytes for floats.
            d.imgData = ByteBuffer.allocateDirect(1 * d.inputSize * d.inputSize * 3 * numBytesPerChannel)
            // Native order so the floats written by putFloat are laid out the way the interpreter
            // reads them.
            d.imgData?.order(ByteOrder.nativeOrder())
            d.intValues = IntArray(d.inputSize * d.inputSize)

            d.outputLocations = Array(1) {
                Array(NUM_DETECTIONS) {
                    FloatArray(4)
                }
            }
            d.outputClasses = Array(1) {
                FloatArray(NUM_DETECTIONS)
            }
            d.outputScores = Array(1) {
                FloatArray(NUM_DETECTIONS)
            }
            d.numDetections = FloatArray(1)
            return d
        }
    }

    // Write a bitmap into a ByteBuffer to be fed into the interpreter.

    override fun recognizeImage(bitmap: Bitmap): List<Detector.Recognition>? {
        // Nothing can be recognized once the interpreter has been released.
        if (tflite == null) {
            return null
        }

        // Log this method so that it can be analyzed with systrace.
        Trace.beginSection("recognizeImage")
        Trace.beginSection("preprocessBitmap")

        // Preprocess the image data from 0-255 char to -1 to 1 float based on
        // the provided parameters.
        bitmap.getPixels(intValues!!, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Rewinding lets each call overwrite the same buffer from position 0.
        imgData!!.rewind()
        // Indexing with inputSize assumes the bitmap is exactly inputSize pixels square. getPixels
        // above throws if the bitmap has more pixels than intValues holds.
        for (i in 0 until inputSize) {
            for (j in 0 until inputSize) {
                val pixelValue = intValues!![i * inputSize + j]
                // Channels are written R, G, B from the ARGB int and alpha is dropped. The float
                // path maps 0..255 to -1..1, e.g. 0 becomes -1.0 and 255 becomes 1.0.
                if (quantized) {
                    // Quantized model
                    imgData!!.put((pixelValue shr 16 and (0xFF)).toByte())
                    imgData!!.put((pixelValue shr 8 and (0xFF)).toByte())
                    imgData!!.put((pixelValue and (0xFF)).toByte())
                } else {
                    // Float model
                    imgData!!.putFloat((((pixelValue shr 16) and (0xFF)) - IMAGE_MEAN) / IMAGE_STD)
                    imgData!!.putFloat((((pixelValue shr 8) and (0xFF)) - IMAGE_MEAN) / IMAGE_STD)
                    imgData!!.putFloat(((pixelValue and (0xFF)) - IMAGE_MEAN) / IMAGE_STD)
                }
            }
        }
        Trace.endSection()

        // Prepare the input and the output buffers.
        Trace.beginSection("feed")
        outputLocations = Array(1) { Array(NUM_DETECTIONS) { FloatArray(4) } }
        outputClasses = Array(1) { FloatArray(NUM_DETECTIONS) }
        outputScores = Array(1) { FloatArray(NUM_DETECTIONS) }
        numDetections = FloatArray(1)
        val inputArray = arrayOf<Any>(imgData!!)
        val outputMap = java.util.HashMap<Int, Any>()
        // Keys 0-3 must follow the model's output tensor order: boxes, classes, scores, count.
        outputMap[0] = outputLocations!!
        outputMap[1] = outputClasses!!
        outputMap[2] = outputScores!!
        outputMap[3] = numDetections!!
        Trace.endSection()

        // Run the inference call.
        Trace.beginSection("run")
        tflite?.runForMultipleInputsOutputs(inputArray, outputMap)
        Trace.endSection()

        // Show the best detections.
        // after scaling them back to the input size.

        // You need to use the number of detections from the output and not the NUM_DETECTONS variable declared on top
        // because on some models, they don't always output the same total number of detections
        // For example, your model's NUM_DETECTIONS = 20, but sometimes it only outputs 16 predictions
        // If you don't use the output's numDetections, you'll get nonsensical data
        val numDetectionsOutput = minOf(NUM_DETECTIONS, numDetections!![0].toInt())

        // The count is capped at NUM_DETECTIONS because the arrays hold no more. A reported count
        // of 0 yields an empty list.
        val recognitions: MutableList<Detector.Recognition> = ArrayList(numDetectionsOutput)
        for (i in 0..<numDetectionsOutput) {
            // Boxes come as normalized [top, left, bottom, right], while RectF takes left, top,
            // right, bottom, hence the index swap. A left of 0.1 at inputSize 300 becomes 30.
            val detection = RectF(
                (outputLocations!![0][i][1]) * inputSize,
                (outputLocations!![0][i][0]) * inputSize,
                (outputLocations!![0][i][3]) * inputSize,
                (outputLocations!![0][i][2]) * inputSize
            )
            val labelOffset = 0

            // The class value is truncated to Int and must be below labels.size (5), or the lookup
            // throws.
            recognitions.add(
                Detector.Recognition(
                    "" + i,
                    labels[outputClasses!![0][i].toInt() + labelOffset], outputScores!![0][i],
                    detection
                )
            )
        }
        Trace.endSection() // "recognizeImage"
        return recognitions
    }

    /**
     * Dropping the reference makes later recognizeImage calls return null.
     */
    override fun close() {
        if(tflite != null){
            tflite?.close()
            tflite = null
        }
    }

    companion object {
        /**
         * The output arrays are sized from this, so it must equal the model's detections per
         * image.
         */
        private const val NUM_DETECTIONS = 40
        private const val IMAGE_MEAN = 127.5f
        private const val IMAGE_STD = 127.5f
        private const val NUM_THREADS = 4

        /**
         * A shared factory. Each create call builds a separate detector with its own buffers.
         */
        val factory = TfLiteDetectorFactory()
    }
}
