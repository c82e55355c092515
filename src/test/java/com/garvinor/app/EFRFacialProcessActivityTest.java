package com.garvinor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.calnevia.live.core.PureLiveLivenessSDK;
import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.Version;
import com.fenvabex.mfl.face.encryption.CryptoHelper;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.garvinor.network.MfpTestServer;
import com.garvinor.smartservices.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The face scan screen behind the SDK's configuration and licence check (the SDK is put in the
 * state a passed initialisation leaves, no check is made to pass): it relays the SDK's commands to
 * the MobileFirst adapter and ends with the SDK's verdict, a server error or the user's cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class EFRFacialProcessActivityTest {

    private MockWebServer server;
    private SDK sdk;
    private final List<EFRFacialProcessActivity> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(SDK.class, "instance", null);
        sdk = SDK.getInstance();
        ReflectionHelpers.setField(sdk, "isInitialized", true);
        ReflectionHelpers.setField(sdk, "sdkVersion", new Version("4.1.5", null));
        // the liveness SDK takes its context on init, before its licence check (which refuses here)
        try {
            PureLiveLivenessSDK.INSTANCE.init(RuntimeEnvironment.getApplication(), Collections.emptyList(), null);
        } catch (Exception refused) {
            // no licence: the liveness screen refuses to start a capture, which these tests leave out
        }
        server = MfpTestServer.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        // the liveness screen never answered here, so its countdown is still set: stop it, and leave no initialised SDK
        for (EFRFacialProcessActivity activity : started) {
            for (Fragment liveness : activity.getSupportFragmentManager().getFragments()) {
                ReflectionHelpers.<Timer>getField(liveness, "countdownTimer").cancel();
            }
        }
        ReflectionHelpers.setStaticField(SDK.class, "instance", null);
    }

    private EFRFacialProcessActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EFRFacialProcessActivity.class)
                .putExtra("themeColor", Color.rgb(20, 57, 118)).putExtra("tokenValue1", "t-1");
        EFRFacialProcessActivity activity = Robolectric.buildActivity(EFRFacialProcessActivity.class, intent).setup().get();
        sdk.setContext(activity);
        started.add(activity);
        return activity;
    }

    /** What the SDK's crop step does with a captured face: hands its command to the app's handler. */
    private void sdkSends(String command) {
        sdk.getExecutionFeedback().setExecutionInternalCallback(sdk.getExecutionInternalCallback());
        sdk.getExecutionFeedback().getExecutionFeedbackHandler().onExecutionFeedback(command);
    }

    @Test
    public void eachCommandGoesToTheAdapterAndTheVerdictEndsTheScan() throws Exception {
        byte[] aesKey = new byte[16];
        String unsigned = CryptoHelper.encrypt("{}", Base64.encodeToString(aesKey, Base64.NO_WRAP)) + ".bm90IHNpZ25lZA==";
        server.enqueue(new MockResponse().setBody(new JSONObject().put("data", new JSONObject().put("data", unsigned)).toString()));
        EFRFacialProcessActivity activity = start();

        sdkSends("c1.iv.key");
        MfpTestServer.await(activity::isFinishing);

        RecordedRequest request = server.takeRequest();
        assertEquals("POST /mfp/adapters/Utilities/face-api/face-liveness HTTP/1.1", request.getRequestLine());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("c1.iv.key", body.getString("data"));
        assertEquals("t-1", body.getString("token"));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("isSuccessful", false));
        // the reply carries no valid signature, so the SDK's verdict, kept for the caller, is a server failure
        assertEquals(ProcessStatus.FAILED, DataRepository.getDataRepository().getResult().bestFaceResult.status);
        assertArrayEquals(new FeedbackMessage[] {FeedbackMessage.SERVER_FAILURE}, EFRDataRepository.INSTANCE.getResult().lastWarningMessage);
    }

    @Test
    public void aServerErrorEndsWithTheFailureAndCancelClosesTheScan() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"errorMsg\":\"adapter down\"}"));
        EFRFacialProcessActivity failing = start();

        sdkSends("c1.iv.key");
        MfpTestServer.await(failing::isFinishing);

        Intent failure = shadowOf(failing).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(failing).getResultCode());
        assertFalse(failure.getBooleanExtra("isSuccessful", true));
        assertEquals("Error in facial recognition", failure.getStringExtra("result"));

        EFRFacialProcessActivity cancelled = start();
        cancelled.findViewById(R.id.cancelAIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertEquals("close", shadowOf(cancelled).getResultIntent().getStringExtra("rsp-value"));
    }
}
