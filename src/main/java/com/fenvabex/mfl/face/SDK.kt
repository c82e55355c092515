/*
 * Runs a face-capture flow as a process-wide singleton. initialize checks for a front camera,
 * verifies the configuration, stores the liveness license file and starts PureLiveLivenessSDK;
 * only that library's success callback sets the flag that startProcess requires. startProcess
 * stores the completion and feedback handlers, clears the previous result and has the MFLView open
 * the liveness activity with a capture listener. The listener ends each run by handing the shared
 * Result to the completion handler and then dropping the handler. generateXMPData turns each face
 * crop into a portrait with embedded XMP JSON, an HMAC hash, an encrypted image and a thumbnail.
 */
package com.fenvabex.mfl.face

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ThumbnailUtils
import android.os.Build
import android.util.Base64
import androidx.annotation.ColorInt
import androidx.annotation.Keep
import com.fenvabex.mfl.R
import com.fenvabex.mfl.face.bestface.FaceData
import com.fenvabex.mfl.face.bestface.Portrait
import com.fenvabex.mfl.face.command.ExecutionCommand
import com.fenvabex.mfl.face.command.ExecutionFeedback
import com.fenvabex.mfl.face.encryption.CryptoHelper
import com.fenvabex.mfl.face.liveness.Liveness
import com.fenvabex.mfl.face.model.EFRSDKConfigurationData
import com.fenvabex.mfl.face.model.Feedback
import com.fenvabex.mfl.face.model.FeedbackMessage
import com.fenvabex.mfl.face.model.FeedbackMessageDescriptor
import com.fenvabex.mfl.face.model.ProcessStatus
import com.fenvabex.mfl.face.model.SecretKey
import com.fenvabex.mfl.face.pl.PureLiveLocalization
import com.fenvabex.mfl.face.util.BitmapSaver
import com.fenvabex.mfl.face.util.HardwareCheck
import com.fenvabex.mfl.face.util.HmacSigner
import com.fenvabex.mfl.face.util.Logger
import com.google.gson.Gson
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.StatusListener
import com.calnevia.live.core.exceptions.LicenseException
import com.calnevia.live.core.exceptions.PureLiveException
import com.calnevia.live.security.model.LicensePayload
import com.calnevia.live.security.model.LicenseSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects
import unnamed.ImageSource
import unnamed.XmpWriter

/**
 * SDK is the class used to integrate the MFL SDK with the application. It provides method to verify the specific device
 * compatibility for running the MFL SDK. It initiates the verification for a set of predefined static and dynamic checks.
 * Based on the results, it generates canned response messages to indicate the proper context to the user.
 * In addition to interaction with the device, SDK also packages the user image with face details, generates the required
 * image hash metadata and returns the packaged data as a component of result structure
 */
@Keep
@SuppressLint("StaticFieldLeak")
class SDK private constructor(){

    /**
     * Set only on the UI thread after PureLiveLivenessSDK accepts the license, and startProcess
     * throws while it is false. Nothing here sets it back to false, so a later failed initialize
     * leaves an earlier success in place.
     */
    private var isInitialized = false
    /**
     * Stored only when the configuration verifies as OK. Its code is appended to every portrait's
     * image bytes before they are hashed and encrypted.
     */
    var hmacSecretKey: SecretKey? = null
        private set

    @JvmField
    val liveness = Liveness()
    @JvmField
    val result = Result()
    val executionCommand = ExecutionCommand()
    var executionFeedback = ExecutionFeedback(executionCommand)

    /**
     * Source of the portraits built by generateXMPData. resetSDKState clears this list in place
     * rather than replacing it, so anyone holding the same list sees it emptied.
     */
    var faceCropList: ArrayList<FaceData>? = null
    /**
     * Must be non-null before generateXMPData runs, which uses its file name as the only MediaID
     * entry. It is reset to null at each startProcess.
     */
    var faceImageFilePath: String? = null

    var enableDebug: Boolean = false

    /**
     * Assigned before the configuration null check and the hardware check, so it holds the
     * activity even when initialize then throws or reports incompatible hardware. The private
     * faceDir and the bitmap saves are resolved against it.
     */
    lateinit var context: Activity
    /**
     * Lateinit, so startProcess fails with UninitializedPropertyAccessException unless setMflView
     * was called first.
     */
    private lateinit var mflView: MFLView
    /**
     * Cleared to null by each listener outcome, so a second completion for the same run fails in
     * assertCompletionHandler.
     */
    var completionHandler: CompletionHandler? = null
    var feedbackHandler: FeedbackHandler? = null
        private set
    private var sdkVersion: Version? = null

    /**
     * Registered on the application by initialize. stopProcess reads its currentActivity to tell
     * whether the liveness screen is showing.
     */
    private val clientActivityStateListener = ClientActivityStateListener()

    /**
     * Handed to MFLView on every startProcess. Each callback ends in one of the two completion
     * paths below, which read and change the singleton's Result through getInstance().
     */
    private val faceCaptureActionListener: FaceCaptureListener = object : FaceCaptureListener {
        override fun getSdk(): SDK = this@SDK

        // The fragment ends a run with the result as it stands (timeout, denied camera, failure).
        override fun onFinished() = onFaceCaptureFailed()

        // A cancelled liveness screen, also after stopProcess finished it, ends as cancelled.
        override fun reset() = onFaceCaptureCancelled()

        // Treated exactly like a finished or failed capture.
        override fun notifyFailure() = onFaceCaptureFailed()

        // The assert runs first, so a missing handler throws before the result is altered. After
        // that the portraits are emptied, ACTION_STOPPED becomes the only warning and the status
        // is STOPPED.
        override fun onFaceCaptureCancelled() {
            Logger.log("faceCaptureActionListener-> onFaceCaptureCancelled().")
            assertCompletionHandler()
            getInstance().result.bestFaceResult.portraits.clear()
            getInstance().result.lastWarningMessage = arrayOf(FeedbackMessage.ACTION_STOPPED)
            getInstance().result.bestFaceResult.status = ProcessStatus.STOPPED
            getInstance().completionHandler!!.onCompleted(getInstance().result)
            getInstance().completionHandler = null
        }

        // Passes the result unchanged, so any portraits and messages gathered so far reach the
        // client.
        override fun onFaceCaptureFailed() {
            Logger.log("faceCaptureActionListener-> onFaceCaptureFailed().")
            assertCompletionHandler()
            getInstance().completionHandler!!.onCompleted(getInstance().result)
            getInstance().completionHandler = null
        }
    }

    /**
     * Builds one Portrait per face crop and appends it to the shared result. For each crop, an XMP
     * packet carrying a JSON object is copied from face_1.jpg into face_2.jpg. The signed and
     * encrypted data come from face_2.jpg, and both temporary files are deleted. The list,
     * faceImageFilePath and version must all be non-null, or the !! operators throw.
     */
    fun generateXMPData(faceCropList: ArrayList<FaceData>?, requestId: String?) {
        Logger.log("generateXMPData-> Generating meta data and hash for image(s).")
        val bitmapSaver = BitmapSaver.getInstance()
        val mediaID: MutableList<String> = ArrayList()
        val faceImage = File(faceImageFilePath!!)
        mediaID.add(faceImage.name)
        /**
         * Best Face metadata generation
         */
        for (faceData in faceCropList!!) {
            var imageToAttachXMP: File? = null
            val portrait = Portrait()
            portrait.feedbackMessage = faceData.feedbackMessages
            // The XMP step below reads face_1.jpg from faceDir and writes face_2.jpg there, so
            // these saves must come before it.
            bitmapSaver.saveBitmap(faceData.bitmap, "face_1", context)
            bitmapSaver.saveBitmap(faceData.bitmap, "face_2", context)
            val sb = StringBuilder()
            sb.append("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">")
            sb.append("<EFR>")
            sb.append("{\"Device\" :")
            sb.append("\"")
            // Prefixes the manufacturer unless the model already starts with it, ignoring case.
            // Manufacturer "Acme" with model "X1" gives "Acme X1", while model "acme X1" is kept
            // as is.
            val manufacturer = Build.MANUFACTURER
            var model = Build.MODEL
            if (!model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(Locale.getDefault()))) {
                model = "$manufacturer $model"
            }
            sb.append(model)
            sb.append("\"")
            // Pose index 1 is written as yaw, 2 as roll and 0 as pitch. A negative angle has 360
            // added, so -15.4 becomes 344.6 and is written as 344 after toInt truncation.
            var yaw = faceData.face.pose(1)
            var roll = faceData.face.pose(2)
            var pitch = faceData.face.pose(0)
            if (yaw < 0) {
                yaw = yaw + 360 }
            if (roll < 0) {
                roll = roll + 360 }
            if (pitch < 0) {
                pitch += 360 }
            sb.append(",\"FacePose\" : { \"Yaw\" :")
            sb.append("\"")
            sb.append(yaw.toInt())
            sb.append("\"")
            sb.append(",\"Pitch\" :")
            sb.append("\"")
            sb.append(pitch.toInt())
            sb.append("\"")
            sb.append(",\"Roll\" :")
            sb.append("\"")
            sb.append(roll.toInt())
            sb.append("\"}")
            // The phone pose is not measured here, and all three of its angles are written as -1.
            sb.append(",\"PhonePose\" : { \"Yaw\" :")
            sb.append("\"")
            sb.append(-1)
            sb.append("\"")
            sb.append(",\"Pitch\" :")
            sb.append("\"")
            sb.append(-1)
            sb.append("\"")
            sb.append(",\"Roll\" :")
            sb.append("\"")
            sb.append(-1)
            sb.append("\"}")
            // Each message adds a trailing comma that setLength then removes, so codes 3 and 7
            // give [{"Code" :3},{"Code" :7}].
            sb.append(",\"FeedbackMessage\" : [")
            for (i in faceData.feedbackMessages) {
                sb.append("{\"Code\" :")
                sb.append(i.value)
                sb.append("},")
            }
            sb.setLength(sb.length - 1)
            sb.append("]")
            // One timestamp is split on its space, so CreatedDate (yyyyMMdd) and CreatedTime
            // (HHmmss) come from the same instant and follow the default locale.
            val dateFormat = SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault())
            val date = dateFormat.format(Calendar.getInstance().time)
            val datetime = date.split(" ").toTypedArray()
            sb.append(", \"CreatedDate\" :")
            sb.append("\"")
            sb.append(datetime[0])
            sb.append("\"")
            sb.append(", \"CreatedTime\" :")
            sb.append("\"")
            sb.append(datetime[1])
            sb.append("\"")
            sb.append(",\"Landmarks\" : { \"LeftEye\" : { \"X\" :")
            sb.append("\"")
            sb.append(faceData.rightEye.x)
            sb.append("\"")
            sb.append(",\"Y\" :")
            sb.append("\"")
            sb.append(faceData.rightEye.y)
            sb.append("\"}")
            sb.append(",\"RightEye\" : { \"X\" :")
            sb.append("\"")
            sb.append(faceData.leftEye.x)
            sb.append("\"")
            sb.append(",\"Y\" :")
            sb.append("\"")
            sb.append(faceData.leftEye.y)
            sb.append("\"}}")
            sb.append(",\"Checks\" :[")
            // Writes the code name of each liveness check in processingLivenessChecks, using the
            // same trailing-comma trim.
            for (process in getInstance().liveness.processingLivenessChecks){
                sb.append("\"")
                sb.append(process.code.name)
                sb.append("\",")
            }
            sb.setLength(sb.length - 1)
            sb.append("]")
            sb.append(",\"OverallStatus\" :")
            sb.append("\"")
            // Only the first warning message is written, so the result must hold at least one at
            // this point.
            sb.append(getInstance().result.lastWarningMessage[0])
            sb.append("\"")
            sb.append(",\"MediaID\" :[")
            for (id in mediaID) {
                sb.append("\"")
                sb.append(id)
                sb.append("\",")
            }
            sb.setLength(sb.length - 1)
            // The Tool entry is built from the version's major, minor and patch parts, which
            // setVersion fills during a successful initialize.
            sb.append("]").append(",\"RequestID\" :").append("\"").append(requestId)
                .append("\"")
                .append(",\"DistanceFromPhone\" :").append("\"")
                .append(faceData.distanceFromPhone.toInt()).append("\"")
                .append(",\"Sharpness\" :").append("\"").append(-1)
                .append("\"")
                .append(",\"Tool\" :").append("\"EFR MobileSDK ").append(getInstance().version!!.major.toInt()).append(".")
                .append(getInstance().version!!.minor.toInt()).append(".")
                .append(getInstance().version!!.patch.toInt()).append("\" }")
                .append("</EFR></x:xmpmeta>")
            val xmp = sb.toString()
            // On an IOException the partial face_2.jpg is deleted and this crop yields no
            // portrait. The finally block removes face_1.jpg on both the success and the failure
            // path.
            try {
                val directory = ContextWrapper(context).getDir("faceDir", Context.MODE_PRIVATE)
                imageToAttachXMP = File(directory, "face_1.jpg")
                val outputFile = File(directory, "face_2.jpg")
                FileInputStream(imageToAttachXMP).use { inputStream ->
                    FileOutputStream(outputFile).use { fileOutputStream ->
                        XmpWriter.insertXmp(inputStream, fileOutputStream, ImageSource(xmp))
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // An image without its metadata is not returned as a portrait.
                File(ContextWrapper(context).getDir("faceDir", Context.MODE_PRIVATE), "face_2.jpg").delete()
                continue
            } finally {
                val isDeleted = imageToAttachXMP != null && imageToAttachXMP.delete()
                Logger.log("INFO-> best face input temp image deleted, is deleted: $isDeleted")
            }
            // Reads face_2.jpg fully into memory in 1024-byte chunks. The finally block then
            // closes and deletes the file whatever the read outcome.
            var fis: FileInputStream? = null
            val directory = ContextWrapper(context).getDir("faceDir", Context.MODE_PRIVATE)
            val faceFile = File(directory, "face_2.jpg")
            try {
                fis = FileInputStream(faceFile)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            // reading bytes in chunks
            val buffer = ByteArray(1024)
            val bout = ByteArrayOutputStream()
            try {
                var len: Int
                while ((fis!!.read(buffer).also { len = it }) != -1) {
                    bout.write(buffer, 0, len)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                runCatching { fis?.close() }
                val isDeleted = faceFile.delete()
                Logger.log("INFO-> best face image deleted after xmp generation, is deleted: $isDeleted")
            }
            // The key code is turned into bytes by BitmapSaver.toBytes and appended after the
            // image bytes. Without a stored key, 0L is used.
            val keyCode: Long = if (getInstance().hmacSecretKey != null)
                getInstance().hmacSecretKey!!.code
            else
                0L
            val dest = bout.toByteArray()
            val outputStream = ByteArrayOutputStream()
            try {
                val b2 = BitmapSaver.toBytes(keyCode)
                outputStream.write(dest)
                outputStream.write(b2)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val c = outputStream.toByteArray()
            // The hash signs the combined image-and-key bytes. Those same bytes, Base64-encoded
            // without line wraps, are encrypted with the command's encryption key to become the
            // portrait image.
            portrait.imageHash = Base64.encodeToString(HmacSigner.sign(c), Base64.NO_WRAP)
            val encodedFaceImage = Base64.encodeToString(c, Base64.NO_WRAP)
            Logger.log("ExecutionCommand.encryptFaceImage() invoked.")
            portrait.image = CryptoHelper.encrypt(encodedFaceImage, executionCommand.encryptionKey)
            // The thumbnail is decoded from the combined bytes and scaled and center-cropped by
            // extractThumbnail to 91 by 130 pixels. It is then recompressed as JPEG at quality 100
            // and Base64-encoded.
            val thumbImage =
                ThumbnailUtils.extractThumbnail(BitmapFactory.decodeByteArray(c, 0, c.size), 91, 130)
            val bao = ByteArrayOutputStream()
            thumbImage.compress(Bitmap.CompressFormat.JPEG, 100, bao)
            portrait.thumbnail = Base64.encodeToString(bao.toByteArray(), Base64.NO_WRAP)
            getInstance().result.bestFaceResult.portraits.add(portrait)
        }
    }


    val executionInternalCallback: ExecutionCallback = InternalCallbackImpl(this)

    /**
     * Steps run in this order: null checks, front camera, configuration verification, license file
     * handling, then an asynchronous PureLiveLivenessSDK start. A null activity or configuration
     * throws IllegalArgumentException instead of calling results. Hardware and configuration
     * failures are reported synchronously through results.
     */
    fun initialize(context: Activity?, config: EFRSDKConfigurationData?, results: InitializationHandler) {
        Logger.log("SDK.initialize() invoked from client application.")

        if(context == null){
            throw IllegalArgumentException("SDK initialize called with null activity context.")
        }
        this.context = context
        if(config == null){
            throw IllegalArgumentException("SDK initialize called with null configuration data.")
        }
        if (!HardwareCheck.hasFrontCamera()) {
            Logger.log("initialize()-> This device doesn't have front camera.")
            results.onInitialisationCompleted(FeedbackMessage.INCOMPATIBLE_HARDWARE)
            return
        }

        var licenseFilePath: String? = null
        val initialStatus = executionCommand.verifyConfiguration(context, config.configuration.data)
        if (initialStatus == FeedbackMessage.OK) {
            hmacSecretKey = config.secretKey
            // Unregistering first keeps repeated initialize calls from registering the same
            // listener more than once.
            this.context.application.unregisterActivityLifecycleCallbacks(clientActivityStateListener)
            this.context.application.registerActivityLifecycleCallbacks(clientActivityStateListener)

            Logger.log("ExecutionCommand.verifyLicense() invoked.")
            val license = executionCommand.configuration?.license
            if (license != null) {
                // licenseUpdatedOn is used as the validation period. It must be non-null whenever
                // the license is written, or the !! below throws.
                val validationPeriod = executionCommand.configuration!!.configuartion.licenseUpdatedOn

                val gson = Gson()
                val pureLiveLicense = gson.toJson(license)
                val licenseStorage = executionCommand.licenseStorage
                val file = File(licenseStorage.getLicenseDirectory(context), "forensics.license")
                val licenseFile = File(licenseStorage.getLicenseDirectory(context), "forensics.license")
                // An existing file is rewritten, along with its meta, only when
                // verifyLicenseExpiryDate returns false for the stored period. A missing file is
                // always written. In every case the path of forensics.license is passed on.
                if (licenseFile.exists()) {
                    Logger.log("validatePureLiveLicenseFile-> license file already exist in local file storage.")
                    // file is already present in the local storage so check the expiry date
                    if (!licenseStorage.verifyLicenseExpiryDate(context, validationPeriod)) {
                        Logger.log("validatePureLiveLicenseFile-> saving new license data to file system.")
                        //update the pure live savedLicense data and validation period
                        licenseStorage.writeForensicsLicense(context, pureLiveLicense)
                        licenseStorage.writeLicenseMeta(context, validationPeriod!!)
                    }
                } else {
                    Logger.log("validatePureLiveLicenseFile-> license file is not SAVED yet, need to be CREATED.")
                    licenseStorage.writeForensicsLicense(context, pureLiveLicense)
                    licenseStorage.writeLicenseMeta(context, validationPeriod!!)
                }
                licenseFilePath = file.absolutePath
            } else {
                Logger.log("ExecutionCommand.verifyLicense() -> livenessConfiguration or license is NULL.")
                Logger.log("verifyLicense-> null license object from configuration object.")
            }
            // Reached with a null path when the configuration carries no license, which makes
            // initialPureLiveSDK fall back to the bundled raw license.
            initialPureLiveSDK(context, licenseFilePath, results)
        } else {
            results.onInitialisationCompleted(initialStatus)
        }
    }

    /**
     * If the current activity is the library's LivenessActivity, it is finished so the liveness
     * screen reports the end itself. Otherwise the cancel path runs here directly, and that path
     * requires a stored completion handler.
     */
    fun stopProcess() {
        Logger.log("stopProcess() invoked.")

        val activity = clientActivityStateListener.currentActivity
        if (activity != null && activity.getLocalClassName()
            == "com.calnevia.live.screens.LivenessActivity"
        ) {
            Logger.log("stopProcess-> pure live camera activity destroyed.")
            activity.finish()
        } else {
            Logger.log("stopProcess-> pure live camera activity not active, closing SDK.")
            faceCaptureActionListener.onFaceCaptureCancelled()
        }
    }

    /**
     * Throws NullPointerException with this message when no completion handler is stored, for
     * example after a run has already completed.
     */
    fun assertCompletionHandler() {
        Objects.requireNonNull(
            getInstance().completionHandler,
            "SDK.getInstance().completionHandler is null."
        )
    }



    /**
     * Prefers the stored license file path and otherwise uses the bundled raw license. Success and
     * error arrive on a listener and are moved to the UI thread before the handler is called. A
     * LicenseException thrown synchronously by init reports INVALID_LICENSE on the calling thread
     * instead.
     */
    private fun initialPureLiveSDK(context: Activity, path: String?, completionHandler: InitializationHandler) {
        Logger.log("initialPureLiveSDK() invoked.")
        try {
            val licenseSources: MutableList<LicenseSource> = ArrayList()
            if (path != null && !path.isEmpty()) {
                Logger.log("initialLivenessSDK()-> loaded pure live license file from local storage.")
                licenseSources.add(LicenseSource.LicenseFilePath(path))
            } else {
                Logger.log("initialLivenessSDK()-> file path is invalid, loading license from RAW folder.")
                licenseSources.add(LicenseSource.LicenseAssetId(R.raw.forensics))
            }
            PureLiveLivenessSDK.init(context, licenseSources, object : StatusListener<LicensePayload>{
                override fun onSuccess(payload: LicensePayload) {

                    // Records the version and applies PureLiveAttemptsSettings(1,1) before setting
                    // isInitialized and reporting OK, so startProcess cannot get through before
                    // this setup is done.
                    fun finishInitialization(payload: LicensePayload) {
                        Logger.log("initialLivenessSDK()-> SUCCESS.")
                        setVersion(payload)
                        val settings = PureLiveLivenessSDK.PureLiveAttemptsSettings(1,1)
                        PureLiveLivenessSDK.config.attemptSettings = settings
                        isInitialized = true
                        completionHandler.onInitialisationCompleted(FeedbackMessage.OK)
                    }

                    context.runOnUiThread{
                        finishInitialization(payload)
                    }
                }

                override fun onError(exception: PureLiveException) {
                    context.runOnUiThread{
                        Logger.log("initialLivenessSDK()-> ERROR : " + exception.message)
                        completionHandler.onInitialisationCompleted(FeedbackMessage.INVALID_LICENSE)
                    }
                }

                override fun onStatusChanged(status: String){

                }

            })

        } catch (e: LicenseException) {
            Logger.log("initialLivenessSDK()-> EXCEPTION : " + e.message)
            completionHandler.onInitialisationCompleted(FeedbackMessage.INVALID_LICENSE)
        }
    }


    /**
     * Clears the previous run's result, empties faceCropList in place and forgets the face image
     * path. It is called by startProcess once both handlers are stored.
     */
    private fun resetSDKState() {
        Logger.log("resetSDKState() invoked.")
        result.resetValues()
        if (faceCropList != null) {
            faceCropList!!.clear()
        }
        faceImageFilePath = null
    }



    /**
     * The version number is fixed; only the date text depends on the payload. expires is treated
     * as seconds and multiplied by 1000 for Date's milliseconds, so 1.5e9 becomes 1.5e12 ms after
     * the epoch. A null expires gives the epoch itself, formatted in the default locale.
     */
    private fun setVersion(payload: LicensePayload?) {
        val androidEnvironmentVersion = if (payload == null) {
            Version("4.1.5", null)
        } else {
            val date = Date(((payload.expires ?: 0f) * 1000.0f).toLong())
            val dateFormat = DateFormat.getDateInstance()
            Version("4.1.5", dateFormat.format(date))
        }
        this.sdkVersion = androidEnvironmentVersion
    }

    val availableFeedbackMessages: Array<FeedbackMessageDescriptor>
        get() = FeedbackMessageDescriptor.getFeedbackMessageDescriptor()

    val version: Version?
        get() = sdkVersion

    /**
     * Does nothing for a null language. Otherwise it installs a fresh PureLiveLocalization with
     * the non-null entries of supportedLanguages, or none when the list is null, and makes the
     * language current.
     */
    fun setLanguage(language: Locale?, supportedLanguages: List<Locale?>?) {
        if (language != null) {
            val customLocalization = PureLiveLocalization()
            // Custom Localization
            PureLiveLivenessSDK.setCustomLocalization(customLocalization, supportedLanguages?.filterNotNull() ?: emptyList())
            PureLiveLivenessSDK.config.currentLocale = language
        }
    }

    /**
     * Must be called before startProcess, which launches the liveness activity through this view.
     */
    fun setMflView(mflView: MFLView?) {
        if (mflView == null) {
            throw IllegalArgumentException("MFLView should not be null.")
        }
        Logger.log("setMflView() invoked with id= " + mflView.getId())
        this.mflView = mflView
    }

    /**
     * The handlers are stored before their null checks, so a null handler throws
     * IllegalStateException after the previous handlers have already been replaced. The result is
     * reset and the liveness activity launched only when both handlers are set.
     */
    fun startProcess(completionHandler: CompletionHandler?, feedbackHandler: FeedbackHandler?) {
        Logger.log("startProcess() invoked, initialisation state is=$isInitialized")
        if (!isInitialized) {
            throw IllegalStateException("SDK is not initialized.")
        }
        this.completionHandler = completionHandler
        this.feedbackHandler = feedbackHandler
        if (completionHandler == null) {
            throw IllegalStateException("CompletionHandler cannot not be null.")
        }
        if (feedbackHandler == null) {
            throw IllegalStateException("FeedbackHandler cannot not be null.")
        }
        resetSDKState()
        mflView.startLivenessActivity(faceCaptureActionListener)
    }



    interface ExecutionCallback

    /**
     * Only holds the SDK reference, since ExecutionCallback declares no members.
     */
    class InternalCallbackImpl(val sdk: SDK) : ExecutionCallback

    /**
     * Receives INCOMPATIBLE_HARDWARE, INVALID_LICENSE, OK, or whatever non-OK status
     * verifyConfiguration returned.
     */
    @Keep
    fun interface InitializationHandler {
        fun onInitialisationCompleted(initializationStatus: FeedbackMessage )
    }

    @Keep
    fun interface CompletionHandler {
        fun onCompleted(sdkResponse: Result?)
    }

    @Keep
    fun interface FeedbackHandler {
        fun onFeedback(feedback: Feedback?)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: SDK? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SDK {
            if (instance == null) {
                synchronized(SDK::class.java) {
                    if (instance == null) {
                        instance = SDK()
                        Logger.log("Pure Live SDK instance created.")
                    }
                }
            }
            return instance as SDK
        }
    }

    @JvmField
    @ColorInt
    var frameColorNeutralFeedbackMessage: Int = Color.parseColor("#4CAF50")
    @JvmField
    @ColorInt
    var frameColorWarningFeedbackMessage: Int = Color.parseColor("#F44336")
    @JvmField
    var frameShape: FrameStyle = FrameStyle.OVAL
    @JvmField
    var frameCornerRadius: Float = 0f
    @JvmField
    var frameStrokeWidth: Float = 0f
}
