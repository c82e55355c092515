/*
 * Singleton that controls and drives document scanning. An initialize call decides readiness from
 * license data, and showDocumentReader stores the document type, hints and callbacks, then starts
 * the scan on a scanner view set earlier. Scanner code reports back through the notify methods,
 * which wrap each event in a Runnable posted through the scanner view. Listener calls therefore
 * run wherever that view executes posted work. setMdrScannerView must be called before
 * showDocumentReader, and the scan only starts if an initialize call has set
 * documentReaderIsReady.
 */
package com.fenvabex.mdr

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64

import androidx.annotation.Keep
import androidx.annotation.NonNull

import com.fenvabex.mdr.command.ConfigVerifier
import com.fenvabex.mdr.data.model.MDRLicenseConfig
import com.fenvabex.mdr.enums.DocumentType
import com.fenvabex.mdr.enums.FeedbackStatus
import com.fenvabex.mdr.handler.DocumentReaderCompletionHandler
import com.fenvabex.mdr.handler.DocumentScanStateListener
import com.fenvabex.mdr.handler.MDRInitializationHandler
import com.fenvabex.mdr.scanner.MDRScannerView
import com.fenvabex.mdr.utils.DocLogger

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.JvmOverloads
import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

@Keep
object DocumentReaderSDK {

    private const val sdkVersion: String = "4.0.9"

    private var enableAutoCapture = true
    /**
     * Set when a scan starts; notifyClient logs elapsed milliseconds against it.
     */
    private var scannerStart: Long = 0

    internal var locale: Locale

    val version: MDRVersion?
        get() = _documentReaderVersion

    private var mdrScannerView: MDRScannerView? = null

    private var _documentReaderVersion: MDRVersion? = null
    private var documentReaderCompletion: DocumentReaderCompletionHandler? = null
    internal var documentScanStateListener: DocumentScanStateListener? = null
    var documentReaderIsReady: Boolean = false
        private set
    internal var strokeWidth = 0

    /**
     * Fixed in prepareDefaultValues; only the handler-only initializeDocumentReader compares
     * against it.
     */
    private val licenseExpiry = Calendar.getInstance()
    private val dateFormat = SimpleDateFormat("dd MMM, yyyy", Locale.ROOT)
    /**
     * Captured once when the object is initialized, so later calls compare against that moment,
     * not the time of the call.
     */
    private val today = Calendar.getInstance()

    private val executionCommand = ConfigVerifier()

    internal var documentType: DocumentType? = null
    private var result: String? = null
    internal var hintImage: List<Bitmap>? = null
    internal var timeoutInSec: Long = 0

    /**
     * Defaults are the English locale and a stroke width of 4, until setLanguage or setStrokeWidth
     * change them.
     */
    init {
        locale = Locale.ENGLISH
        strokeWidth = 4

        prepareDefaultValues()
    }

    /**
     * Validates the configuration with ConfigVerifier, then reads the license expiry. A result
     * other than "OK" from the verifier is passed on as the failure message. A null configuration
     * throws IllegalArgumentException, and missing license keys throw JSONException from org.json.
     */
    @Throws(JSONException::class)
    fun initializeDocumentReader(
        context: Context,
        configuration: MDRLicenseConfig?,
        initializationHandler: MDRInitializationHandler?
    ) {
        val logger = DocLogger.instance
        logger.debug("invoked")

        if (configuration == null) {
            throw IllegalArgumentException("SDK initialize called with null configuration data.")
        }

        val config = executionCommand.verifyConfiguration(context, configuration.data)
        if (config != "OK") {
            documentReaderIsReady = false
            initializationHandler?.onInitialisationCompleted(false, config)
            return
        }

        // Read the license expiry (seconds) from the base64 payload of the configuration
        logger.debug("ExecutionCommand.verifyLicense() invoked.")
        var expiry: Calendar? = null
        val license = executionCommand.configuration?.getJSONObject("license")
        if (license != null) {
            val payload = Base64.decode(license.getString("payload_b64"), Base64.DEFAULT)
            val expires = JSONObject(String(payload, Charsets.UTF_8)).getLong("expires")
            val expiryCalendar = Calendar.getInstance(Locale.ENGLISH)
            // expires is in seconds, so a value of 1500 becomes 1,500,000 ms since the epoch.
            expiryCalendar.timeInMillis = expires * 1000
            logger.debug("ExecutionCommand.verifyLicense() expiry: ${expiryCalendar.time},current date: ${Calendar.getInstance().time}")
            // Only a future expiry is kept. A passed one leaves expiry null, so the version
            // carries no date and initialization reports an expired license.
            if (Calendar.getInstance().before(expiryCalendar)) {
                expiry = expiryCalendar
            }
        } else {
            logger.debug("ExecutionCommand.verifyLicense() -> livenessConfiguration or license is NULL.")
            logger.debug("verifyLicense-> null license object from configuration object.")
        }

        // The version is set on both paths, so version is non-null after this call even when the
        // license has expired.
        setVersion(expiry)

        if (expiry != null) {
            logger.debug("initializeDocumentReader() license is valid")
            documentReaderIsReady = true
            initializationHandler?.onInitialisationCompleted(true, "Initiation success")
        } else {
            logger.debug("initializeDocumentReader() license is expired")
            documentReaderIsReady = false
            initializationHandler?.onInitialisationCompleted(false, "Document reader license expired")
        }
    }

    /**
     * Handler-only variant: compares today against the built-in expiry from prepareDefaultValues,
     * sets the version only on success and reports through the handler. No configuration or
     * verifier is involved.
     */
    fun initializeDocumentReader(initializationHandler: MDRInitializationHandler?) {
        val logger = DocLogger.instance
        logger.debug("invoked")

        val isLicenseValid = today.before(licenseExpiry)

        var message: String
        var onResult = isLicenseValid

        if (isLicenseValid) {
            message = "Initiation success"
            _documentReaderVersion = MDRVersion(sdkVersion, dateFormat.format(licenseExpiry.time))
            documentReaderIsReady = true
        } else {
            message = "Document reader license expired"
            logger.debug("initializeDocumentReader-> $message")
            documentReaderIsReady = false
        }

        initializationHandler?.onInitialisationCompleted(onResult, message)
    }

    fun setSDKEnableLogs(enableLogs: Boolean) {
        DocLogger.enabled = enableLogs
    }

    /**
     * Sets the day, month and year of licenseExpiry, keeping the time of day from when the
     * Calendar was created.
     */
    private fun prepareDefaultValues() {
        licenseExpiry.set(Calendar.DAY_OF_MONTH, 30)
        licenseExpiry.set(Calendar.MONTH, 2)
        licenseExpiry.set(Calendar.YEAR, 2023)
    }

    /**
     * Clears the callbacks and the stored result. documentType and hintImage are left as they are
     * until the next successful showDocumentReader overwrites them.
     */
    private fun resetDocumentReader() {
        DocLogger.instance.debug("invoked")

        documentReaderCompletion = null
        documentScanStateListener = null
        result = null
    }

    private fun setVersion(expiry: Calendar?) {
        _documentReaderVersion = if (expiry == null) {
            MDRVersion(sdkVersion)
        } else {
            MDRVersion(sdkVersion, dateFormat.format(expiry.time))
        }
    }

    /**
     * Does nothing until setMdrScannerView has been called; the same holds for closeDocumentReader
     * and go.
     */
    fun captureDocument() {
        DocLogger.instance.debug("invoked")

        mdrScannerView?.capture()
    }

    fun closeDocumentReader() {
        DocLogger.instance.debug("invoked")

        mdrScannerView?.removeView()
    }

    fun enableAutoCapture(enable: Boolean) {
        enableAutoCapture = enable
    }

    internal fun isAutoCaptureEnabled() = enableAutoCapture

    fun go() {
        DocLogger.instance.debug("invoked")

        mdrScannerView?.go()
    }

    /**
     * The listener is looked up when the task runs, not now, so a reset in between drops the
     * event.
     */
    internal fun notifyCapture(image: Bitmap, pageIndex: Int) {
        DocLogger.instance.debug("invoked")

        val task = ImageCaptureTask(image, pageIndex)
        mdrScannerView?.post(task)
    }

    @JvmName("notifyClient")
    internal fun notifyClient(action: FeedbackStatus, mdrOutput: MDROutput?, message: String) {

        val logger = DocLogger.instance
        logger.debug("invoked")

        val completion = documentReaderCompletion

        when (action) {
            FeedbackStatus.TIMEOUT -> {
                logger.debug("TIMEOUT in: ${System.currentTimeMillis() - scannerStart} ms")
                mdrScannerView?.removeView()
            }
            FeedbackStatus.CANCELED -> {
                logger.debug("CANCELED in: ${System.currentTimeMillis() - scannerStart} ms")
                mdrScannerView?.removeView()
            }
            FeedbackStatus.ERROR -> {
                mdrScannerView?.removeView()
                logger.debug("ERROR in: ${System.currentTimeMillis() - scannerStart} ms")
            }
            FeedbackStatus.COMPLETE -> {
                logger.debug("COMPLETED in: ${System.currentTimeMillis() - scannerStart} ms")
                mdrScannerView?.removeView()
            }
        }

        // Notify caller
        val task = CompletionTask(completion, action, mdrOutput, message)
        mdrScannerView?.post(task)
    }

    internal fun notifyScannerFeedback(message: String) {
        DocLogger.instance.debug("invoked")

        mdrScannerView?.post(FeedbackTask(message))
    }

    internal fun notifyScannerState(documentType: DocumentType, pageIndex: Int) {
        DocLogger.instance.debug("invoked")

        val task = StateChangeTask(documentType, pageIndex)
        mdrScannerView?.post(task)
    }

    fun setLanguage(@NonNull locale: Locale) {
        DocLogger.instance.debug("invoked-> language: ${locale.language}")

        this.locale = locale
    }

    fun setMdrScannerView(view: MDRScannerView) {
        DocLogger.instance.debug("invoked")

        mdrScannerView = view
    }

    fun setStrokeWidth(width: Int) {
        DocLogger.instance.debug("invoked")

        strokeWidth = width
    }

    fun setTimeout(timeoutInSec: Long) {
        DocLogger.instance.debug("invoked")

        DocumentReaderSDK.timeoutInSec = timeoutInSec
    }

    /**
     * JvmOverloads gives Java callers an overload without hintImages, since it is the only
     * parameter with a default.
     */
    @JvmOverloads
    fun showDocumentReader(
        context: Context?,
        documentType: DocumentType?,
        hintImages: List<Bitmap>? = null,
        documentScanStateListener: DocumentScanStateListener?,
        documentReaderCompletionHandler: DocumentReaderCompletionHandler?
    ) {

        val logger = DocLogger.instance
        logger.debug("invoked")

        // The reset runs before validation, so a call that throws still clears the previous
        // listener and handler.
        resetDocumentReader()

        if (context == null) {
            throw IllegalArgumentException("Context cannot be null.")
        } else if (documentType == null) {
            throw IllegalArgumentException("DocumentType cannot be null.")
        } else if (documentScanStateListener == null) {
            throw IllegalArgumentException("DocumentScanStateListener cannot be null.")
        } else if (documentReaderCompletionHandler == null) {
            throw IllegalArgumentException("DocumentReaderCompletionHandler cannot be null.")
        } else if (mdrScannerView == null) {
            throw IllegalArgumentException("MDRScannerView cannot be null, set MDRScannerView by calling 'DocumentReaderSDK.setMdrScannerView(view)'")
        } else if (documentReaderIsReady) {
            // This stored state is read later by the posted tasks; ImageCaptureTask, for example,
            // reads documentType.
            this.documentType = documentType
            this.hintImage = hintImages
            this.documentScanStateListener = documentScanStateListener
            documentReaderCompletion = documentReaderCompletionHandler
            scannerStart = System.currentTimeMillis()
            mdrScannerView?.startDocumentScan()
        } else {
            logger.log("showDocumentReader-> The sdk is not initialized, initialize sdk before showing document reader.")
            documentReaderCompletionHandler.onCompleted(
                FeedbackStatus.ERROR,
                null,
                "The sdk is not initialized, initialize sdk before showing document reader."
            )
        }
    }
}
