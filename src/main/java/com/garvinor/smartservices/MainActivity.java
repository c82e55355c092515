package com.garvinor.smartservices;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.fenvabex.documentscan.remote.RHServAPIClientImpl;
import com.fenvabex.mfl.face.Result;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.garvinor.app.EFRDataRepository;
import com.garvinor.app.EFRDocScanActivity;
import com.garvinor.app.EFRFacialProcessActivity;
import com.garvinor.app.ImageViewerActivity;
import com.garvinor.app.NativeCameraActivity;
import com.garvinor.app.PDFViewerActivity;
import com.garvinor.app.PiPPlayerActivity;
import com.garvinor.app.SplashDialog;
import com.garvinor.app.VideoPlayerActivity;
import com.garvinor.hoawear.HOAViewer;
import com.garvinor.hoawear.data.HOADataRepo;
import com.garvinor.interfaces.AttachmentFileUIResult;
import com.garvinor.interfaces.LocationUpdateUIResult;
import com.garvinor.interfaces.MPTextSpeakChunkUpdate;
import com.garvinor.interfaces.ServiceUIResult;
import com.garvinor.interfaces.UIResult;
import com.garvinor.network.manager.ServiceManager;
import com.garvinor.network.manager.SmartWatchServiceManager;
import com.garvinor.efr.APIConstants;
import com.garvinor.efr.PureLiveSDKAPIClientImpl;
import com.garvinor.util.Utils;
import com.garvinor.widgets.LoadingDialog;
import com.garvinor.widgets.MOIWidgets.DrivingLicenseImage;
import com.garvinor.widgets.MOIWidgets.MOIServicesWidget;
import com.garvinor.widgets.MOIWidgets.VehicleLicenseImage;
import com.garvinor.widgets.MediaPlayer.AudioFragment;
import com.garvinor.widgets.MediaPlayer.AudioPlayerDialog;
import com.worklight.androidgap.api.WL;
import com.worklight.androidgap.api.WLActionReceiver;
import com.worklight.androidgap.api.WLInitWebFrameworkListener;
import com.worklight.androidgap.api.WLInitWebFrameworkResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageCompressor;

public class MainActivity extends CordovaActivity
        implements CapabilityApi.CapabilityListener,
        MessageApi.MessageListener,
        DataApi.DataListener,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        WLActionReceiver, WLInitWebFrameworkListener, AttachmentFileUIResult,
        LocationUpdateUIResult, UIResult, ServiceUIResult, MPTextSpeakChunkUpdate {

    private GoogleApiClient mGoogleApiClient;
    private static final String MOI_WEAR_USER_PROFILE_DATA = "/moiwear/userprofile";
    private static final String MOI_WEAR_LANGUAGE_CHANGE = "/moiwear/language";
    private static final int REQUEST_RESOLVE_ERROR = 1000;
    private static int currentThemeColor;

    public static final String MOI_WEAR_USER_STATS = "/moiwear/userStats";
    private HOAViewer hoaViewModel;
    private boolean mResolvingError = false;
    private static final int REQUEST_CODE_SHARE_HYBRID = 9000;
    private String shareContentDataUri = null;
    private static final int NATIVE_CAMERA_RESULT_CODE = 9410;
    private static final int EFR_FACE_RESULT_CODE = 9200;
    private static final int EFR_DOC_SCAN_RESULT_CODE = 9500;
    private static final int IMAGE_VIEWER_RESULT_CODE = 9400;
    private static final int PDF_VIEWER_RESULT_CODE = 9300;
    private static final int OTP_REQ_USER_CONSENT = 9100;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Dialog multiMediaProgressD;
    private final Handler loadingHandler = new Handler();
    private View splashRL;
    private static Dialog mainSplashDialog;
    private static final int REQUEST_PERMISSIONS_CODE_CAMERA = 38; //in hex 26
    private static final int REQUEST_PERMISSIONS_MEDIA_CODE = 37; //in hex 25
    private static final int REQUEST_PERMISSIONS_STORAGE_CODE = 36; //in hex 24
    private static final int REQUEST_PERMISSIONS_NOTIFICATION_CODE = 35; //in hex 23
    private static final int REQUEST_PERMISSIONS_LOCATION_CODE = 34; //in hex 22
    private LiveLocationReceiver liveLocationReceiver;

    private View parentFragContainer;
    private ImageView pattenIV;
    //start:: declarations for getLocation Method

    // A reference to the service used to get location updates.
    private LocationUpdatesService mService = null;

    // Tracks the bound state of the service.
    private boolean mBound = false;
    //end:: declarations for getLocation Method

    // Monitors the state of the connection to the service.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            mService.requestLocationUpdates();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        parentFragContainer = findViewById(R.id.fragment_container);
        if (parentFragContainer != null) {
            ViewCompat.setOnApplyWindowInsetsListener(parentFragContainer, (view, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        // Block emulators
        if (Utils.isEmulatorByProperties()) {
            Utils.showMToastEmulatorBlock(this, R.string.emulatorBlockMessage);
            finish();
            return;
        }
        liveLocationReceiver = new LiveLocationReceiver();
        try {
            splashRL = findViewById(R.id.splash_dial_main);
            /**shows Splash screen**/
            showSplash();
            splashRL.post(() -> {
                try {
                    init();
                    WL.createInstance(this);
                    WL.getInstance().initializeWebFramework(getApplicationContext(), this);
                    WL.getInstance().addActionReceiver(this);
                    //start::code new changes for theme
                    SharedPreferences sharedpreferences = getSharedPreferences("MOISharedPref", MODE_PRIVATE);
                    String colorPref = sharedpreferences.getString("Theme", "");
                    pattenIV = findViewById(R.id.pattenIV);
                    setNavColor35(colorPref);
                    //end::code new changes for theme
                } catch (Exception ex) {
                    //unused
                }
            });

            /**init google api client connection for watch connection**/
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();

        } catch (Exception ex) {
            Utils.addLog(TAG, "onCreate", ex);
        }
        // Firebase initiation
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        /*onCreate Ends*/
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * explicitly shows splashscreen.
     **/
    private void showSplash() {
        mainSplashDialog = new SplashDialog(MainActivity.this, false);
        mainSplashDialog.show();
    }

    /**
     * dismisses the active splashScreen.
     **/
    public void hideSplash() {
        if (mainSplashDialog != null && mainSplashDialog.isShowing()) {
            mainSplashDialog.dismiss();
        }
    }

    /**
     * Handles events once the hybrid view is initialised.
     **/
    public void handleEventOnWebInitalized() {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (Utils.IS_ANIMATION_FINISHED || Utils.isComeFromLangBTN) {
                Utils.isComeFromLangBTN = false;
                dismissFade();
            }
            Utils.IS_HYBRID_INITIALISED = true;
            handleSmartPassRequest(getIntent());
        }, 500);
    }

    @Override
    public void onInitWebFrameworkComplete(WLInitWebFrameworkResult result) {
        if (result.getStatusCode() == WLInitWebFrameworkResult.SUCCESS) {
            super.loadUrl(WL.getInstance().getMainHtmlFilePath());
        } else {
            handleWebFrameworkInitFailure(result);
        }
    }

    /**
     * Shows an error dialog that closes the app when the web framework fails to initialise.
     **/
    private void handleWebFrameworkInitFailure(WLInitWebFrameworkResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton(R.string.close, (dialog, which) -> finish());
        builder.setTitle(R.string.error);
        builder.setMessage(result.getMessage());
        builder.setCancelable(false).create().show();
    }

    @Override
    public Object onMessage(String id, Object data) {
        if (id.equals("onPageFinished")) {
            handleEventOnWebInitalized();
        }
        return super.onMessage(id, data);
    }

    /**
     * Used to dismiss app load with fade out animation.
     **/
    private void dismissFade() {
        View main = mainSplashDialog.findViewById(R.id.splash_dial_main);
        fadeOutSplashDialog(main);
    }

    /**
     * Handle fadeout view animation.
     **/
    private void fadeOutSplashDialog(View view) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(1000);
        view.setAnimation(fadeOut);
        view.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                hideSplash();
                //start :: code for getLocation
                boolean gps_enabled = false;
                boolean network_enabled = false;
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (lm != null) {
                    try {
                        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception ex) {

                    }
                    try {
                        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception ex) {

                    }
                }
                if (gps_enabled && network_enabled) {
                    SharedPreferences pref = getSharedPreferences("MOISharedPref", MODE_PRIVATE);
                    String firstTimeDialog = pref.getString("FirstTimeDialog", "");

                    if (firstTimeDialog.isEmpty()) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("FirstTimeDialog", "false");
                        editor.apply();
                        startLocationPermissionRequest();

                    }
                }
                //end :: code for getLocation
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
    }

    /*method used to fetch file extension*/
    public static String getFileExt(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
    }

    /*method to show loading*/
    private void showLoading() {
        multiMediaProgressD = new LoadingDialog(MainActivity.this);
        multiMediaProgressD.show();
    }

    /*method to hide loading*/
    private void hideLoading() {
        loadingHandler.removeCallbacksAndMessages(null);
        if (multiMediaProgressD != null && multiMediaProgressD.isShowing()) {
            multiMediaProgressD.dismiss();
        }
    }

    /**
     * Used to unsubscribe to any specific notification topics.
     **/
    private void unsubscribeFromTopic(String topicName) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
    }

    /**
     * Used to subscribe to any specific notification static topics.
     **/
    private void subScribeToTopic(String topicName) {
        FirebaseMessaging.getInstance().subscribeToTopic(topicName);
    }

    public static int getScreenWidthInDPs(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return Math.round(dm.widthPixels / dm.density);
    }

    //start:: JSBuilder Code to set File Data(Data come from local ,cache)
    private void displayImageFile(String fileUrl, boolean isBase64, boolean isCache) {
        String imagePath = fileUrl;

        if (isBase64) {
            imagePath = getImageFileFromBase64(fileUrl);
        }
        Intent intent = new Intent(MainActivity.this, ImageViewerActivity.class);
        intent.putExtra("fileUri", imagePath);
        intent.putExtra("themeColor", MainActivity.currentThemeColor);
        intent.putExtra("isCache", isCache);
        startActivityForResult(intent, IMAGE_VIEWER_RESULT_CODE);
    }


    private String getImageFileFromBase64(String imageBase64) {
        String path = "";

        byte[] b = Base64.decode(imageBase64, Base64.NO_WRAP);
        FileOutputStream fos;
        String imageTitle = "";
        try {
            String dirpath = getExternalFilesDir(null).getAbsolutePath();
            File file = new File(dirpath + "/MOIUAE");
            if (!file.exists()) {
                file.mkdir();
            }

            imageTitle = "/imagetemp.jpg";

            File destFile = new File(file, imageTitle);
            fos = new FileOutputStream(destFile);
            fos.write(b);
            fos.close();
            path = destFile.getPath();
        } catch (FileNotFoundException e) {
            Utils.addLog(TAG, "ImgBase64", e);

        } catch (IOException e1) {
            Utils.addLog(TAG, "ImgBase64", e1);
        } catch (OutOfMemoryError outOfMemoryError) {
        }
        return path;
    }

    public void openNativeCamera() {
        requestMediaPermissions();
        Intent intent = new Intent(MainActivity.this, NativeCameraActivity.class);
        intent.putExtra("themeColor", MainActivity.currentThemeColor);
        startActivityForResult(intent, NATIVE_CAMERA_RESULT_CODE);
    }

    public void exitMOIApp() {
        super.finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void requestMediaPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
        };
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_MEDIA_CODE);
    }

    private boolean isCameraPermissions() {
        boolean isIMageStoragePermission = isWriteStoragePermissionGranted();
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (!isIMageStoragePermission) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        String[] array = new String[listPermissionsNeeded.size()];
        listPermissionsNeeded.toArray(array);

        ActivityCompat.requestPermissions(this, array, REQUEST_PERMISSIONS_STORAGE_CODE);
        return isIMageStoragePermission;
    }

    /*ActivityResult Method BEGIN*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            mResolvingError = false;
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            }
        }
        if (requestCode == REQUEST_CODE_SHARE_HYBRID) {
            if (shareContentDataUri != null) {
                Utils.deleteFileUriPath(this, Uri.parse(shareContentDataUri));
            }
        }

        if (requestCode == OTP_REQ_USER_CONSENT) {
            if ((resultCode == RESULT_OK) && (data != null)) {
                String message = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");

                getOtpFromMessage(message);
            }
        }

        if (requestCode == EFR_FACE_RESULT_CODE || requestCode == EFR_DOC_SCAN_RESULT_CODE) {
            sendEFRResult(requestCode, data, null);
        }

        if (requestCode == NATIVE_CAMERA_RESULT_CODE) {
            String base64Temp = "";
            boolean isSuccessful = false;
            if (resultCode == RESULT_OK && (data != null)) {
                SharedPreferences sharedpreferences = getSharedPreferences("MOISharedPref", MODE_PRIVATE);
                base64Temp = sharedpreferences.getString("camerabase64Temp", "");
                isSuccessful = true;
            }

            JSONObject msg = new JSONObject();
            try {
                msg.put("success", isSuccessful);
                msg.put("base64", base64Temp);
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
            WL.getInstance().sendActionToJS("nativeCameraResult", msg);
        }
    }

    private void getOtpFromMessage(String message) {
        String oneTimeCode = "";
        // This will match any 6 digit number in the message
        Pattern pattern = Pattern.compile("(|^)\\d{6}");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            oneTimeCode = matcher.group(0);  // 6 digit number
            try {
                JSONObject msg = new JSONObject();
                msg.put("code", oneTimeCode);
                WL.getInstance().sendActionToJS("otp_sms", msg);
            } catch (Exception ex) {
                //unused
            }
        }
    }

    private void noInternetMessage() {
        try {
            JSONObject errorMessage = new JSONObject();
            errorMessage.put("errorEn", getResources().getString(R.string.no_internet_msg_en));
            errorMessage.put("errorAr", getResources().getString(R.string.no_internet_msg_ar));
            sendFailedMessageToWL(errorMessage);

        } catch (JSONException ex) {
            //unused
        }
    }

    private void audioErrorMessageToWL(String errorMsg) {
        try {
            JSONObject errorMessage = new JSONObject();
            if (errorMsg.isEmpty()) {
                errorMessage.put("errorEn", getResources().getString(R.string.audio_player_error_en));
                errorMessage.put("errorAr", getResources().getString(R.string.audio_player_error_ar));
            } else {
                errorMessage.put("errorEn", errorMsg);
                errorMessage.put("errorAr", errorMsg);
            }
            sendFailedMessageToWL(errorMessage);
        } catch (JSONException ex) {
            //unused
        }
    }

    private void playVideoFile(String url, boolean isCache) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent intent = new Intent(MainActivity.this, PiPPlayerActivity.class);
            intent.putExtra("fileUri", url);
            intent.putExtra("themeColor", MainActivity.currentThemeColor);
            intent.putExtra("isCache", isCache);
            startActivity(intent);
        } else {
            Intent intent = new Intent(MainActivity.this, VideoPlayerActivity.class);
            intent.putExtra("fileUri", url);
            intent.putExtra("themeColor", MainActivity.currentThemeColor);
            intent.putExtra("isCache", isCache);
            startActivity(intent);
        }

    }

    private void playAudioFile(String fileUrl, boolean isCache) {
        FragmentManager fm = getFragmentManager();
        AudioPlayerDialog audioDialog = new AudioPlayerDialog();
        audioDialog.setFileUrl(fm, "audio_file", fileUrl);

        AudioPlayerDialog audioPlayerDialog = AudioPlayerDialog.newInstance("audio_file", isCache, true);
        audioPlayerDialog.show(getFragmentManager(), "MyDialogFragment");
    }

    private void getMockLocationStatus() {
        boolean permission = isLocationPermissionGranted();
        if (!permission) {
            startLocationPermissionRequest();
            return;
        }
        try {

            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    boolean isMock = Utils.isMockLocationON(MainActivity.this.getBaseContext(), location);
                    try {
                        JSONObject msg = new JSONObject();
                        msg.put("isMockLocation", isMock);
                        WL.getInstance().sendActionToJS("mockLocation", msg);
                    } catch (JSONException jsonException) {
                        //unused
                    }
                }
            }).addOnFailureListener(e -> {
            });
        } catch (SecurityException securityException) {
        }
    }


    private boolean isReadStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }


    // The permissions checkAndRequestPermissions asks for when this is false (MANAGE_MEDIA, which no app is granted at run time, is not asked for)
    private boolean isWriteStoragePermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void onActionReceived(String function, JSONObject jsonParamObj) {
        SharedPreferences sharedpreferences = getSharedPreferences("MOISharedPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        try {
            switch (function) {

                case "CHECK_FOLDING":
                    Utils.checkFoldedDevice(this);
                    break;
                case "Theme":
                    String colorHex = "";
                    try {
                        colorHex = jsonParamObj.getString("color");
                        editor.putString("Theme", colorHex);
                        editor.apply();
                        final String finalColorHex = colorHex;
                        runOnUiThread(() -> {
                            try {
                                setNavColor(finalColorHex);
                            } catch (Exception ex) {
                                Utils.addLog(TAG, "onActionReceived", ex);
                            }
                        });
                    } catch (JSONException e) {
                    }
                    break;
                case "UserStats":
                    Object numberOfSponsored = "";
                    Object ticketsAmount = "";
                    Object vehiclesCount = "";
                    numberOfSponsored = jsonParamObj.get("numberOfSponsored");
                    ticketsAmount = jsonParamObj.get("ticketsAmount");
                    vehiclesCount = jsonParamObj.get("vehiclesCount");


                    if (numberOfSponsored instanceof Integer) {
                        numberOfSponsored = String.valueOf(jsonParamObj.getInt("numberOfSponsored"));
                    } else {
                        numberOfSponsored = jsonParamObj.getString("numberOfSponsored");
                    }

                    if (ticketsAmount instanceof Integer) {
                        ticketsAmount = String.valueOf(jsonParamObj.getInt("ticketsAmount"));
                    } else {
                        ticketsAmount = jsonParamObj.getString("ticketsAmount");
                    }

                    if (vehiclesCount instanceof Integer) {
                        vehiclesCount = String.valueOf(jsonParamObj.getInt("vehiclesCount"));
                    } else {
                        vehiclesCount = jsonParamObj.getString("vehiclesCount");
                    }

                    editor.putString("numberOfSponsored", "" + numberOfSponsored);
                    editor.putString("ticketsAmount", "" + ticketsAmount);
                    editor.putString("vehiclesCount", "" + vehiclesCount);
                    editor.putString("tcf", jsonParamObj.getString("tcf"));
                    editor.apply();
                    updateWidgetUI();
                    break;
                case "UserLang":
                    try {
                        Utils.SELECTED_LANGUAGE = jsonParamObj.getString("lang");
                        if (Utils.SELECTED_LANGUAGE.equals("ar")) {
                            editor.putString("UserLang", Utils.SELECTED_LANGUAGE);
                            editor.apply();
                            sendLangToWear(Utils.SELECTED_LANGUAGE);
                        } else {
                            editor.putString("UserLang", "en");
                            editor.apply();
                            sendLangToWear("en");
                        }
                        if (hoaViewModel != null) {
                            hoaViewModel.languageChanged(Utils.SELECTED_LANGUAGE.equals("ar") ? "ar" : "en");
                        }
                        updateWidgetUI();
                    } catch (JSONException x) {
                        //unused
                    }
                    break;
                case "states":
                    try {
                        String specificArrayData = jsonParamObj.getString("states");
                        editor.putString("emiratesNameIDs", specificArrayData);
                        editor.apply();
                    } catch (JSONException ignored) {
                    }
                    break;
                case "DownloadAttachment":
                    if (isWriteStoragePermissionGranted()) {
                        try {
                            JSONObject msgObj = jsonParamObj.getJSONObject("attachment");
                            String adapterPart = msgObj.getString("params");
                            String adapter = msgObj.getString("adapter");
                            String method = msgObj.getString("method");
                            String serviceName = msgObj.getString("serviceName");

                            runOnUiThread(() -> {
                                ServiceManager.getMultiMediaService(MainActivity.this, "", "", adapterPart, adapter, method, "", true, true, false, serviceName, null, null, false, 0);
                                runOnUiThread(this::showLoading);
                            });
                        } catch (JSONException ignored) {
                        }
                    } else {
                        sendFailedMessageToWL(null);
                    }
                    break;
                case "DownloadPdfFromURL":
                    try {
                        JSONObject pdfObj = jsonParamObj.getJSONObject("pdfAttachment");
                        String url = pdfObj.getString("url");
                        String serviceName = pdfObj.getString("serviceName");
                        String fileType = "pdf";
                        downloadFileURL(url, serviceName, fileType);

                    } catch (Exception ignored) {
                        //unused
                    }
                    break;

                case "PreviewDemoAttachment":
                    try {
                        JSONObject msgObj = jsonParamObj.getJSONObject("previewDemo");
                        String docName = msgObj.getString("docName");
                        String url = msgObj.getString("url");
                        String fileType = msgObj.getString("fileType");
                        boolean isShareable = msgObj.getBoolean("isShareable");
                        if (fileType.equals("video")) {
                            runOnUiThread(() -> playVideoFile(url, false));
                        } else {
                            runOnUiThread(() -> openPdfFile(url, docName, isShareable, true));
                        }
                    } catch (JSONException ignored) {
                        //unused
                    }
                    break;
                case "PlayAudioWithText":
                    if (Utils.isNetworkConnected(this)) {
                        runOnUiThread(() -> {
                            try {
                                JSONObject audioTextSpeak = jsonParamObj.getJSONObject("audioTextSpeak");
                                String textToSpeakBaseURL = audioTextSpeak.getString("baseURL");
                                String textSpeak = audioTextSpeak.getString("text");
                                boolean isTextSpeakSplitter = true;
                                if (audioTextSpeak.has("isTextSpeakSplitter") && audioTextSpeak.get("isTextSpeakSplitter") instanceof Boolean) {
                                    isTextSpeakSplitter = audioTextSpeak.getBoolean("isTextSpeakSplitter");
                                }

                                int textCharacterCount = 1000;
                                if (audioTextSpeak.has("textCharacterCount") && audioTextSpeak.get("textCharacterCount") instanceof Integer) {
                                    textCharacterCount = audioTextSpeak.getInt("textCharacterCount");
                                }
                                String langValue = sharedpreferences.getString("UserLang", "");
                                if (isTextSpeakSplitter && (textSpeak.length() > textCharacterCount)) {

                                    Utils.KEY_AUDIO_CHUNK_COUNT = 1;
                                    String audioTextSpeakT2S = langValue.equals("ar") ? textSpeak.replace("<speak xml:lang=\"ar_ar\" name=\"Amir\">", "") : textSpeak.replace("<speak xml:lang=\"en_uk\" name=\"Alice\">", "");
                                    String audioText2Speak = audioTextSpeakT2S.replace("</speak>", "");
                                    Utils.audioTextChunks = new HashMap<>();

                                    // each chunk ends just after a "/>" mark (the first past textCharacterCount when the slice holds none) or at the text's end
                                    int chunk = 1;
                                    for (int start = 0; start < audioText2Speak.length(); chunk++) {
                                        int end = Math.min(start + textCharacterCount, audioText2Speak.length());
                                        int mark = audioText2Speak.lastIndexOf("/>", end - 2);
                                        if (mark < start) {
                                            mark = audioText2Speak.indexOf("/>", start);
                                        }
                                        if (end < audioText2Speak.length()) {
                                            end = mark < 0 ? audioText2Speak.length() : mark + 2;
                                        }
                                        String word = audioText2Speak.substring(start, end);
                                        start = end;

                                        String tts = langValue.equals("ar") ? "<speak xml:lang=\"ar_ar\" name=\"Amir\">" + word + "</speak>" : "<speak xml:lang=\"en_uk\" name=\"Alice\">" + word + "</speak>";
                                        Utils.audioTextChunks.put(chunk, tts);
                                    }
                                    // now make the first call!!
                                    Utils.KEY_AUDIO_URL = textToSpeakBaseURL;
                                    text2speakByChunks(Utils.KEY_AUDIO_CHUNK_COUNT);
                                } else {
                                    if (textSpeak.length() > Utils.KEY_LIMIT_CHARACTER_TEXT_SPEECH) {
                                        String audioTextSpeakVal = textSpeak.substring(0, Utils.KEY_LIMIT_CHARACTER_TEXT_SPEECH);
                                        textSpeak = audioTextSpeakVal.substring(0, audioTextSpeakVal.lastIndexOf("/>") + 2).concat("</speak>");
                                    }
                                    loadingHandler.postDelayed(this::showLoading, 300);

                                    String name = URLEncoder.encode(textSpeak, "UTF-8");
                                    ServiceManager.getTextToSpeechFile(MainActivity.this, textToSpeakBaseURL, name);
                                }
                            } catch (
                                    Exception ex) {

                            }
                        });
                    } else {
                        noInternetMessage();
                    }
                    break;
                case "rateOnAppStore":
                    boolean inStorePlayServicesPresent = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
                    if (inStorePlayServicesPresent) {
                        ReviewManager manager = ReviewManagerFactory.create(this);
                        manager.requestReviewFlow().addOnCompleteListener(task -> {
                            try {
                                if (task.isSuccessful()) {
                                    manager.launchReviewFlow(MainActivity.this, task.getResult()).addOnCompleteListener(task1 -> {
                                    });

                                } else {
                                    Utils.rateOnAppStore(this);
                                }
                            } catch (Exception ex) {
                                ex.toString();
                            }
                        });

                    } else {
                        Utils.rateOnAppStore(this);
                    }
                    break;
                case "ShowHappinessMeter":
                    JSONObject happinessResult = new JSONObject();
                    happinessResult.put("success", false);
                    happinessResult.put("errorType", "SDK not Available");

                    WL.getInstance().sendActionToJS("HappinessMeterResult", happinessResult);
                    break;
                // ShareAttachment
                case "ShareAttachment":
                    if (isWriteStoragePermissionGranted()) {
                        try {
                            JSONObject msgObj = jsonParamObj.getJSONObject("attachment");
                            String adapterPart = msgObj.getString("params");
                            String adapter = msgObj.getString("adapter");
                            String method = msgObj.getString("method");
                            String serviceName = msgObj.getString("serviceName");

                            runOnUiThread(() -> {
                                ServiceManager.getMultiMediaService(MainActivity.this, "", "", adapterPart, adapter, method, "", false, true, true, serviceName, null, null, false, 0);
                                showLoading();
                            });

                        } catch (JSONException ignored) {
                        }
                    } else {
                        sendFailedMessageToWL(null);
                    }

                    break;
                case "LoadAttachment":
                    requestMediaPermissions();
                    checkAndRequestPermissions();
                    if (Utils.isPiPPlayerActive) {
                        Intent intent = new Intent("finishPIP");
                        intent.setPackage("com.garvinor.smartservices");
                        sendBroadcast(intent);
                    }

                    try {
                        JSONObject msgObj = jsonParamObj.getJSONObject("attachment");
                        String params = msgObj.getString("params");
                        String adapter = msgObj.getString("adapter");
                        String method = msgObj.getString("method");
                        String fileType = msgObj.getString("fileType");
                        String filePath = msgObj.getString("filePath");

                        String applicationNumber = msgObj.getString("applicationNumber");
                        String sequence = msgObj.getString("sequence");
                        boolean isCache = msgObj.has("cache") ? msgObj.getBoolean("cache") : true;

                        String header = msgObj.has("header") ? msgObj.getString("header") : null;
                        String adapterFileName = msgObj.has("adapterFileName") ? msgObj.getString("adapterFileName") : null;

                        boolean downloadLocal = msgObj.has("downloadLocal") ? msgObj.getBoolean("downloadLocal") : false;
                        boolean paramAsObject = msgObj.has("paramAsObject") ? msgObj.getBoolean("paramAsObject") : false;
                        int timeOutValue = msgObj.has("timeOutValue") ? msgObj.getInt("timeOutValue") : 0;

                        if (!filePath.isEmpty()) {
                            switch (fileType) {
                                case "m4a":
                                case "mp3":
                                case "audio":
                                    playAudioFile(filePath, isCache);
                                    break;
                                case "mp4":
                                case "avi":
                                case "3gp":
                                case "video":
                                    playVideoFile(filePath, isCache);
                                    break;
                                case "jpg":
                                case "png":
                                case "jpeg":
                                    displayImageFile(filePath, false, isCache);
                                    break;
                                case "img":
                                    displayImageFile(filePath, true, isCache);
                                    break;
                                case "pdf":
                                case "PDF":
                                    openPdfFile(filePath, "", isCache, false);
                                    break;
                            }
                        } else {
                            String dirpath = getExternalFilesDir(null).getAbsolutePath();
                            File file = new File(dirpath + "/MOIUAE");
                            String attachmentTitle = "";
                            // the name onResult saves a downloaded attachment under
                            attachmentTitle = (adapterFileName != null && !adapterFileName.equals("") ? adapterFileName : adapter)
                                    + "_" + method.replaceAll("/", "_") + "_" + applicationNumber + "_" + sequence + "." + fileType;
                            File destFile = new File(file, attachmentTitle);
                            if (destFile.exists() && isInsideFolder(file, destFile)) {
                                if (fileType.toLowerCase().equals("m4a") || fileType.toLowerCase().equals("mp3")) {
                                    playAudioFile(destFile.getPath(), isCache);
                                } else if (fileType.toLowerCase().equals("mp4") || fileType.toLowerCase().equals("avi") || fileType.toLowerCase().equals("3gp")) {
                                    playVideoFile(destFile.getPath(), isCache);
                                } else if (fileType.toLowerCase().equals("jpg") || fileType.toLowerCase().equals("png") || fileType.equals("jpeg")) {
                                    displayImageFile(destFile.getPath(), false, isCache);
                                } else if (fileType.toLowerCase().equals("pdf")) {
                                    openPdfFile(destFile.getPath(), "", isCache, false);
                                }
                            } else {
                                // fetch the attachment from the adapter
                                runOnUiThread(() -> {
                                    if (downloadLocal) {
                                        ServiceManager.getMultiMediaService(MainActivity.this, applicationNumber, sequence, params,
                                                adapter, method, fileType, isCache, true, true, "", header, adapterFileName, paramAsObject, timeOutValue);

                                    } else {
                                        ServiceManager.getMultiMediaService(MainActivity.this, applicationNumber, sequence, params,
                                                adapter, method, fileType, isCache, false, false,
                                                "", header, adapterFileName, paramAsObject, timeOutValue);
                                    }
                                    showLoading();
                                });
                            }
                        }
                    } catch (JSONException ex) {
                    }
                    break;
                case "PreviewPDFBase64File":
                    try {
                        JSONObject msgObj = jsonParamObj.getJSONObject("previewDemo");
                        String title = msgObj.getString("title");
                        String fileData = msgObj.getString("fileData");
                        String fileType = msgObj.getString("fileType");
                        boolean isShareable = msgObj.getBoolean("isShareable");

                        if (!fileData.isEmpty()) {
                            runOnUiThread(() -> openPdfFile(getPDFFilePathFromBase64(fileData, fileType, title), title, isShareable, false));
                        }
                    } catch (JSONException ex) {
                    }

                    break;
                // START:: code for getLocation
                case "startLiveLocation":
                    boolean permission = isLocationPermissionGranted();
                    if (!permission) {
                        startLocationPermissionRequest();
                    }
                    try {
                        JSONObject msgObj = jsonParamObj.getJSONObject("liveLocation");
                        String adapterParams = msgObj.getString("params");
                        String adapter = msgObj.getString("adapter");
                        String method = msgObj.getString("method");
                        editor.putString("liveLocRequestID", adapterParams);
                        editor.putString("liveLocAdapter", adapter);
                        editor.putString("liveLocMethod", method);
                        editor.apply();
                        if (!adapterParams.isEmpty()) {
                            turnOffLiveLocationService();
                            Intent intent = new Intent(MainActivity.this, LocationUpdatesService.class);
                            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                            LocalBroadcastManager.getInstance(this).
                                    registerReceiver(liveLocationReceiver, new IntentFilter("com.garvinor.smartservices.LocationUpdatesService.broadcast"));
                        }
                    } catch (JSONException ignored) {
                    }
                    break;
                case "stopLiveLocation":
                    boolean permissionOff = isLocationPermissionGranted();
                    if (!permissionOff) {
                        startLocationPermissionRequest();
                    }
                    editor.putString("liveLocRequestID", "");
                    editor.putString("liveLocationTrackingData", "");
                    editor.apply();
                    turnOffLiveLocationService();
                    break;
                // END:: code for getLocation
                case "isMockLocationEnabled":
                    getMockLocationStatus();
                    break;
                case "isLocationBeingMocked":
                    isDeveloperMockLocation();
                    break;

                case "isAppInstalled":
                    boolean isUapPassInstalled = false;
                    JSONObject installedApps = jsonParamObj.getJSONObject("installedApps");
                    String uaePassValue = installedApps.getString("uaePass");
                    if (!uaePassValue.isEmpty()) {
                        isUapPassInstalled = Utils.isPackageInstalled("ae.uaepass.mainapp", this.getPackageManager());
                    }
                    try {
                        JSONObject msg = new JSONObject();
                        msg.put("uaePass", isUapPassInstalled);
                        msg.put("mfpAppVersion", "6.10.9");
                        WL.getInstance().sendActionToJS("installedApps", msg);
                    } catch (JSONException ignored) {
                        //unused
                    }
                    break;
                case "unverfiedUAEPassUserProfile":
                    boolean isUapPassInstalled2 = false;
                    JSONObject msgObj = jsonParamObj.getJSONObject("installedApps");
                    if (msgObj.has("uaePass")) {
                        String uaePassPackage = msgObj.getString("uaePass");
                        if (!uaePassPackage.isEmpty()) {
                            isUapPassInstalled2 = Utils.isPackageInstalled("ae.uaepass.mainapp", this.getPackageManager());
                        }
                    }

                    if (isUapPassInstalled2) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("ae.uaepass.mainapp");
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                    } else {
                        try {
                            msgObj = new JSONObject();
                            msgObj.put("uaePass", isUapPassInstalled2);
                            WL.getInstance().sendActionToJS("installedApps", msgObj);
                        } catch (JSONException ignored) {
                            //unused
                        }
                    }
                    break;
                case "publicFingerprint":
                    boolean isCertificatePinned = false;
                    try {
                        isCertificatePinned = Utils.isCertificatePinning(this);
                    } catch (IllegalArgumentException ignored) {

                    }

                    JSONObject message = null;
                    try {
                        message = new JSONObject();
                        message.put("trustedHandshake", isCertificatePinned);
                        WL.getInstance().sendActionToJS("publicFingerprint", message);
                    } catch (JSONException exception) {

                    }
                    break;
                case "exitMOIApp":
                    runOnUiThread(this::exitMOIApp);
                    break;
                case "openNativeCamera":
                    runOnUiThread(this::openNativeCamera);
                    break;
                case "MDRDocScan":
                    runOnUiThread(this::openMDRDocScan);
                    break;
                case "MFLFaceScan":
                    runOnUiThread(this::openMFLFaceScan);
                    break;
                case "mediaStoragePermissions":
                    runOnUiThread(this::checkAndRequestPermissions);
                    break;
                case "Login":
                    JSONObject profileObject = jsonParamObj.getJSONObject("profile");
                    JSONObject attributesUser = profileObject.getJSONObject("user").getJSONObject("attributes");

                    editor.putString("userHash", attributesUser.getString("userHash"));
                    editor.putString("userProfile", profileObject.toString());
                    editor.putString("Login", "true");
                    editor.apply();

                    Utils.IS_USER_LOGIN = true;
                    updateWidgetUI();
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        isRuntimePostNotificationPermissionGranted();
                    }
                    sendUserProfileToWear(profileObject.toString());
                    break;
                case "Logout":
                    editor.putString("Login", "false");
                    editor.putString("tcf", "");
                    editor.apply();

                    Utils.IS_USER_LOGIN = false;
                    new HOADataRepo(this).clearAllCaches();
                    sendUserProfileToWear("");
                    updateWidgetUI();
                    break;
                case "SMSInfo":
                    try {
                        String smsAllowed = jsonParamObj.getString("smsAllowed");
                        String smsNumber = jsonParamObj.getString("smsNumber");
                        editor.putString("smsAllowed", smsAllowed);
                        editor.putString("smsNumber", smsNumber);
                        editor.apply();
                    } catch (JSONException ignored) {
                        //unused
                    }
                    break;
                case "appTimings":
                    try {
                        String appTimings = jsonParamObj.getString("appTimings");
                        editor.putString("appTimings", appTimings);
                        editor.apply();
                    } catch (JSONException ignored) {
                        //unused
                    }
                    break;

                //start::getFileSize method
                case "fileSize":
                    if (isWriteStoragePermissionGranted()) {
                        try {
                            JSONObject msgObject = jsonParamObj.getJSONObject("attachmentFileSize");
                            String fileData = msgObject.getString("filePath");
                            boolean isEncodedFile = msgObject.getBoolean("isBase64");
                            String fileType = msgObject.getString("fileType");
                            String requiredSize = "";
                            if (msgObject.has("requiredSize")) {
                                requiredSize = msgObject.getString("requiredSize");
                            }


                            String filePath = fileData;
                            if (!fileData.isEmpty()) {
                                if (isEncodedFile) {
                                    filePath = getFileFromBase64(fileData, fileType);
                                }
                                File fileToTransfer = new File(filePath);
                                double fileSizeInKB = fileToTransfer.length() / 1024.0;


                                JSONObject msg = new JSONObject();
                                msg.put("sizeKb", fileSizeInKB);
                                WL.getInstance().sendActionToJS("attachmentFileSize", msg);

                                try {

                                    File compressedImageFile = new ImageCompressor(MainActivity.this).compressToFile(fileToTransfer);
                                    Bitmap bitmap = new ImageCompressor(MainActivity.this).compressToBitmap(fileToTransfer);
                                    compressedImageFile.length();

                                    String dirpath = getExternalFilesDir(null).getAbsolutePath();
                                    File file = new File(dirpath + "/MOIUAE");
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }

                                    FileOutputStream fos;
                                    String imageTitle = "";
                                    imageTitle = "/testImage.jpg";

                                    File destFile = new File(file, imageTitle); // the File to save to
                                    if (destFile.exists())
                                        destFile.delete();

                                    fos = new FileOutputStream(destFile);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                    fos.flush();
                                    fos.close();
                                } catch (IOException ioException) {

                                } catch (Exception ex) {

                                }
                            }
                        } catch (JSONException ignored) {
                            //unused
                        }
                    } else {
                        sendFailedMessageToWL(null);
                    }

                    break;
                //end::getFileSize method
                case "notificationTopicSubscribe":
                    try {
                        JSONArray topic = jsonParamObj.getJSONArray("topics");
                        for (int i = 0; i < topic.length(); i++) {
                            JSONObject msgData = topic.getJSONObject(i);
                            String topicName = msgData.getString("topicName");
                            subScribeToTopic(topicName);
                        }
                    } catch (JSONException jsonException) {
                        //unused
                    }
                    break;
                case "notificationTopicUnsubscribe":
                    try {
                        JSONArray topic = jsonParamObj.getJSONArray("topics");
                        for (int i = 0; i < topic.length(); i++) {
                            JSONObject msgData = topic.getJSONObject(i);
                            String topicName = msgData.getString("topicName");
                            unsubscribeFromTopic(topicName);
                        }
                    } catch (JSONException jsonException) {
                        //unused
                    }
                    break;
                case "googleAnalyticsProperty":
                    Iterator<String> keys = jsonParamObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String val = jsonParamObj.getString(key);
                        runOnUiThread(() -> mFirebaseAnalytics.setUserProperty(key, val));

                    }
                    break;
                case "googleAnalyticsLog":
                    String eventName = jsonParamObj.getString("name");
                    String type = jsonParamObj.getString("type");
                    String className = jsonParamObj.getString("class");
                    if (type != null) {

                        if (type.equals("event")) {
                            Bundle params = new Bundle();
                            if (jsonParamObj.get("params") != JSONObject.NULL) {
                                JSONObject paramList = jsonParamObj.getJSONObject("params");
                                if (paramList.length() > 0) {
                                    Iterator<String> paramKeys = paramList.keys();
                                    while (paramKeys.hasNext()) {
                                        String key = paramKeys.next();
                                        String val = paramList.getString(key);
                                        params.putString(key, val);
                                    }
                                }
                                runOnUiThread(() -> mFirebaseAnalytics.logEvent(eventName, params));
                            } else {
                                runOnUiThread(() -> {
                                    params.putString(eventName, " ");
                                    mFirebaseAnalytics.logEvent(eventName, params);
                                });

                            }
                        } else if (type.equals("user")) {
                            runOnUiThread(() -> mFirebaseAnalytics.setUserId(eventName));

                        } else {
                            runOnUiThread(() -> mFirebaseAnalytics.setCurrentScreen(MainActivity.this, eventName, className));
                        }

                    }
                    break;

                default:
                    break;
            }
        } catch (JSONException ignored) {
            // malformed action payload
        }
    }

    private void checkAndRequestPermissions() {
        boolean isVideoAudioPermission = isReadStoragePermissionGranted();
        boolean isIMageStoragePermission = isWriteStoragePermissionGranted();

        if (isVideoAudioPermission && isIMageStoragePermission) {
            return;
        } else {
            List<String> listPermissionsNeeded = new ArrayList<>();

            if (!isVideoAudioPermission) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!isIMageStoragePermission) {
                listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }

            String[] array = new String[listPermissionsNeeded.size()];
            listPermissionsNeeded.toArray(array);
            ActivityCompat.requestPermissions(this, array, REQUEST_PERMISSIONS_STORAGE_CODE);
        }
    }

    private String getFileFromBase64(String fileBase64, String fileType) {
        String path = "";

        byte[] b = Base64.decode(fileBase64, Base64.NO_WRAP);
        FileOutputStream fos;
        String attachmentTitle = "";
        try {
            String dirpath = getExternalFilesDir(null).getAbsolutePath();
            File file = new File(dirpath + "/MOIUAE");
            if (!file.exists()) {
                file.mkdir();
            }

            attachmentTitle = "/tempFileSize." + fileType;

            File destFile = new File(file, attachmentTitle);
            if (!isInsideFolder(file, destFile)) {
                return path;
            }
            fos = new FileOutputStream(destFile);
            fos.write(b);
            fos.close();
            path = destFile.getPath();
        } catch (FileNotFoundException e) {
            Utils.addLog(TAG, "ImgBase64", e);

        } catch (IOException e1) {
            Utils.addLog(TAG, "ImgBase64", e1);
        } catch (OutOfMemoryError outOfMemoryError) {
        }
        return path;
    }

    private static boolean isInsideFolder(File folder, File candidate) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return candidate.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public class LiveLocationReceiver extends BroadcastReceiver {

        private LiveLocationReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("com.garvinor.smartservices.LocationUpdatesService.location");

            if (location != null) {
                Date currentTime = Calendar.getInstance().getTime();
                String liveLocationTime = Utils.getFormatTimeWithUTC(currentTime);

                SharedPreferences sharedpreferences = getSharedPreferences("MOISharedPref", MODE_PRIVATE);
                String liveLocationRequestID = sharedpreferences.getString("liveLocRequestID", "");
                String liveLocAdapter = sharedpreferences.getString("liveLocAdapter", "");
                String liveLocMethod = sharedpreferences.getString("liveLocMethod", "");
                String lastSucceedLiveLocTime = sharedpreferences.getString("lastSucceedLiveLocTime", "");

                String trackingData = sharedpreferences.getString("liveLocationTrackingData", "");
                //append tracking data
                trackingData += location.getLatitude() + "," + location.getLongitude() + "," + liveLocationTime + "|";

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("liveLocationTrackingData", trackingData);
                editor.apply();


                runOnUiThread(() -> {
                    if (!liveLocationRequestID.isEmpty()) {
                        if (Utils.isNetworkConnected(MainActivity.this)) {
                            ServiceManager.getLocationTrackingService(MainActivity.this,
                                    liveLocAdapter, liveLocMethod, liveLocationRequestID, mService);
                        } else {
                            if (!lastSucceedLiveLocTime.isEmpty()) {
                                SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US); // as Date.toString() writes it
                                int minutesDifference = 0;
                                try {
                                    minutesDifference = Utils.getMintsDifference(sdf.parse(lastSucceedLiveLocTime), currentTime);
                                } catch (ParseException e) {

                                }

                                if (minutesDifference > 58) {
                                    if (mService != null) {
                                        turnOffLiveLocationService();
                                    }
                                }
                            }
                        }
                    } else {
                        //Remove Location Updates
                        if (mService != null) {
                            turnOffLiveLocationService();
                        }
                    }
                });
            }
        }
    }

    private void turnOffLiveLocationService() {
        if (mService != null) {
            mService.removeLocationUpdates();
        }

        if (liveLocationReceiver != null) {
            LocalBroadcastManager.getInstance(this).
                    unregisterReceiver(liveLocationReceiver);
        }

        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
    }
    //END:: code for getLocation

    /**
     * Method used to open pdf file in view mode.
     */
    private void openPdfFile(String filePath, String docTitle, boolean isCache, boolean isDemoType) {

        if (!isCache && !isDemoType) {
            copyFileToDocMOIUAEFolder(filePath);
        }

        Intent pdfViewIntent = new Intent(MainActivity.this, PDFViewerActivity.class);
        pdfViewIntent.putExtra("fileUri", filePath);
        pdfViewIntent.putExtra("themeColor", MainActivity.currentThemeColor);
        pdfViewIntent.putExtra("isCache", isCache);
        pdfViewIntent.putExtra("isDemoFile", isDemoType);
        pdfViewIntent.putExtra("docTitle", docTitle);
        startActivityForResult(pdfViewIntent, PDF_VIEWER_RESULT_CODE);

    }
    //end::JSBuilder Code to set File Data(Data come from local ,cache)

    private void sendLangToWear(String userLang) {
        try {
            if (mGoogleApiClient.isConnected()) {
                PutDataMapRequest dataMapRequest = PutDataMapRequest.create(MOI_WEAR_LANGUAGE_CHANGE);
                DataMap dataMap = dataMapRequest.getDataMap();
                dataMap.putLong("time", new Date().getTime());
                dataMap.putString("LanguageKey", userLang);
                PutDataRequest request = dataMapRequest.asPutDataRequest();
                request.setUrgent();

                Wearable.DataApi.putDataItem(mGoogleApiClient, request)
                        .setResultCallback(dataItemResult -> {
                            if (!dataItemResult.getStatus().isSuccess()) {
                                dataItemResult.getStatus().getStatusCode();
                            }
                        });

            }
        } catch (Exception ex) {
            Utils.addLog(TAG, "sendLangToWear", ex);
            throw ex;
        }
    }

    @Override
    public void onResult(final Object response, String message, String detail, String extra) {
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response.toString());

                if (json.getBoolean("isSuccessful")) {
                    json.getString("DoctorRequestId");
                    String requestId = json.getString("RequestId");
                    json.getBoolean("isSuccessful");

                    runOnUiThread(() -> Toast.makeText(MainActivity.this, "" + requestId, Toast.LENGTH_SHORT).show());

                }
            } catch (JSONException ignored) {

            }
        }
    }


    private void updateWidgetUI() {
        // All three home-screen widgets show the login state (the licence widgets fetch their card).
        for (Class<?> widget : new Class<?>[]{MOIServicesWidget.class, DrivingLicenseImage.class, VehicleLicenseImage.class}) try {

            Intent intent = new Intent(MainActivity.this, widget);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] idArray = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication(), widget));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idArray);
            intent.setPackage("com.garvinor.smartservices");
            sendBroadcast(intent);
        } catch (Exception ex) {
            Utils.addLog(TAG, "updateWidgetUI", ex);
        }
    }


/*------------------------------------------------------------WearCode Start---------------------------------------------------------------*/

    @Override
    public void onConnectionSuspended(int cause) {
        Utils.addLog(TAG, "Connection to Google API client was suspended");
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!mResolvingError) {
            mGoogleApiClient.connect();
        }
        //start ::: code for getLocation
        SharedPreferences sharedpreferences = getSharedPreferences("MOISharedPref", MODE_PRIVATE);
        String liveLocationRequestID = sharedpreferences.getString("liveLocRequestID", "");
        if (!liveLocationRequestID.isEmpty()) {
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }
        //end ::: code for getLocation
        Utils.IS_HYBRID_VIEW_FOREGROUND = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.updateJSONStoreDeviceTheme(this);
        if (Utils.IS_HYBRID_INITIALISED) {
            handleSmartPassRequest(getIntent());
        }
        LocalBroadcastManager.getInstance(this).
                registerReceiver(liveLocationReceiver, new IntentFilter("com.garvinor.smartservices.LocationUpdatesService.broadcast"));
    }

    /**
     * Reports a SmartPass deep link result to the hybrid layer and clears the intent.
     **/
    private void handleSmartPassRequest(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    System.out.print(key + " - " + String.valueOf(extras.get(key)));
                }
            }
            Uri data = intent.getData();
            if (data != null) {
                try {
                    if (data.toString().endsWith("moiuae://type/action=smartPassSuccess")) {
                        JSONObject msg = new JSONObject();
                        msg.put("type", "smartPassLogin");
                        WL.getInstance().sendActionToJS("smartPassLogin", msg);
                    } else if (data.toString().endsWith("action=smartPassSuccess")) {
                        JSONObject msg = new JSONObject();
                        msg.put("type", "smartPassSuccess");
                        WL.getInstance().sendActionToJS("smartPassSuccess", msg);
                    } else if (data.toString().endsWith("action=smartPassError")) {
                        JSONObject msg = new JSONObject();
                        msg.put("type", "smartPassError");
                        WL.getInstance().sendActionToJS("smartPassError", msg);
                    } else if (data.toString().endsWith("action=smartPassLogin")) {
                        JSONObject msg = new JSONObject();
                        msg.put("type", "smartPassSuccess");
                        WL.getInstance().sendActionToJS("smartPassSuccess", msg);
                    }
                } catch (Exception ignored) {
                }
                System.out.println("onResume Action = " + action);
                System.out.println("onResume URI = " + data);
                System.out.println("onResume action = " + data.getQueryParameter("action"));
                System.out.println("onResume action = " + data.getQuery());
                intent.replaceExtras(new Bundle());
                intent.setAction("");
                intent.setData(null);
                intent.setFlags(0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (liveLocationReceiver != null) {
            LocalBroadcastManager.getInstance(this).
                    unregisterReceiver(liveLocationReceiver);
        }
    }


    @Override
    public void onStop() {

        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }

        super.onStop();
        mGoogleApiClient.disconnect();
        Utils.IS_HYBRID_VIEW_FOREGROUND = false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.IS_HYBRID_INITIALISED = false;

        if (Utils.isPiPPlayerActive) {
            Intent intent = new Intent("finishPIP");
            intent.setPackage("com.garvinor.smartservices");
            sendBroadcast(intent);
        }
        /** Finish / hide splash **/
        hideSplash();
        /** Hide loading (multimedia progress) if it is being shown **/
        hideLoading();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Utils.checkFoldedDevice(this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Utils.addLog(TAG, "Google API Client was connected");
        mResolvingError = false;
        Wearable.DataApi.addListener(mGoogleApiClient, this);
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
        Wearable.CapabilityApi.addListener(mGoogleApiClient, this, Uri.parse("wear://"), CapabilityApi.FILTER_REACHABLE);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        if (!mResolvingError) {
            if (result.hasResolution()) {
                try {
                    mResolvingError = true;
                    result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    mGoogleApiClient.connect();
                }
            } else {
                Wearable.DataApi.removeListener(mGoogleApiClient, this);
                Wearable.MessageApi.removeListener(mGoogleApiClient, this);
                Wearable.CapabilityApi.removeListener(mGoogleApiClient, this);
            }
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        Utils.addLog(TAG, "onDataChanged: " + dataEventBuffer);

        for (DataEvent dataEvent : dataEventBuffer) {
            dataEvent.getType();
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Utils.addLog(TAG, "Mobile: onMessageReceived() A message from watch received:" + messageEvent.getRequestId() + " " + messageEvent.getPath());
        if ("/wear-language-request".equals(messageEvent.getPath())) {
            sendLangToWear(getSharedPreferences("MOISharedPref", MODE_PRIVATE).getString("UserLang", "en"));
        }
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
    }

    private void sendUserProfileToWear(String userRowProfile) {

        try {
            if (mGoogleApiClient.isConnected()) {
                PutDataMapRequest dataMapRequest = PutDataMapRequest.create(MOI_WEAR_USER_PROFILE_DATA);
                DataMap dataMap = dataMapRequest.getDataMap();
                dataMap.putLong("time", new Date().getTime());
                dataMap.putString("userProfileKey", userRowProfile);
                PutDataRequest request = dataMapRequest.asPutDataRequest();
                request.setUrgent();

                Wearable.DataApi.putDataItem(mGoogleApiClient, request)
                        .setResultCallback(dataItemResult -> {
                            if (!dataItemResult.getStatus().isSuccess()) {
                                dataItemResult.getStatus().getStatusCode();
                            }
                        });

            }
        } catch (Exception ex) {
            Utils.addLog(TAG, "userProfileToWear", ex);
            throw ex;
        }
        if (Utils.IS_USER_LOGIN) {
            // One bridge at a time: the one of an earlier login stops; the new one starts itself.
            if (hoaViewModel != null) {
                hoaViewModel.release();
            }
            hoaViewModel = new HOAViewer(MainActivity.this);

        } else {
            if (hoaViewModel != null) {
                hoaViewModel.userLogout(false, getSharedPreferences("MOISharedPref", MODE_PRIVATE).getString("UserLang", "en"));
                hoaViewModel.stopProtocolService();
            }
        }

    }

    private void setNavColor(String colorHex) throws Exception {
        try {
            int colorCode = ContextCompat.getColor(this, R.color.theme_morning_color);
            if (colorHex != null && !colorHex.isEmpty()) {
                colorCode = Color.parseColor(colorHex);
            } else {
                String currentTime = Utils.getCurrentTimeSlot(this);

                if (currentTime != null) {
                    switch (currentTime) {
                        case "morning":
                            colorCode = ContextCompat.getColor(this, R.color.theme_morning_color);
                            break;
                        case "noon":
                            colorCode = ContextCompat.getColor(this, R.color.theme_noon_color);
                            break;
                        case "night":
                            colorCode = ContextCompat.getColor(this, R.color.theme_night_color);
                            break;
                        default:
                            colorCode = ContextCompat.getColor(this, R.color.theme_morning_color);
                            break;
                    }
                }
            }
            splashRL.setBackgroundColor(colorCode);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(colorCode);
            getWindow().setNavigationBarColor(colorCode);

            MainActivity.currentThemeColor = colorCode;
        } catch (Exception ex) {
            Utils.addLog(TAG, "setNavColor", ex);
            throw ex;
        }
    }

    private void isRuntimePostNotificationPermissionGranted() {
        int checkSelfPermissionResult = this.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS);
        if (PackageManager.PERMISSION_GRANTED == checkSelfPermissionResult) {
            //already granted
        } else {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_PERMISSIONS_NOTIFICATION_CODE);

        }
    }

    private String getPDFFilePathFromBase64(String fileBase64, String fileType, String title) {
        title = title.replace(" ", "_");

        byte[] fileBytes = Base64.decode(fileBase64, Base64.NO_WRAP);

        String attachmentTitle = "";
        try {
            String dirpath = getExternalFilesDir(null).getAbsolutePath();
            File file = new File(dirpath + "/MOIUAE");
            if (!file.exists()) {
                file.mkdir();
            }

            attachmentTitle = "/" + title + "." + fileType;

            File destFile = new File(file, attachmentTitle); // the File to save to
            if (!isInsideFolder(file, destFile)) {
                return "";
            }
            if (destFile.exists())
                destFile.delete();
            FileOutputStream fos = new FileOutputStream(destFile);
            fos.write(fileBytes);
            fos.close();
            return destFile.getPath();
        } catch (FileNotFoundException e) {
            Utils.addLog(TAG, "fileBase64", e);
        } catch (IOException ioException) {
            Utils.addLog(TAG, "fileBase64", ioException);
        } catch (OutOfMemoryError outOfMemoryError) {

        }

        return "";
    }


    public void sendPdfFileStatusToJS(String fileUri, String statusType) {
        try {
            JSONObject jsonMsg = new JSONObject();
            JSONObject jsonData = new JSONObject();
            jsonMsg.put("action", "PdfDownloadStatus");
            jsonData.put("status", statusType);
            jsonData.put("fileName", "" + fileUri);
            jsonMsg.put("data", jsonData);
            WL.getInstance().sendActionToJS("PdfDownloadStatus", jsonData);
        } catch (JSONException ignore) {
            // ignored
        }
    }

    @Override
    public void onResult(Object file) {
        if (file != null) {
            try {
                audioErrorMessageToWL("");
            } catch (NullPointerException e) {

            }
        }
    }

    @Override
    public void onNextTextChunk(int index) {
        text2speakByChunks(index);

    }

    @Override
    public void onResult(String file, String errorMessage, boolean isSuccessful) {
        if (isSuccessful) {
            readSpeakerFilePlayer(file);
        } else {
            runOnUiThread(() -> hideLoading());
            if (Utils.audioTextChunks != null) {
                Utils.audioTextChunks.clear();
            }

            audioErrorMessageToWL(file);
        }
    }

    public void text2speakByChunks(int index) {
        runOnUiThread(() -> {
            String tts = Utils.audioTextChunks.get(index);
            try {
                loadingHandler.postDelayed(this::showLoading, 300);

                String name = URLEncoder.encode(tts, "UTF-8");
                ServiceManager.getTextToSpeechFile(MainActivity.this, Utils.KEY_AUDIO_URL, name);
            } catch (UnsupportedEncodingException e) {

            }
        });
    }

    public void textToSpeechAudioPlayer(String textSpeak, String textSpeakURl, boolean isShareable) {
        String encodeHTML = new String();
        try {
            encodeHTML = URLEncoder.encode(textSpeakURl, "UTF-8");

        } catch (UnsupportedEncodingException ignored) {

        }
        String absoluteUrl = textSpeak + encodeHTML;
        if (!absoluteUrl.isEmpty()) {
            runOnUiThread(() -> showTTSAudioFragment(isShareable, absoluteUrl));
        }
    }

    public void showTTSAudioFragment(boolean isShareable, String url) {
        // Initialize a new fragment
        Fragment fragment = new AudioFragment();
        // Pass the fragment some arguments
        Bundle bundle = new Bundle();
        bundle.putString("audio_file", "audio_file");
        bundle.putString("url", url);
        bundle.putBoolean("isCashe", false);
        bundle.putBoolean("isShareable", isShareable);
        fragment.setArguments(bundle);

        int fragStackCount = 0;
        fragStackCount = getFragmentManager().getBackStackEntryCount();
        if (fragStackCount == 0) {
            getFragmentManager().beginTransaction().replace(appView.getView().getId(), fragment).addToBackStack(null).commit();
        }

    }

    public void readSpeakerFilePlayer(String fileUrl) {

        try {
            String dirpath = getExternalFilesDir(null).getAbsolutePath();
            File file = new File(dirpath + "/MOIUAE");
            if (!file.exists()) {
                file.mkdir();
            }

            String attachmentTitle = "/audioTempFile.mp3";

            File destFile = new File(file, attachmentTitle); // the File to save to
            URL u = new URL(fileUrl);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.connect();

            try (FileOutputStream f = new FileOutputStream(destFile);
                 InputStream in = c.getInputStream()) {
                byte[] buffer = new byte[1024];
                int len1;
                while ((len1 = in.read(buffer)) != -1) {
                    f.write(buffer, 0, len1);
                }
            } finally {
                c.disconnect();
            }
            String filePath = destFile.getPath();


            runOnUiThread(() -> {

                hideLoading();

            });

            if (!filePath.isEmpty()) {
                runOnUiThread(() -> {
                    Fragment fragment = new AudioFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("audio_file", "audio_file");
                    bundle.putString("url", filePath);
                    bundle.putBoolean("isShareable", false);
                    fragment.setArguments(bundle);

                    int fragStackCount = 0;
                    fragStackCount = getFragmentManager().getBackStackEntryCount();
                    if (fragStackCount == 0) {
                        try {
                            getFragmentManager().beginTransaction().replace(appView.getView().getId(), fragment).addToBackStack(null).commitAllowingStateLoss();
                        } catch (IllegalStateException exception) {

                        }
                    }
                });

            } else {
                runOnUiThread(() -> {
                    hideLoading();
                });
                audioErrorMessageToWL("");
            }

        } catch (IOException ioException) {

            runOnUiThread(() -> {
                hideLoading();
            });
            audioErrorMessageToWL("");
            /*Log the error message*/
            Utils.addLog(TAG, "IOEx AudioFile", ioException);
        } catch (OutOfMemoryError outOfMemoryError) {
            runOnUiThread(() -> {
                hideLoading();
            });
            audioErrorMessageToWL("");
        } catch (Exception ex) {
            runOnUiThread(() -> {
                hideLoading();
            });
            audioErrorMessageToWL("");
            Utils.addLog(TAG, "otherEx audioFile", ex);
        }
    }

    public void copyFileToDocMOIUAEFolder(String sourcePath) {
        try {
            File downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File moiuaeFolder = new File(downloadPath, "MOIUAE");
            // Create the "MOIUAE" folder if it doesn't exist
            if (!moiuaeFolder.exists()) {
                boolean created = moiuaeFolder.mkdirs();
                if (!created) {
                    return;
                }
            }

            File sourceFile = new File(sourcePath);

            // Check if the source file exists
            if (!sourceFile.exists()) {
                return;
            }

            File destFile = new File(moiuaeFolder, sourceFile.getName());
            try (FileInputStream in = new FileInputStream(sourceFile);
                 FileOutputStream out = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) > 0) {
                    out.write(buffer, 0, bytesRead);
                }
            }
            destFile.getAbsolutePath();
        } catch (IOException e) {
            e.getMessage();
        }
    }

    /*EFR Auth*/
    public void openMFLFaceScan() {
        String token = efrToken();
        PureLiveSDKAPIClientImpl.INSTANCE.config(token).subscribe(config ->
                PureLiveSDKAPIClientImpl.INSTANCE.getTemporaryKey(token).subscribe(key -> {
                    EFRFaceScan.setRhServToken(key);
                    try {
                        EFRFaceScan.initializePureLiveSDK(config.getData(), key.getCode(), key.getValue(),
                                getSharedPreferences("MOISharedPref", MODE_PRIVATE).getString("UserLang", ""), this, answer -> {
                                    if (answer == FeedbackMessage.OK) startEFRScan(EFRFacialProcessActivity.class, token, EFR_FACE_RESULT_CODE);
                                    else sendEFRResult(EFR_FACE_RESULT_CODE, null, answer.name());
                                });
                    } catch (Exception e) {
                        sendEFRResult(EFR_FACE_RESULT_CODE, null, e.toString());
                    }
                }, error -> sendEFRResult(EFR_FACE_RESULT_CODE, null, error.getMessage())),
                error -> sendEFRResult(EFR_FACE_RESULT_CODE, null, error.getMessage()));
    }

    public void openMDRDocScan() {
        String token = efrToken();
        RHServAPIClientImpl.INSTANCE.config(token).subscribe(config -> {
            try {
                MDRScanner.initializeDocReaderSDK(config.getData(), this, (ready, message) -> {
                    if (ready) startEFRScan(EFRDocScanActivity.class, token, EFR_DOC_SCAN_RESULT_CODE);
                    else sendEFRResult(EFR_DOC_SCAN_RESULT_CODE, null, message);
                });
            } catch (Exception e) {
                sendEFRResult(EFR_DOC_SCAN_RESULT_CODE, null, e.toString());
            }
        }, error -> sendEFRResult(EFR_DOC_SCAN_RESULT_CODE, null, error.getMessage()));
    }

    /** Points the EFR clients at the back-ends the settings name; returns the user's token. */
    private String efrToken() {
        SharedPreferences pref = getSharedPreferences("MOISharedPref", MODE_PRIVATE);
        APIConstants.mdrBaseUrl = pref.getString(Utils.KEY_EFR_OCR_BASE_URL, getString(R.string.efr_ocr_url));
        APIConstants.pureLiveBaseUrl = pref.getString(Utils.KEY_EFR_LIVENESS_BASE_URL, getString(R.string.efr_liveness_url));
        return pref.getString("userHash", "");
    }

    private void startEFRScan(Class<?> screen, String token, int requestCode) {
        Intent intent = new Intent(MainActivity.this, screen);
        intent.putExtra("themeColor", MainActivity.currentThemeColor);
        intent.putExtra("tokenValue1", token);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sends a face or document scan's end to the page: the screen's result (for a face scan the verdict it stored, with
     * the reason of a failure), or the error that stopped it.
     */
    private void sendEFRResult(int requestCode, Intent data, String error) {
        JSONObject msg = new JSONObject();
        Result verdict = requestCode == EFR_FACE_RESULT_CODE && data != null && data.getBooleanExtra("isSuccessful", false)
                ? EFRDataRepository.INSTANCE.getResult() : null;
        try {
            if (verdict != null) {
                ProcessStatus status = verdict.bestFaceResult.status;
                msg.put("isSuccessful", status == ProcessStatus.PASSED);
                msg.put("result", status == ProcessStatus.PASSED || verdict.lastWarningMessage == null ? String.valueOf(status)
                        : status + ": " + TextUtils.join(", ", verdict.lastWarningMessage));
            } else {
                msg.put("isSuccessful", data != null && data.getBooleanExtra("isSuccessful", false));
                msg.put("result", data != null ? data.getStringExtra("result") : error);
                msg.put("rsp-value", data != null ? data.getStringExtra("rsp-value") : null);
            }
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
        WL.getInstance().sendActionToJS(requestCode == EFR_FACE_RESULT_CODE ? "MFLFaceScanResult" : "MDRDocScanResult", msg);
    }

    /**
     * Method used to download a file to the public Downloads folder and open it when done.
     *
     * @param fileUrl  url of the file
     * @param fileName title of the file
     * @param fileType extension of the file
     */
    public void downloadFileURL(String fileUrl, String fileName, String fileType) {
        try {
            String downlaodPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
            String fullFileName = fileName + "." + fileType;
            try {
                fullFileName = URLEncoder.encode(fullFileName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            String destination = downlaodPath + fullFileName;
            File file = new File(destination);
            if (file.exists()) {
                file.delete();
            }
            final String finalDestination = destination;
            Uri uri = Uri.parse("file://" + destination);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
            request.setDescription("Downloading...");
            request.setTitle(fileName);
            request.setDestinationUri(uri);

            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // get download service and enqueue file
            final long downloadId = downloadManager.enqueue(request);

            // open the file once the download completes
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctxt, Intent intent) {
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId) != downloadId) {
                        return;
                    }
                    openInInstalledApps(finalDestination, fileType);
                    unregisterReceiver(this);
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        } catch (Exception e) {
        }

    }

    /*code related to intents*/
    public void openInInstalledApps(String filepath, String fileType) {
        File file = new File(filepath);
        if (file.exists()) {

            Uri pdfUri = FileProvider.getUriForFile(
                    MainActivity.this, "com.garvinor.smartservices.provider", file);

            // Setting the intent for pdf reader
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(pdfUri, "application/" + fileType);
            pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent intent = Intent.createChooser(pdfIntent, getString(R.string.open_file_message));
            try {
                if (pdfIntent.resolveActivity(getPackageManager()) == null) {
                    throw new ActivityNotFoundException("No app opens " + pdfIntent.getType());
                }
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                sendPdfFileStatusToJS(filepath, getString(R.string.file_download_message));
                // no Activity to handle this kind of file
            }
        }
    }
    //End:: codes related to intent.

    // HMS location
    public void lastLocationHMS(Context context) {
        FusedLocationProviderClient locationProviderClient = com.huawei.hms.location.LocationServices.getFusedLocationProviderClient(context);
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            startLocationPermissionRequest();
            return;
        }
        locationProviderClient.getLastLocation().addOnSuccessListener(new com.huawei.hmf.tasks.OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    boolean isMocked = location.isFromMockProvider();
                    Bundle bundle = location.getExtras();
                    if (bundle != null) {
                        isMocked = bundle.getBoolean("mockLocation", false);
                        String latitude = String.valueOf(location.getLatitude());
                        String longitude = String.valueOf(location.getLongitude());
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    public void huaweiHOAWatch() {
        //Initialized Smart watch service manager
        SmartWatchServiceManager.init(this);

        //Start loading all watch data in background
        SmartWatchServiceManager.preloadAllData(this, new SmartWatchServiceManager.PreloadCallback() {
            @Override
            public void onPreloadStart() {
            }

            @Override
            public void onPreloadProgress(int completed, int total) {
            }

            @Override
            public void onPreloadComplete() {
                watchHOACallsSer();
            }
        });
    }

    private void watchHOACallsSer() {
        SmartWatchServiceManager.getTimeSinceSync("UserProfileJAdapter/profile/user/notifications");
        SmartWatchServiceManager.getTimeSinceSync("UserProfileJAdapter/profile/traffic/summary");
        SmartWatchServiceManager.getTimeSinceSync("TrafficServices/watch/traffic/fines");
    }


    private void isDeveloperMockLocation() {
        AtomicBoolean isMocked = new AtomicBoolean(false);
        AtomicBoolean gpsLocation = new AtomicBoolean(false);
        AtomicBoolean isDeveloperOptions = new AtomicBoolean(false);
        AtomicReference<String> localizedMessage = new AtomicReference<>("");
        AtomicReference<String> latitude = new AtomicReference<>("");
        AtomicReference<String> longitude = new AtomicReference<>("");

        boolean permission = isLocationPermissionGranted();
        if (!permission) {
            startLocationPermissionRequest();
            localizedMessage.set("It looks like you haven't granted location permissions to MOI UAE app. Please grant location permissions to continue using this service.");
            locationBeingMockedMsgJS(gpsLocation.get(), isDeveloperOptions.get(), isMocked.get(), localizedMessage.get(), null, null);
            return;
        }

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gpsLocation.set(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        isDeveloperOptions.set(Settings.Global.getInt(this.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1);

        try {
            if (gpsLocation.get()) {
                boolean isMobileServiceAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
                if (isMobileServiceAvailable) {
                    com.google.android.gms.location.FusedLocationProviderClient locationProviderClient = LocationServices.getFusedLocationProviderClient(this);
                    locationProviderClient.getLastLocation()
                            .addOnSuccessListener(location -> {
                                if (location != null) {
                                    latitude.set(String.valueOf(location.getLatitude()));
                                    longitude.set(String.valueOf(location.getLongitude()));
                                    isMocked.set(location.isFromMockProvider());
                                    gpsLocation.set(true);
                                    if (isMocked.get()) {
                                        localizedMessage.set("Sorry, it seems like your current location is fake.");
                                    } else if (isDeveloperOptions.get()) {
                                        localizedMessage.set("It seems that Developer Options are currently turned on in your device settings.");
                                    } else {
                                        localizedMessage.set("");
                                    }
                                    locationBeingMockedMsgJS(gpsLocation.get(), isDeveloperOptions.get(), isMocked.get(), localizedMessage.get(), latitude.get(), longitude.get());
                                } else {
                                    gpsLocation.set(false);
                                    localizedMessage.set("Sorry! It looks like your device's GPS is not active at the moment");
                                    locationBeingMockedMsgJS(gpsLocation.get(), isDeveloperOptions.get(), isMocked.get(), localizedMessage.get(), null, null);
                                }
                            })
                            .addOnFailureListener(e -> {
                                localizedMessage.set("There was an error while trying to get your GPS location");
                                gpsLocation.set(false);
                                locationBeingMockedMsgJS(gpsLocation.get(), isDeveloperOptions.get(), isMocked.get(), localizedMessage.get(), null, null);
                            });
                } else {

                    // Obtain the FusedLocationProviderClient instance.
                    FusedLocationProviderClient fusedLocationProviderClient = com.huawei.hms.location.LocationServices.getFusedLocationProviderClient(this);

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        startLocationPermissionRequest();
                        return;
                    }

                    // Asynchronously get the last known location.
                    fusedLocationProviderClient.getLastLocation()
                            .addOnSuccessListener(new com.huawei.hmf.tasks.OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if (location != null) {
                                        boolean isMockLocation = location.isFromMockProvider();
                                        Bundle bundle = location.getExtras();
                                        if (bundle != null) {
                                            isMocked.set(bundle.getBoolean("mockLocation", false));
                                            latitude.set(String.valueOf(location.getLatitude()));
                                            longitude.set(String.valueOf(location.getLongitude()));
                                            gpsLocation.set(true);
                                            if (isMocked.get()) {
                                                localizedMessage.set("Sorry, it seems like your current location is fake.");
                                            } else if (isDeveloperOptions.get()) {
                                                localizedMessage.set("It seems that Developer Options are currently turned on in your device settings.");
                                            } else {
                                                localizedMessage.set("");
                                            }
                                            locationBeingMockedMsgJS(gpsLocation.get(), isDeveloperOptions.get(), isMocked.get(), localizedMessage.get(), latitude.get(), longitude.get());
                                        } else {
                                            gpsLocation.set(false);
                                            localizedMessage.set("Sorry! It looks like your device's GPS is not active at the moment");
                                            locationBeingMockedMsgJS(gpsLocation.get(), isDeveloperOptions.get(), isMocked.get(), localizedMessage.get(), null, null);
                                        }
                                    } else {
                                        gpsLocation.set(false);
                                        localizedMessage.set("Sorry! It looks like your device's GPS is not active at the moment");
                                        locationBeingMockedMsgJS(gpsLocation.get(), isDeveloperOptions.get(), isMocked.get(), localizedMessage.get(), null, null);
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    localizedMessage.set("There was an error while trying to get your GPS location");
                                    gpsLocation.set(false);
                                    locationBeingMockedMsgJS(gpsLocation.get(), isDeveloperOptions.get(), isMocked.get(), localizedMessage.get(), null, null);
                                }
                            });

                }
            } else {
                gpsLocation.set(false);
                localizedMessage.set("Please turn on your GPS and try again. To enable GPS, go to your device's Settings menu, select 'Location', and toggle the switch to turn on GPS.");
                locationBeingMockedMsgJS(gpsLocation.get(), isDeveloperOptions.get(), isMocked.get(), localizedMessage.get(), null, null);
            }
        } catch (Exception e) {
            localizedMessage.set("An error has occurred while getting location");
            gpsLocation.set(false);
            locationBeingMockedMsgJS(gpsLocation.get(), isDeveloperOptions.get(), isMocked.get(), localizedMessage.get(), null, null);
        }
    }

    public void locationBeingMockedMsgJS(boolean isGPSActive, boolean isDevelopers, boolean isMocked, String localizedMessage, String latitude, String longitude) {
        try {
            JSONObject data = new JSONObject();
            JSONObject item = new JSONObject();

            if (latitude != null && longitude != null) {
                item.put("latitude", latitude);
                item.put("longitude", longitude);
            }

            data.put("isGPSError", !isGPSActive);
            data.put("isDeveloperOptions", isDevelopers);
            data.put("isDeviceRooted", isRooted());
            data.put("isMocked", isMocked);
            data.put("errorMessage", localizedMessage);
            data.put("location", item);
            WL.getInstance().sendActionToJS("isLocationBeingMockedResult", data);
        } catch (JSONException ignore) {
            // ignored
        }

    }

    public static boolean isRooted() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    @Override
    public void onResult(Object filePath, boolean isSuccessFully, String fileName, String adapter, String method,
                         String fileType, boolean isCache, boolean openFile, boolean shareFile, String header) {
        runOnUiThread(() -> hideLoading());
        if (filePath != null && isSuccessFully) {
            try {
                JSONObject json = new JSONObject(filePath.toString());
                boolean isSuccess = json.getBoolean("isSuccessful");
                if (isSuccess) {
                    String fileExt = json.getString("fileType").toLowerCase();
                    fileExt = fileExt.replace(".", "");
                    byte[] b = null;
                    //display file on native view
                    if (!json.getString("fileContent").isEmpty()) {
                        b = Base64.decode(json.getString("fileContent"), Base64.NO_WRAP);
                    } else {
                        sendFailedMessageToWL(filePath);
                        return;
                    }


                    FileOutputStream fos;
                    String title = "";
                    if (adapter != null && !adapter.equals("")) {
                        if (adapter.contains("/")) {
                            adapter = adapter.replaceAll("/", "_");
                        }
                        title = "/" + fileName + "_" + adapter + "_" + method + "_" + fileType + "." + fileExt;
                    } else {
                        title = fileName + "_" + method + "_" + fileType + "." + fileExt;
                    }

                    String dirpath = this.getExternalFilesDir(null).getAbsolutePath();
                    File file = new File(dirpath + "/MOIUAE");
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    File destFile = new File(file, title); // the File to save to
                    if (!isInsideFolder(file, destFile)) {
                        return;
                    }
                    fos = new FileOutputStream(destFile);
                    fos.write(b);
                    fos.close();
                    String path = destFile.getPath();
                    if (shareFile) {
                        Uri pdfUri = FileProvider.getUriForFile(this, this.getPackageName() + ".sharing.provider", new File(path));
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
                        shareIntent.setType(mimeType != null ? mimeType : "*/*");
                        shareContentDataUri = path;
                        this.startActivityForResult(Intent.createChooser(shareIntent, "Sharing to..."), REQUEST_CODE_SHARE_HYBRID);
                    } else {
                        if (!openFile) {
                            switch (fileExt) {
                                case "jpg":
                                case "png":
                                case "jpeg":
                                    displayImageFile(path, false, isCache);
                                    break;
                                case "m4a":
                                case "mp3":
                                    playAudioFile(path, isCache);
                                    break;
                                case "mp4":
                                case "avi":
                                case "3gp":
                                    playVideoFile(path, isCache);
                                    break;
                                case "pdf":
                                case "PDF":
                                    openPdfFile(path, "", isCache, false);
                                    break;
                            }
                        }
                    }
                    //Now sending success message to WL

                    JSONObject msg = new JSONObject();
                    JSONObject data = new JSONObject();
                    msg.put("action", "DownloadStatus");
                    data.put("status", "success");
                    data.put("filename", title);
                    msg.put("data", data);

                    WL.getInstance().sendActionToJS("DownloadStatus", data);

                } else {
                    sendFailedMessageToWL(filePath);
                }
            } catch (OutOfMemoryError outOfMemoryError) {
                sendFailedMessageToWL(filePath);
                Toast.makeText(getBaseContext(), "No memory available ", Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                sendFailedMessageToWL(filePath);
            }
        } else {
            if (filePath != null) {
                sendFailedMessageToWL(filePath);
            } else {
                sendFailedMessageToWL(null);
            }
        }
    }

    private void sendFailedMessageToWL(Object errorObject) {
        try {
            JSONObject msg = new JSONObject();
            JSONObject data = new JSONObject();
            msg.put("action", "DownloadStatus");
            data.put("status", "failed");
            data.put("result", errorObject);
            msg.put("data", data);

            WL.getInstance().sendActionToJS("DownloadFailed", data);

        } catch (JSONException e) {
            //unused
        }
    }

    //--------------------------------------Start:: Location Code----------------------------------------------------
    private boolean isLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    private void startLocationPermissionRequest() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_LOCATION_CODE);
    }
    //--------------------------------------End:: Location Code----------------------------------------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        if (requestCode == REQUEST_PERMISSIONS_LOCATION_CODE) {
            if (results.length <= 0) {
                Utils.addLog(TAG, "Location permission denied");
                return;
            }
            if (results[0] == PackageManager.PERMISSION_GRANTED) {
                Utils.addLog(TAG, "Location permission allowed");
            }
        }
    }

    private void setNavColor35(String colorHex) {
        final String finalColorHex = (colorHex == null || colorHex.isEmpty()) ? "#000000" : colorHex;
        try {
            int colorCode = Color.parseColor(finalColorHex);

            // Set navigation bar color
            getWindow().setNavigationBarColor(colorCode);

            // Set navigation bar icon appearance
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(
                    getWindow(), getWindow().getDecorView());
            boolean isLight = false;
            insetsController.setAppearanceLightNavigationBars(isLight);

            // Disable contrast enforcement
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getWindow().setNavigationBarContrastEnforced(false);
            }

        } catch (IllegalArgumentException ignored) {
            // Handle invalid color
        } catch (Exception ignored) {
            // Catch other exceptions
        }
    }
}
