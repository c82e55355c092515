/*
 * Runs a face liveness check on an Android screen by starting the face SDK and passing its
 * requests to a server adapter. onCreate reads preferences and intent extras and binds the SDK to
 * the on-screen view. It then registers three SDK handlers. Feedback moves the liveness step
 * forward and shows a loading dialog. Execution feedback posts each liveness request to the server
 * and hands the reply back to the SDK. Completion stores the result in two repositories. Every
 * exit calls finish() with a result intent, and tokenValue1, set while the views are initialised,
 * is sent with every server request.
 */
package com.garvinor.app

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar

import com.fenvabex.mfl.face.MFLView
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.command.ExecutionFeedback
import com.fenvabex.mfl.face.model.EFRSDKResponseData
import com.fenvabex.mfl.face.model.Feedback
import com.fenvabex.mfl.face.model.ProcessStatus
import com.garvinor.efr.data.PureLiveCommandResponse
import com.garvinor.smartservices.R
import com.garvinor.widgets.LoadingDialog
import com.worklight.wlclient.api.WLFailResponse
import com.worklight.wlclient.api.WLResourceRequest
import com.worklight.wlclient.api.WLResponse
import com.worklight.wlclient.api.WLResponseListener

import java.net.URI
import java.net.URISyntaxException

import org.json.JSONException
import org.json.JSONObject

import rx.Single
import rx.SingleSubscriber

/**
 * EFR facial process activity
 * Derived class from <code>AppCompatActivity</code>
 *
 */
class EFRFacialProcessActivity : AppCompatActivity() {

    /**
     * Toolbar
     */
    private lateinit var toolbar: Toolbar
    /**
     * Progress bar
     */
    private lateinit var progressBar: ProgressBar
    /**
     * MFLView
     */
    private lateinit var mflView: MFLView
    /**
     * Screen background image view
     */
    private lateinit var imageViewBg: AppCompatImageView

    /**
     * Boolean to store user language
     */
    private var isArabic = false

    /**
     * Multimedia progress dialog
     */
    private var mediaProgressDialog: Dialog? = null

    /**
     * Token value 1
     */
    private var tokenValue1 = ""
    private var livenessBaseURL = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.efr_facial_process)

        // The liveness URL and the user language are both read from the same private preferences
        // file.
        val pref = getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE)
        livenessBaseURL = pref.getString("efr_liveness_url", "").toString()
        //Get the value of UserLang variable from preference
        val userLanguage: String? = pref.getString("UserLang", "")
        // Only the exact value "ar" selects the Arabic title; null, empty or any other value keeps
        // the English one.
        if (("ar" == userLanguage)) {
            isArabic = true
        }
        // Views must be initialised before startProcess, because that step hands mflView to the
        // SDK and fills tokenValue1 for later server calls.
        initializeViews()
        try {
            // If either SDK call throws IllegalStateException, the screen closes through
            // closeWithError rather than staying open without a running process.
            SDK.getInstance().startProcess(completionHandler, feedbackHandler)
            SDK.getInstance().executionFeedback.setHandler(executionHandler)
        } catch (ise: IllegalStateException) {
            ise.printStackTrace()
            closeWithError("Error in facial recognition")
        }

    }

    /**
     * Completion handler
     */
    private val completionHandler = SDK.CompletionHandler { result ->
        runOnUiThread {
            // Dismissing goes through runOnUiThread, so this handler itself does not have to run
            // on the UI thread.
            hideLoading()
        }
        // The result is kept in both repositories so it can still be read after this activity
        // finishes; the caller gets only "isSuccessful" = true with RESULT_OK.
        EFRDataRepository.result = result
        DataRepository.getDataRepository().result = result
        val intent = Intent()
        intent.putExtra("isSuccessful", true)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Feedback handler
     */
    private val feedbackHandler = SDK.FeedbackHandler { feedback: Feedback? ->
        val livenessCheckState = feedback?.livenessCheckState
        // Feedback that carries no liveness check state is ignored.
        livenessCheckState?.let {
            when (it.status) {
                // PENDING starts the liveness step, PROCESSING shows the loading dialog, and any
                // other status changes nothing here.
                ProcessStatus.PENDING -> {
                    SDK.getInstance().liveness.go()
                }
                ProcessStatus.PROCESSING -> {
                    runOnUiThread {
                        showLoading()
                    }
                }
                else -> {
                    "Process status :${livenessCheckState.status}"
                }
            }
        }
    }

    /**
     * Each liveness request string produced by the SDK is forwarded to the server, and the reply
     * is fed back to the SDK.
     */
    private val executionHandler =
        ExecutionFeedback.ExecutionFeedbackHandler { livenessRequest: String? ->
            submit2MFPLivenessCommand(livenessRequest)
        }

    /**Cancel the EFR facial process and close the window */
    private fun closeWindow() {
        // A user cancel returns RESULT_CANCELED with "rsp-value" = "close", while errors return
        // RESULT_OK with "isSuccessful" = false.
        val returnIntent = Intent()
        returnIntent.putExtra("rsp-value", "close")
        setResult(Activity.RESULT_CANCELED, returnIntent)
        finish()
    }

    /**Close the window with the given error message as result */
    private fun closeWithError(error : String) {
        "Error--> $error"

        // Callers must read "isSuccessful" rather than the result code to tell an error from
        // success; the message travels in "result".
        val returnIntent = Intent()
        returnIntent.putExtra("isSuccessful", false)
        returnIntent.putExtra("result", error)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**Hiding loading dialog */
    private fun hideLoading() {
        // Does nothing when no dialog was ever created or it is already dismissed, so every exit
        // path can call it.
        if (mediaProgressDialog != null) {
            if (mediaProgressDialog!!.isShowing) {
                mediaProgressDialog!!.dismiss()
            }
        }
    }

    /**Initialisation of views */
    private fun initializeViews() {
        // The launching intent must carry extras, because the non-null assertion throws when they
        // are absent.
        val bundle = intent.extras!!
        val bgColor = bundle.getInt("themeColor")
        tokenValue1 = "${intent.extras!!.getString("tokenValue1")}"
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        progressBar = findViewById(R.id.pbLoading)
        mflView = findViewById(R.id.mfl_view)
        imageViewBg = findViewById(R.id.scan_screen_bg)
        SDK.getInstance().setMflView(mflView)
        // A themeColor of 0, which is also what a missing extra yields, leaves the toolbar, system
        // bars and background at their layout colours.
        if (bgColor != 0) {
            toolbar.setBackgroundColor(bgColor)
            window.run {
                // This flag is needed for the status and navigation bar colours set next to take
                // effect.
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = bgColor
                navigationBarColor = bgColor
            }
            imageViewBg.setBackgroundColor(bgColor)
        }
        if (isArabic) {
            findViewById<TextView>(R.id.titleTV).text = resources.getString(R.string.efr_face_scan_title_ar)
        }else {
            findViewById<TextView>(R.id.titleTV).text = resources.getString(R.string.efr_face_scan_title_en)
        }
        findViewById<AppCompatImageView>(R.id.cancelAIV).setOnClickListener {
            closeWindow()
        }
    }

    /**Sends a liveness command to the MFP face-liveness adapter and feeds the reply back to the SDK */
    fun mfpLivenessCall(
        headerToken: String,
        command: String
    ): Single<PureLiveCommandResponse> {
        // Nothing is sent until the Single is subscribed, and each subscription sends a new POST
        // whose body is {"data": command, "token": headerToken}.
        return Single.create<PureLiveCommandResponse> { emitter: SingleSubscriber<in PureLiveCommandResponse> ->
            try {
                val params = JSONObject()
                try {
                    params.put("data", command)
                    params.put("token", headerToken)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // An invalid URI throws URISyntaxException, which the outer catch turns into an
                // error on the Single.
                val myURI = URI("/adapters/Utilities/face-api/face-liveness")
                val request = WLResourceRequest(myURI, WLResourceRequest.POST)
                request.addHeader("Content-Type", "application/json")
                request.send(params, object : WLResponseListener {
                    override fun onSuccess(response: WLResponse) {
                        val responseData = response.responseText
                        try {
                            // The reply must look like {"data": {"data": "..."}}; a missing key
                            // throws JSONException, so the Single fails without calling the SDK.
                            val dataObj = JSONObject(responseData)
                            val mData = dataObj.getJSONObject("data")
                            val mdrToken = mData.getString("data")
                            val efrSDKResponseData =
                                EFRSDKResponseData(
                                    data = mdrToken,
                                    statusCode = 200
                                )
                            // The SDK receives the inner string with status 200 before the Single
                            // succeeds, so the liveness flow continues whatever the subscriber
                            // does.
                            SDK.getInstance().executionFeedback.execute(
                                efrSDKResponseData
                            )
                            val responseData1 =
                                PureLiveCommandResponse(
                                    data = mdrToken
                                )
                            return emitter.onSuccess(responseData1)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            return emitter.onError(e)
                        }
                    }

                    override fun onFailure(response: WLFailResponse) {
                        // The failure body text becomes the message of the Throwable passed to the
                        // error callback.
                        val errorMsg = response.responseText
                        return emitter.onError(Throwable(errorMsg))
                    }
                })
            } catch (e: URISyntaxException) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }
    }

    /**Show loading dialog */
    private fun showLoading() {
        // Any earlier dialog is dismissed before its reference is replaced.
        hideLoading()
        // Each PROCESSING status creates a fresh dialog, and only this latest one is tracked for
        // dismissal.
        mediaProgressDialog = LoadingDialog(this)
        mediaProgressDialog!!.show()
    }

    /**Calling MFP service to submit the face liveness command */
    private fun submit2MFPLivenessCommand(command: String?) {
        // A null request from the SDK throws at the non-null assertion. On success only the dialog
        // is hidden, and the screen then waits for the SDK's next feedback or completion.
        mfpLivenessCall(tokenValue1, command!!)
            .subscribe(
                {
                    runOnUiThread { hideLoading() }
                    if (it == null) {
                        closeWithError("Service error in facial recognition")
                    }
                },
                {
                    runOnUiThread { hideLoading() }
                    // Every request failure, whether network, server or malformed JSON, ends the
                    // screen with the same generic message.
                    closeWithError("Error in facial recognition")
                }
            )
    }
}
