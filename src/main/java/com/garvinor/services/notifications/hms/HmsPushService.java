/*
 * Receives HMS push events and turns them into stored state and system notifications. A new token
 * is saved in preferences, and the MOI_MOBILIZATION channel is created ahead of time; a token
 * error resets the stored token. Each incoming message is first forwarded to the Cordova page
 * callback. If the message has a notification part, it is then shown on one of two named channels.
 * The setup path and the display path share the same sound lookup, so both give a channel the same
 * sound.
 */
package com.garvinor.services.notifications.hms;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.ibm.mobilefirstplatform.clientsdk.cordovaplugins.push.CDVMFPPush;
import com.garvinor.smartservices.MainActivity;
import com.garvinor.smartservices.R;
import com.garvinor.util.PreferenceUtil;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class HmsPushService extends HmsMessageService {

    private void saveToken(String token) {
        PreferenceUtil.setValue(getApplicationContext(), "KEY_HMS_TOKEN", token);
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        // An empty string under KEY_HMS_TOKEN, rather than a removed key, marks that no valid
        // token is held.
        PreferenceUtil.setValue(getApplicationContext(), "KEY_HMS_TOKEN", "");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // This creates the mobilization channel, with its bundled sound, before the first message
        // arrives. The display path creates a channel only when none with that id exists.
        saveToken(token);
        generateNotification(getApplicationContext());
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        if (message != null) {
            // The page gets the title as alert and the raw data string as payload. This happens
            // even for data-only messages, in which case alert is null.
            sendNotificationToHybrid(message.getNotification() != null ? message.getNotification().getTitle() : null, message.getData());
            if (message.getNotification() != null) {
                try{
                    // A null channel id makes this switch throw, and the empty catch swallows it,
                    // so nothing is shown. A channel id other than these two also shows nothing.
                    switch(message.getNotification().getChannelId()) {
                        case "MOI_MOBILIZATION":
                            // The number is both the notification id and the PendingIntent request
                            // code, so each channel holds one notification. A second MOI_DEFAULT
                            // message reuses 156 and replaces the first.
                            generateNotification("MOI_MOBILIZATION", 155, getApplicationContext(), message.getNotification().getTitle(), message);
                            break;
                        case "MOI_DEFAULT":
                            generateNotification("MOI_DEFAULT", 156, getApplicationContext(), message.getNotification().getTitle(), message);
                            break;
                    }
                }catch (Exception e) { }

            }
        }
    }

    /**
     * The callback is fetched from CDVMFPPush on each call. setKeepCallback(true) keeps it open so
     * later messages can reuse it. An exception while building the result is reported on the same
     * callback with ERROR status.
     */
    private void sendNotificationToHybrid(String alert, String payload) {
        // Before the page has registered its callback (a cold start by a push) there is no one to
        // hand the message to; the notification is still shown.
        if (CDVMFPPush.getNotificationCallback() == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("alert", alert);
            obj.put("payload", payload);
            PluginResult dataResult = new PluginResult(PluginResult.Status.OK, obj);
            dataResult.setKeepCallback(true);
            CDVMFPPush.getNotificationCallback().sendPluginResult(dataResult);
        } catch (Exception e) {
            PluginResult dataResult = new PluginResult(PluginResult.Status.ERROR, e.toString());
            dataResult.setKeepCallback(true);
            CDVMFPPush.getNotificationCallback().sendPluginResult(dataResult);

        }
    }

    /**
     * Callers pass channel names here, not titles. For example, "MOI_MOBILIZATION" and
     * "MOI_DEFAULT" come back unchanged, while null and "default" give null.
     */
    private String getSoundName(String title) {
        if (title != null && !title.equals("default"))
            return title;
        return null;
    }

    private Uri getNotificationSoundUri(Context context, String soundName) {
        // Only the exact name MOI_MOBILIZATION selects the raw mobilization resource, addressed by
        // package name and resource id. Every other name, null included, gets the default
        // notification sound.
        if ("MOI_MOBILIZATION".equals(soundName)) {
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.mobilization);
        } else
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Builds and posts one notification for the message on the given channel; any failure is
     * logged and no notification is posted. message.getNotification() must be non-null, which
     * onMessageReceived checks before calling.
     */
    private void generateNotification(String notificationChannel, int notificationChannelCode, Context context, String title, RemoteMessage message) {
        try {
            NotificationCompat.Builder notificationBuilder;
            //CREATE ANDROID O NOTIFCATIONS CHANNEL :
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                // The channel id and its visible name are the same string.
                NotificationChannel notificationChannelNew = new NotificationChannel(notificationChannel, notificationChannel,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannelNew.enableLights(true);
                notificationChannelNew.setSound(getNotificationSoundUri(context,getSoundName(notificationChannel)),
                        audioAttributes);
                // On Android 9 and above, put the channel into the "moi_group" group
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The group takes its name from whichever channel is being set up when the
                    // group is first created. setGroup runs only in that call, so a channel
                    // created after the group exists is not assigned to it.
                    if (notificationManager.getNotificationChannelGroup("moi_group") == null) {
                        notificationManager.createNotificationChannelGroup(new android.app.NotificationChannelGroup("moi_group", notificationChannel));
                        notificationChannelNew.setGroup("moi_group");
                    }
                }
                // A channel is created only if none with this id exists, so an existing channel
                // keeps the sound and importance it was first given.
                if (notificationManager.getNotificationChannel(notificationChannel) == null) {
                    notificationManager.createNotificationChannel(notificationChannelNew);
                }
                notificationBuilder = new NotificationCompat.Builder(this, notificationChannel);
            } else {
                // Below Android 8 there are no channels, so the sound is set on the builder itself
                // below.
                notificationBuilder = new NotificationCompat.Builder(this);
            }
            Uri soundUri = getNotificationSoundUri(context,getSoundName(notificationChannel));

            if (soundUri != null) {
                notificationBuilder.setSound(soundUri);
            }
            Intent intentOnClick = new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
            // stacking a new one. The intent carries no message data.
            intentOnClick.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle
                    .setBigContentTitle(title)
                    .bigText(message.getNotification().getBody());
            // FLAG_UPDATE_CURRENT refreshes an earlier intent with the same request code.
            // FLAG_IMMUTABLE supplies the mutability flag that Android 12 and above require. The
            // message's importance value is passed straight to setPriority.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, notificationChannelCode, intentOnClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setSmallIcon(R.drawable.push)
                    .setTicker(message.getNotification().getTicker())
                    .setContentTitle(title)
                    .setContentText(message.getNotification().getBody())
                    .setPriority(message.getNotification().getImportance())
                    .setStyle(bigTextStyle);

            Notification notification = notificationBuilder.build();

            // Get an instance of the NotificationManager service
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Display the notification in the Notification Centre.
            notificationManager.notify(notificationChannelCode, notification);
        } catch (Exception e) {
            Log.e("HmsPushService", "Failed to show notification on channel " + notificationChannel, e);
        }
    }

    // Sets up the mobilization channel and builder; nothing is shown.
    private void generateNotification(Context context) {
        // Runs from onNewToken. The builder is never built or posted, so on Android 8 and above
        // only the channel and group creation take effect; below that, the method has no visible
        // effect. Exceptions are dropped without logging.
        try {
            NotificationCompat.Builder notificationBuilder;
            //CREATE ANDROID O NOTIFCATIONS CHANNEL :
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                NotificationChannel notificationChannel = new NotificationChannel("MOI_MOBILIZATION", "MOI_MOBILIZATION",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setSound(getNotificationSoundUri(context, getSoundName("MOI_MOBILIZATION")),
                        audioAttributes);

                // On Android 9 and above, put the channel into the "moi_group" group
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                    if (notificationManager.getNotificationChannelGroup("moi_group") == null) {

                        android.app.NotificationChannelGroup group = new android.app.NotificationChannelGroup("moi_group", "MOI_MOBILIZATION");

                        notificationManager.createNotificationChannelGroup(group);
                        notificationChannel.setGroup("moi_group");

                    }
                }
                if (notificationManager.getNotificationChannel("MOI_MOBILIZATION") == null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                notificationBuilder = new NotificationCompat.Builder(this, "MOI_MOBILIZATION");

            } else {
                notificationBuilder = new NotificationCompat.Builder(this);

            }
            Uri soundUri = getNotificationSoundUri(context, getSoundName("MOI_MOBILIZATION"));

            if (soundUri != null) {
                notificationBuilder.setSound(soundUri);
            }


        } catch (Exception e) { }
    }
}
