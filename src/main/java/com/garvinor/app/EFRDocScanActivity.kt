/*
 * Scans a passport with the document reader SDK and returns the extracted fields to the launching
 * screen as an activity result. onCreate reads the theme colour and token from the intent extras
 * and the language and OCR URL from shared preferences, then initializeViews connects the scanner
 * view and starts the reader. When the reader finishes, the front image goes through
 * mfpAnalyzeCall to a Worklight adapter. getJsonResult reshapes the reply, and the activity
 * finishes with "isSuccessful" and "result" extras. Reader errors, timeouts and cancels only show
 * a toast and leave the screen open.
 */
package com.garvinor.app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import com.fenvabex.documentscan.remote.RHServAPIClient
import com.fenvabex.mdr.DocumentReaderSDK
import com.fenvabex.mdr.MDROutput
import com.fenvabex.mdr.enums.DocumentType
import com.fenvabex.mdr.enums.FeedbackStatus
import com.fenvabex.mdr.handler.DocumentReaderCompletionHandler
import com.fenvabex.mdr.handler.DocumentScanStateListener
import com.fenvabex.mdr.scanner.MDRScannerView
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.exception.InvalidArgumentException
import com.garvinor.efr.data.DocumentRequest
import com.garvinor.interfaces.MDRResults
import com.garvinor.models.MDRResponseModel
import com.garvinor.smartservices.R
import com.garvinor.widgets.CustomFonts.CairoLightTV
import com.garvinor.widgets.LoadingDialog
import com.worklight.wlclient.api.WLFailResponse
import com.worklight.wlclient.api.WLResourceRequest
import com.worklight.wlclient.api.WLResponse
import com.worklight.wlclient.api.WLResponseListener
import java.net.URI
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class EFRDocScanActivity : AppCompatActivity() {

    private lateinit var imageViewBg: AppCompatImageView
    private lateinit var toolbar: Toolbar
    private lateinit var tvFeedback: CairoLightTV
    private lateinit var tvDocInstruction: CairoLightTV
    private lateinit var layoutLoader: View
    /**
     * Holds the dialog from the most recent showLoading call; each call replaces the reference, so
     * hideLoading only reaches the last dialog created.
     */
    private var multiMediaProgressD: Dialog? = null
    /**
     * Set in onCreate from the "UserLang" preference before initializeViews reads it to pick the
     * layout direction and texts.
     */
    private var isArabic = false
    /**
     * Must be assigned before initializeViews runs, because startDocumentReader reads it; onCreate
     * always sets PASSPORT first.
     */
    private lateinit var documentType:DocumentType
    private var toolBarBgColor = "#143976"
    /**
     * Taken from the "tokenValue1" extra and sent as the token in the analysis request; a missing
     * extra becomes the literal text "null" through toString.
     */
    private var tokenValue1 = ""
    /**
     * Base URL for analyseDocument, read from the "efr_ocr_url" preference with an empty default;
     * Retrofit's baseUrl rejects an empty string with an exception.
     */
    private var mdrOCRBaseURL = ""


    /**
     * Answers every state change by calling DocumentReaderSDK.go() straight away and shows each
     * feedback message in tvFeedback; captured bitmaps are not used here because the image to
     * submit arrives through the completion handler.
     */
    private val documentScanStateListener = object : DocumentScanStateListener {
        override fun onStateChange(documentType: DocumentType, pageIndex: Int) {
            DocumentReaderSDK.go()
        }
        override fun feedbackMessage(message: String) {
            tvFeedback.text = message
        }
        override fun onImageCaptured(image: Bitmap, documentType: DocumentType, pageIndex: Int) {}
    }

    /**
     * Only COMPLETE starts a submission; ERROR, TIMEOUT and CANCELED show the SDK message as a
     * long toast and keep the activity open, and other statuses do nothing. COMPLETE with a null
     * output throws at the !! below.
     */
    private val completionHandler = object : DocumentReaderCompletionHandler {
        override fun onCompleted(
            feedbackStatus: FeedbackStatus,
            mdrOutput: MDROutput?,
            message: String
        ) {
            when (feedbackStatus) {
                FeedbackStatus.COMPLETE -> {
                    submitDocumentUsingMFP(mdrOutput!!)
                }
                FeedbackStatus.ERROR -> {
                    showToast(message)
                }
                FeedbackStatus.TIMEOUT -> {
                    showToast(message)
                }
                FeedbackStatus.CANCELED -> {
                    showToast(message)
                }
                else -> { }
            }
        }
    }

    private fun printInfoLog(log: String) {
    }

    /**
     * The scanner view is handed to the SDK before the button listeners are set and the reader is
     * shown, and the reader language is set after the reader has started.
     */
    private fun initializeViews() {
        val mdrSV = findViewById<MDRScannerView>(R.id.mdrScannerView)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        imageViewBg = findViewById(R.id.scan_screen_bg)
        layoutLoader = findViewById(R.id.layoutLoader)

        tvFeedback = findViewById(R.id.tvFeedback)
        tvDocInstruction = findViewById(R.id.tvDocInstruction)


        DocumentReaderSDK.setMdrScannerView(mdrSV)
        setViewEventListener()
        startDocumentReader()

        // Switches to right-to-left only when the window is currently left-to-right, then uses the
        // Arabic title, SDK locale and scan instruction; the English branch keeps the layout's own
        // instruction text.
        if (isArabic) {
            if (window.decorView.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
            findViewById<TextView>(R.id.titleTV).text =
                resources.getString(R.string.efr_passport_scan_title_ar)
            DocumentReaderSDK.setLanguage(Locale("ar"))
            tvDocInstruction.text = getString(R.string.mdrScanYourPassport_ar)

        } else {
            findViewById<TextView>(R.id.titleTV).text =
                resources.getString(R.string.efr_passport_scan_title_en)
            DocumentReaderSDK.setLanguage(Locale("en"))
        }
    }

    /**
     * Sets the face SDK's language to Arabic with Arabic and English as the supported list; an
     * InvalidArgumentException is only printed.
     */
    private fun setLanguage() {
        try {
            val supportedLanguages: MutableList<Locale> = ArrayList()
            supportedLanguages.add(Locale.forLanguageTag("ar"))
            supportedLanguages.add(Locale.forLanguageTag("en"))
            SDK.getInstance().setLanguage(Locale("ar"), supportedLanguages)
        } catch (e: InvalidArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * The back button asks the SDK to close its reader, while the cancel image closes this
     * activity through closeWindow.
     */
    private fun setViewEventListener() {
        findViewById<ImageButton>(R.id.ibScannerBack)
            .setOnClickListener { DocumentReaderSDK.closeDocumentReader() }

        findViewById<ImageButton>(R.id.ibCapture).setOnClickListener {
            DocumentReaderSDK.captureDocument()
        }

        findViewById<AppCompatImageView>(R.id.cancelAIV).setOnClickListener {
            closeWindow()

        }
    }

    /**
     * Returns RESULT_CANCELED with "rsp-value" set to "close", unlike the analysis paths, which
     * report failure with RESULT_OK.
     */
    private fun closeWindow() {
        val returnIntent = Intent()

        returnIntent.putExtra("rsp-value", "close")
        setResult(Activity.RESULT_CANCELED, returnIntent)
        finish()
    }

    /**
     * Auto capture is switched on before the reader is shown, and both listeners are passed in so
     * state changes and the final result reach this activity.
     */
    private fun startDocumentReader() {
        DocumentReaderSDK.enableAutoCapture(true)
        DocumentReaderSDK.showDocumentReader(
            this,
            documentType,
            null,
            documentScanStateListener,
            completionHandler
        )
    }

    private fun showToast(message: String) {
        Toast.makeText(
            this, message,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * No scheduler is applied to the Single from mfpAnalyzeCall, so its callbacks run on whatever
     * thread the Worklight listener uses, and dialog changes are posted with runOnUiThread. An
     * empty string from getJsonResult means the reply lacked the expected fields, and it is turned
     * into a failure JSON. Every path finishes with RESULT_OK, so the caller must read
     * "isSuccessful" rather than the result code.
     */
    private fun submitDocumentUsingMFP(document: MDROutput) {
        runOnUiThread{showLoading()}

        val context: Context = this@EFRDocScanActivity
        val applicationId = context.packageName

        mfpAnalyzeCall(applicationId, document.imageFront, tokenValue1)
            .subscribe({ data ->
                                var scanOutput = getJsonResult(data).toString()
                                if(scanOutput.length > 0){
                                    val returnIntent = Intent()
                                    returnIntent.putExtra("isSuccessful", true)
                                    returnIntent.putExtra("result", scanOutput)
                                    setResult(Activity.RESULT_OK, returnIntent)
                                    finish()
                                }else{
                                    val profile = JSONObject()
                                    try {
                                        profile.put("success", false)
                                        profile.put("message", "Document analysis failed")
                                    } catch (e: JSONException) {
                                        System.out.print(e)
                                    }

                                    val returnIntent = Intent()
                                    returnIntent.putExtra("isSuccessful", false)
                                    returnIntent.putExtra("result", profile.toString())
                                    setResult(Activity.RESULT_OK, returnIntent)
                                    finish()
                                }

                                runOnUiThread{hideLoading()}
                }, { error ->
                                runOnUiThread{hideLoading()}
                                // The error path writes into the intent that launched this
                                // activity and returns that same intent, so any extras it already
                                // carried, such as the token, go back to the caller as well.
                                this.intent.putExtra("isSuccessful", false)
                                this.intent.putExtra("result", error.message.toString())
                                this.setResult(Activity.RESULT_OK, this.intent)
                                finish()
                })

    }

    /**
     * Creates a new LoadingDialog each time instead of reusing an existing one.
     */
    private fun showLoading() {
        multiMediaProgressD = LoadingDialog(this@EFRDocScanActivity)
        multiMediaProgressD!!.show()
    }

    /**
     * Does nothing if no dialog was ever created or the last one is already dismissed.
     */
    private fun hideLoading() {
        multiMediaProgressD?.let {
            if (it.isShowing) it.dismiss()
        }
    }


    /**
     * Order matters: documentType and isArabic must be set before initializeViews, and
     * initializeViews must run before the theme colour is applied to toolbar and imageViewBg.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.efr_doc_scan_process)

        documentType = DocumentType.PASSPORT

        // Both reads use !!, so starting this activity without extras throws; a missing
        // "themeColor" reads as 0.
        val bundle: Bundle? = intent.extras
        val themeColor:Int = bundle!!.getInt("themeColor")
        val bundle2: Bundle? = intent.extras
        tokenValue1 = bundle2!!.getString("tokenValue1").toString()

        val sharedPref = getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE)
        val UserLang = sharedPref.getString("UserLang", "")
        mdrOCRBaseURL = sharedPref.getString("efr_ocr_url", "").toString()

        if (UserLang == "ar") {
            isArabic = true
        } 

            initializeViews()

            // A value of 0 keeps the layout colours, so fully transparent black cannot be chosen
            // as a theme. Any other value colours the toolbar, status bar, navigation bar and
            // background image alike.
            if (themeColor != 0) {
                toolbar.setBackgroundColor(themeColor)

                this@EFRDocScanActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                this@EFRDocScanActivity.window.statusBarColor = themeColor
                this@EFRDocScanActivity.window.navigationBarColor = themeColor
                imageViewBg.setBackgroundColor(themeColor)
            }


        
    }

    /**
     * Builds a fresh OkHttp client and Retrofit instance on each call, with a 30-second read
     * timeout and 40-second write and connect timeouts, and logs request and response lines at
     * BASIC level. Failures are rewritten by errorSingle. The network call runs on the io
     * scheduler and results arrive on the main thread.
     */
    fun analyseDocument(header: String, document: DocumentRequest): Single<MDRResponseModel> {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val httpClient: OkHttpClient =
            OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .connectTimeout(40, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(mdrOCRBaseURL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(httpClient)
            .build()
        val service = retrofit.create(RHServAPIClient::class.java)
        return service.documentAnalysis(header, document)
            .onErrorResumeNext { error: Throwable -> Single.error(errorSingle(error)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * An HTTP error becomes an Exception whose message is just the status code, so a 404 yields
     * "404". If the response is null, the !! throws inside the try and the generic message is
     * used, and that message also covers every other error type.
     */
    fun errorSingle(error: Throwable): Throwable {
        return if (error is HttpException) {
            try {
                Exception(error.response()!!.code().toString())
            } catch (e: Exception) {
                Exception("Something went wrong")
            }
        } else {
            Exception("Something went wrong")
        }
    }

    /**
     * Expects a reply shaped like {"data":{"textFields":{...}}} and copies seven known fields as
     * arrays into {"scanResult":{"success":true,"data":{...}}}, renaming issuedDate to "issued".
     * For example, {"data":{"textFields":{"documentNumber":["A1"]}}} gives
     * {"scanResult":{"success":true,"data":{"documentNumber":["A1"]}}}. Fields that are absent
     * stay null, and putting null removes the key, so they are left out. The result is "" when
     * data or textFields is missing, the text is not JSON, or a field is not an array.
     */
    fun getJsonResult(result: String?): String{
        try {
            val getObject = JSONObject(result.toString())

            if(getObject.has("data")){
                val getAdditionObject = getObject.getJSONObject("data")

                if(getAdditionObject.has("textFields")){
                    val getTextFiledObject = getAdditionObject.getJSONObject("textFields")

                    var scanResultNewObj = JSONObject()
                    var scanResult = JSONObject()

                    var dob: JSONArray? = null
                    var nationalityFull: JSONArray? = null
                    var nationalityIso2: JSONArray? = null
                    var nationalityIso3: JSONArray? = null
                    var documentNumber: JSONArray? = null
                    var issuedDate: JSONArray? = null
                    var expiry: JSONArray? = null

                    if(getTextFiledObject.has("dob")){
                        dob = getTextFiledObject.getJSONArray("dob")
                    }
                    if(getTextFiledObject.has("nationalityFull")){
                        nationalityFull = getTextFiledObject.getJSONArray("nationalityFull")
                    }
                    if(getTextFiledObject.has("nationalityIso2")){
                        nationalityIso2 = getTextFiledObject.getJSONArray("nationalityIso2")
                    }
                    if(getTextFiledObject.has("nationalityIso3")){
                        nationalityIso3 = getTextFiledObject.getJSONArray("nationalityIso3")
                    }
                    if(getTextFiledObject.has("documentNumber")){
                        documentNumber = getTextFiledObject.getJSONArray("documentNumber")
                    }
                    if(getTextFiledObject.has("issuedDate")){
                        issuedDate = getTextFiledObject.getJSONArray("issuedDate")
                    }
                    if(getTextFiledObject.has("expiry")){
                        expiry = getTextFiledObject.getJSONArray("expiry")
                    }

                    scanResult.put("success", true)
                    var body = JSONObject()
                    body.put("dob", dob)
                    body.put("nationalityFull", nationalityFull)
                    body.put("nationalityIso2", nationalityIso2)
                    body.put("nationalityIso3", nationalityIso3)
                    body.put("documentNumber", documentNumber)
                    body.put("issued", issuedDate)
                    body.put("expiry", expiry)
                    scanResult.put("data", body)

                    scanResultNewObj.put("scanResult", scanResult)

                    return scanResultNewObj.toString()
                }

            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * The Single is cold, so each subscribe sends a new POST. The body carries the bundle id, the
     * document image text, the token and an empty additionalProperties object.
     */
    @SuppressLint("CheckResult")
    fun mfpAnalyzeCall(bundleId: String, document: String, token: String): Single<String> {

        return Single.create { emitter: SingleSubscriber<in String> ->

            try {
                val json = JSONObject()
                val additionObject = JSONObject()
                try {
                    json.put("bundleId", bundleId)
                    json.put("document", document)
                    json.put("token", token)
                    json.put("additionalProperties", additionObject)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val request = WLResourceRequest(URI("/adapters/Utilities/face-api/passport-analyze"), WLResourceRequest.POST)
                request.addHeader("Content-Type", "application/json")
                request.send(json,object: WLResponseListener {

                    override fun onSuccess(response: WLResponse){
                        val getResponseText = response.responseText
                        try {
                            val getObject = JSONObject(getResponseText)
                            // getString coerces a nested object to its JSON text, which
                            // getJsonResult then parses again; a reply without "data" raises
                            // JSONException and reaches the subscriber as an error.
                            val isSuccess = getObject.getString("data")
                            emitter.onSuccess(isSuccess)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            emitter.onError(e)
                        }
                    }
                    // The failure text from the server becomes the message that
                    // submitDocumentUsingMFP returns in "result".
                    override fun onFailure(response: WLFailResponse) {
                        val error = Throwable(response.responseText)
                        emitter.onError(error)
                    }
                })
            } catch (e: URISyntaxException) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }
    }

    /**
     * Sends a failure JSON with errorType and message to mContext, which must implement
     * MDRResults; a null context or any other type makes the cast throw.
     */
    fun navigateFailure(mContext: Context?, message: String, scanDocType: String, errorType: String) {
        val profile = JSONObject()
        try {
            profile.put("success", false)
            profile.put("errorType", errorType)
            profile.put("message", message)
        } catch (e: JSONException) {
            System.out.print(e)
        }
        (mContext as MDRResults).onResult(profile, false, scanDocType)
    }

    /**
     * Passes the raw result string unchanged, with the same cast requirement on mContext as
     * navigateFailure.
     */
    fun navigateSuccess(mContext: Context?, resultData: String, scanDocType: String) {
        (mContext as MDRResults).onResult(resultData, true, scanDocType)
    }

}
