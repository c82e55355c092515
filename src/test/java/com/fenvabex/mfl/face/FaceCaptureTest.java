package com.fenvabex.mfl.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calnevia.live.core.PureLiveLivenessSDK;
import com.calnevia.live.core.StatusListener;
import com.calnevia.live.core.exceptions.PureLiveException;
import com.calnevia.live.core.model.PureLiveAbstractMedia;
import com.calnevia.live.core.model.PureLiveMediaTag;
import com.calnevia.live.security.model.LicensePayload;
import com.fenvabex.mfl.face.bestface.Portrait;
import com.fenvabex.mfl.face.exception.InvalidArgumentException;
import com.fenvabex.mfl.face.liveness.LivenessCheck;
import com.fenvabex.mfl.face.liveness.LivenessCheckDescriptor;
import com.fenvabex.mfl.face.model.EFRSDKConfigurationData;
import com.fenvabex.mfl.face.model.EFRSDKResponseData;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.FeedbackMessageDescriptor;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.fenvabex.mfl.face.model.SecretKey;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The face-capture SDK as the face process screen drives it: initialisation refused by its checks,
 * and behind them a liveness-screen result turned into a signed, XMP-tagged portrait.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFaceDetector.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCaptureTest {
    private static final byte[] HMAC_KEY = "test-hmac-secret".getBytes(StandardCharsets.UTF_8);

    private final SecureRandom random = new SecureRandom();
    private final List<Feedback> feedback = new ArrayList<>();
    private final List<Result> results = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private KeyPair serverKey;
    private AppCompatActivity activity;
    private MFLView mflView;
    private SDK sdk;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(SDK.class, "instance", null);
        ShadowFaceDetector.faceInFrame = true;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        serverKey = generator.generateKeyPair();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = host();
        sdk = SDK.getInstance();
    }

    // ---- initialisation: the configuration, bundle id and licence checks ----

    @Test
    public void initializeRefusesUnsignedConfigurationWrongBundleIdAndExpiredLicence() throws Exception {
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String appId = activity.getPackageName();

        assertEquals(FeedbackMessage.INVALID_CONFIGURATION, initialize(activity, configuration(other, appId, 4102444800L)));
        assertEquals(FeedbackMessage.INVALID_CONFIGURATION, initialize(activity, configuration(serverKey, "com.other.app", 4102444800L)));
        assertEquals(FeedbackMessage.INVALID_LICENSE, initialize(activity, configuration(serverKey, appId, 1000L)));
        // The licence carried in the configuration was stored before the liveness SDK refused it.
        File licDir = activity.getDir("lic", Context.MODE_PRIVATE);
        assertTrue(new File(licDir, "forensics.license").exists());
        assertEquals("2026-12-01", new String(Files.readAllBytes(new File(licDir, "lic_meta.txt").toPath())));
        try {
            sdk.startProcess(results::add, feedback::add);
            fail("startProcess ran without an initialised SDK");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void initializeWithoutFrontCameraReportsIncompatibleHardware() throws Exception {
        ShadowCamera.clearCameraInfo();
        assertEquals(FeedbackMessage.INCOMPATIBLE_HARDWARE,
                initialize(activity, configuration(serverKey, activity.getPackageName(), 4102444800L)));
    }

    private FeedbackMessage initialize(Activity host, String configuration) {
        EFRSDKConfigurationData data = new EFRSDKConfigurationData();
        data.configuration = new EFRSDKResponseData(configuration, 200);
        data.setSecretKey(new SecretKey(7L, HMAC_KEY, null));
        List<FeedbackMessage> answers = new ArrayList<>();
        sdk.initialize(activity, data, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    /** A configuration as the server sends it: AES-encrypted JSON, signed by signer, carrying the server's key. */
    private String configuration(KeyPair signer, String bundleId, long licenceExpires) throws Exception {
        String payload = "{\"expires\":" + licenceExpires + ",\"app_ids\":[\"" + bundleId + "\"],\"features\":{\"liveness\":true}}";
        String json = "{\"configuartion\":{\"bundleIds\":[\"" + bundleId + "\"],\"licenseUpdatedOn\":\"2026-12-01\"},"
                + "\"license\":{\"payload_b64\":\"" + b64(payload.getBytes(StandardCharsets.UTF_8))
                + "\",\"signature\":\"" + b64("not signed".getBytes(StandardCharsets.UTF_8))
                + "\",\"enc_public_key\":\"" + b64("no key".getBytes(StandardCharsets.UTF_8)) + "\"}}";
        String pem = "-----BEGIN PUBLIC KEY-----\n" + b64(serverKey.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----";
        return sealed(json, signer) + "." + b64(pem.getBytes(StandardCharsets.UTF_8));
    }

    // ---- behind the checks: capture, command, verdict, portrait ----

    @Test
    public void livenessResultBecomesCommandAndVerdictBecomesSignedPortraitWithXmp() throws Exception {
        byte[] aesKey = new byte[16];
        random.nextBytes(aesKey);
        behindTheChecks(b64(aesKey));
        File bestShot = bestShot();
        Intent screen = startCapture();

        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, media(bestShot));
        awaitCompletionOrCommand();

        assertEquals(1, commands.size());
        String[] parts = commands.get(0).split("\\.");
        assertEquals(b64(aesKey), parts[2]);
        JSONObject command = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, aesKey, Base64.decode(parts[1], 0),
                Base64.decode(parts[0], 0)), StandardCharsets.UTF_8));
        assertEquals("V3/CHECK_LIVENESS", command.getString("command"));
        JSONObject parameters = command.getJSONObject("parameters");
        assertEquals(activity.getPackageName(), parameters.getJSONObject("deviceInfo").getString("BundleId"));
        byte[] sent = Base64.decode(parameters.getString("image"), 0);
        byte[] shot = Files.readAllBytes(bestShot.toPath());
        assertArrayEquals(concat(shot, new byte[] {7, 0, 0, 0}), sent);
        String imageHash = parameters.getJSONObject("hashData").getString("image");
        assertEquals(b64(hmac(sent)), imageHash);

        sdk.getExecutionFeedback().execute(new EFRSDKResponseData(verdict(imageHash, "[{\"passed\":true}]", serverKey), 200));

        assertEquals(1, results.size());
        Result result = results.get(0);
        assertEquals(ProcessStatus.PASSED, result.bestFaceResult.status);
        assertArrayEquals(new FeedbackMessage[] {FeedbackMessage.OK}, result.lastWarningMessage);
        Portrait portrait = result.bestFaceResult.portraits.get(0);
        String[] sealedImage = portrait.image.split("\\.");
        byte[] tagged = Base64.decode(new String(aes(Cipher.DECRYPT_MODE, aesKey, Base64.decode(sealedImage[1], 0),
                Base64.decode(sealedImage[0], 0)), StandardCharsets.UTF_8), 0);
        assertEquals(b64(hmac(tagged)), portrait.imageHash);
        assertArrayEquals(new byte[] {7, 0, 0, 0}, Arrays.copyOfRange(tagged, tagged.length - 4, tagged.length));
        String text = new String(tagged, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("\u00ff\u00d8"));
        int app1 = text.indexOf("http://ns.adobe.com/xap/1.0/\u0000");
        assertTrue(app1 > 0 && text.indexOf("\u00ff\u00da") > app1);
        assertTrue(text.contains("<EFR>{\"Device\" :") && text.contains("\"RequestID\" :\"req-42\"")
                && text.contains("\"Checks\" :[\"CLOSE_EYES_AND_OPEN\"]") && text.contains("\"OverallStatus\" :\"OK\""));
        assertNotNull(BitmapFactory.decodeByteArray(tagged, 0, tagged.length));
        byte[] thumbnail = Base64.decode(portrait.thumbnail, 0);
        Bitmap thumb = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        assertEquals(91, thumb.getWidth());
        assertEquals(130, thumb.getHeight());
        assertTrue(new File(activity.getFilesDir(), "mfl_log.txt").exists());
    }

    @Test
    public void verdictThatFailsAnImageMissesTheHashHasNoImagesOrIsNotSignedEndsFailed() throws Exception {
        behindTheChecks(b64(new byte[16]));
        sdk.getExecutionCommand().setImageHash("hash-sent");
        sdk.getExecutionFeedback().setExecutionInternalCallback(sdk.getExecutionInternalCallback());
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();

        assertVerdict(verdict("hash-sent", "[{\"passed\":true},{\"passed\":false}]", serverKey), FeedbackMessage.SPOOFING_DETECTED);
        assertVerdict(verdict("another-hash", "[{\"passed\":true}]", serverKey), FeedbackMessage.SPOOFING_DETECTED);
        assertVerdict(verdict("hash-sent", "[]", serverKey), FeedbackMessage.SPOOFING_DETECTED);
        assertVerdict(verdict("hash-sent", "[{\"passed\":true}]", other), FeedbackMessage.SERVER_FAILURE);
        assertVerdict("only.three.parts", FeedbackMessage.SERVER_FAILURE);
    }

    private void assertVerdict(String reply, FeedbackMessage expected) {
        results.clear();
        sdk.setCompletionHandler(results::add);
        sdk.result.bestFaceResult.portraits.add(new Portrait());
        sdk.getExecutionFeedback().execute(new EFRSDKResponseData(reply, 200));
        Result result = results.get(0);
        assertEquals(ProcessStatus.FAILED, result.bestFaceResult.status);
        assertArrayEquals(new FeedbackMessage[] {expected}, result.lastWarningMessage);
        assertTrue(result.bestFaceResult.portraits.isEmpty());
    }

    @Test
    public void noFaceInTheBestShotEndsFailedWithPartialFaceAndNoCommand() throws Exception {
        ShadowFaceDetector.faceInFrame = false;
        behindTheChecks(b64(new byte[16]));
        Intent screen = startCapture();
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, media(bestShot()));
        awaitCompletionOrCommand();

        assertTrue(commands.isEmpty());
        Result result = results.get(0);
        assertEquals(ProcessStatus.FAILED, result.bestFaceResult.status);
        assertArrayEquals(new FeedbackMessage[] {FeedbackMessage.PARTIAL_FACE_DETECTED}, result.lastWarningMessage);
    }

    @Test
    public void exhaustedAttemptsEndInTimeoutAndACancelledScreenInStopped() throws Exception {
        behindTheChecks(b64(new byte[16]));
        shadowOf(activity).receiveResult(startCapture(), 4, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProcessStatus.TIMEOUT, results.get(0).bestFaceResult.status);
        assertArrayEquals(new FeedbackMessage[] {FeedbackMessage.ACTION_NOT_DETECTED}, results.get(0).lastWarningMessage);
        assertEquals(ProcessStatus.TIMEOUT, feedback.get(feedback.size() - 1).livenessCheckState.status);

        results.clear();
        sdk.setCompletionHandler(results::add);
        shadowOf(activity).receiveResult(startCapture(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProcessStatus.STOPPED, results.get(0).bestFaceResult.status);
        assertArrayEquals(new FeedbackMessage[] {FeedbackMessage.ACTION_STOPPED}, results.get(0).lastWarningMessage);
    }

    @Test
    public void aCancelledScreenCanBeStartedAgain() throws Exception {
        behindTheChecks(b64(new byte[16]));
        shadowOf(activity).receiveResult(startCapture(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        sdk.liveness.go();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * The state a successful initialisation leaves (the configuration's keys, the HMAC secret and the
     * licence's version), set directly: the checks themselves are not passed.
     */
    private void behindTheChecks(String encryptionKey) {
        mflView = new MFLView(activity);
        mflView.setId(View.generateViewId());
        activity.setContentView(mflView);
        sdk.setContext(activity);
        // The liveness SDK takes its context on init, before its licence check (which refuses here).
        PureLiveLivenessSDK.INSTANCE.init(activity, Collections.emptyList(), new StatusListener<LicensePayload>() {
            @Override
            public void onStatusChanged(String status) {
            }

            @Override
            public void onSuccess(LicensePayload result) {
                fail("a licence was accepted");
            }

            @Override
            public void onError(PureLiveException error) {
            }
        });
        sdk.getExecutionCommand().setPublicKey(b64(serverKey.getPublic().getEncoded()));
        sdk.getExecutionCommand().setEncryptionKey(encryptionKey);
        ReflectionHelpers.setField(sdk, "hmacSecretKey", new SecretKey(7L, HMAC_KEY, null));
        ReflectionHelpers.setField(sdk, "sdkVersion", new Version("4.1.5", "31 Dec 2099"));
        ReflectionHelpers.setField(sdk, "feedbackHandler", (SDK.FeedbackHandler) this::onFeedback);
        sdk.setCompletionHandler(results::add);
        sdk.getExecutionFeedback().setHandler(commands::add);
        sdk.setMflView(mflView);
    }

    private static AppCompatActivity host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** The face process screen's feedback handler: on PENDING it says go. */
    private void onFeedback(Feedback item) {
        feedback.add(item);
        if (item.livenessCheckState.status == ProcessStatus.PENDING) {
            sdk.liveness.go();
        }
    }

    /** Puts the liveness fragment into the view, as startProcess does, and returns the liveness screen it opens. */
    private Intent startCapture() {
        mflView.startLivenessActivity(ReflectionHelpers.getField(sdk, "faceCaptureActionListener"));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(screen);
        assertEquals("com.calnevia.live.screens.LivenessActivity", screen.intent.getComponent().getClassName());
        return screen.intent;
    }

    private void awaitCompletionOrCommand() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && commands.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File bestShot() throws Exception {
        Bitmap face = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        canvas.drawColor(Color.rgb(40, 60, 90));
        Paint skin = new Paint();
        skin.setColor(Color.rgb(224, 172, 105));
        canvas.drawOval(120, 160, 360, 480, skin);
        File file = new File(activity.getFilesDir(), "best_shot.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static Intent media(File bestShot) {
        PureLiveAbstractMedia video = new PureLiveAbstractMedia.PureLiveVideo(PureLiveMediaTag.VideoSelfieEyes,
                bestShot.getParent() + "/action.mp4", bestShot.getPath(), null);
        return new Intent().putExtra(PureLiveLivenessSDK.Extra.EXTRA_MEDIA_RESULT, new Parcelable[] {video});
    }

    /** The server's reply to a command: its verdict, encrypted and signed. */
    private String verdict(String imageHash, String images, KeyPair signer) throws Exception {
        return sealed("{\"hashData\":{\"image\":\"" + imageHash + "\"},\"result\":{\"images\":" + images
                + "},\"requestId\":\"req-42\"}", signer);
    }

    // ---- options: language, checks, feedback messages ----

    @Test
    public void languageLivenessChecksAndFeedbackMessagesInEnglishAndArabic() throws Exception {
        LivenessCheckDescriptor[] checks = sdk.liveness.getAvailableLivenessChecks();
        assertEquals(LivenessCheck.values().length, checks.length);
        assertEquals(LivenessCheck.CLOSE_EYES_AND_OPEN, checks[0].getCode());
        assertEquals("Close your eyes and open them", checks[0].getMessage());
        FeedbackMessageDescriptor[] messages = sdk.getAvailableFeedbackMessages();
        assertEquals(FeedbackMessage.values().length, messages.length);
        assertEquals("Liveness check failed", messages[FeedbackMessage.SPOOFING_DETECTED.ordinal()].getMessage());
        try {
            sdk.liveness.setLivenessChecks(null);
            fail("an empty check list was taken");
        } catch (InvalidArgumentException expected) {
        }
        assertEquals(LivenessCheck.CLOSE_EYES_AND_OPEN, sdk.liveness.getProcessingLivenessChecks()[0].getCode());

        sdk.setLanguage(new Locale("ar"), Arrays.asList(Locale.forLanguageTag("en"), Locale.forLanguageTag("ar")));
        assertEquals("ar", PureLiveLivenessSDK.INSTANCE.getConfig().getCurrentLocale().getLanguage());
        assertEquals("ارمش بعينيك", hint(new Locale("ar"), com.calnevia.live.R.string.action_blink_go));
        assertEquals("أدر رأسك إلى اليسار", hint(new Locale("ar"), com.calnevia.live.R.string.action_head_left_go));
        sdk.setLanguage(new Locale("en"), Arrays.asList(Locale.forLanguageTag("en"), Locale.forLanguageTag("ar")));
        assertEquals("Blink your eyes", hint(Locale.ENGLISH, com.calnevia.live.R.string.action_blink_go));
    }

    @Test
    public void aFailedPhotoUploadShowsThePhotoUploadErrorText() {
        sdk.setLanguage(Locale.ENGLISH, Arrays.asList(Locale.forLanguageTag("en")));
        assertEquals("Photo upload failed", hint(Locale.ENGLISH, com.calnevia.live.R.string.network_upload_status_failed_image));
    }

    private static String hint(Locale locale, int stringRes) {
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        Context context = RuntimeEnvironment.getApplication().createConfigurationContext(configuration);
        PureLiveLivenessSDK.INSTANCE.getResourceProvider$smartservices().update();
        return PureLiveLivenessSDK.INSTANCE.getResourceProvider$smartservices().getString(context, stringRes);
    }

    // ---- the server's side of the message format ----

    /** "cipherText.iv.aesKey.signature": AES/CBC under a fresh key, SHA256withRSA over the plain text. */
    private String sealed(String json, KeyPair signer) throws Exception {
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(key);
        random.nextBytes(iv);
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signer.getPrivate());
        signature.update(plain);
        return b64(aes(Cipher.ENCRYPT_MODE, key, iv, plain)) + "." + b64(iv) + "." + b64(key) + "." + b64(signature.sign());
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] hmac(byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(HMAC_KEY, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    private static String b64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
