/*
 * Holds the fields of one push notification and moves them between forms. A message is built from
 * a Bundle of string extras, from a JSONObject, or from a Parcel, and it can be written out as
 * JSON or into a Parcel. Each constructor reads only some of the fields, and any field it does not
 * read keeps its declared default. The id field is not read from a top-level key; it is parsed out
 * of the payload string as nested JSON. writeToParcel and the Parcel constructor must keep the
 * same field order, because a Parcel carries no field names.
 */
package com.garvinor.services.notifications;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;

import com.ibm.mobilefirstplatform.clientsdk.android.push.internal.MFPPushMessage;
import com.worklight.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MFPInternalPushMessageNew implements Parcelable, MFPPushMessage {

    /**
     * GCM message extra keys.
     */
    private final static String GCM_EXTRA_ID = "nid";
    /**
     * The Bundle and JSON constructors both look up these keys at the top level. GCM_EXTRA_ID is
     * the exception: it is looked up only inside the parsed payload JSON.
     */
    private final static String GCM_EXTRA_ALERT = "alert";
    private final static String GCM_EXTRA_URL = "url";
    private final static String GCM_EXTRA_PAYLOAD = "payload";
    /**
     * Of the two incoming formats, only the JSON constructor reads mid. A message built from a
     * Bundle keeps mid null unless setMid is called.
     */
    private final static String GCM_EXTRA_MID = "mid";
    private final static String GCM_EXTRA_PRIORITY = "priority";
    private final static String GCM_EXTRA_VISIBILITY = "visibility";
    private final static String GCM_EXTRA_REDACT = "redact";
    private final static String GCM_EXTRA_CATEGORY = "category";
    private final static String GCM_EXTRA_INTERACTIVE_CATEGORY = "interactiveCategory";
    private final static String GCM_EXTRA_BRIDGE = "bridge";
    private final static String GCM_EXTRA_KEY = "key";
    private final static String GCM_EXTRA_NOTIFICATIONID = "notificationId";
    private final static String GCM_EXTRA_SOUND = "sound";
    private final static String GCM_EXTRA_STYLE = "style";
    private final static String GCM_EXTRA_ICONNAME = "icon";
    private final static String GCM_EXTRA_LIGHTS = "lights";
    private final static String GCM_MESSAGE_TYPE = "notificationType";


    public static final String LOG_TAG = "PushMessage";

    /**
     * Taken from the nid entry of the payload JSON. It stays null when the payload is missing, is
     * not valid JSON, or has no nid entry.
     */
    private String id = null;
    private String url = null;
    private String alert = null;
    private String sound = null;
    private String payload = null;
    private String mid = null;
    private String redact = null;
    private String category = null;
    private String interactiveCategory = null;
    private String key = null;

    /**
     * These defaults apply when the Bundle has no priority or visibility extra. The JSON
     * constructor never reads visibility, so a message built from JSON always keeps the public
     * default.
     */
    private int priority = 0;
    private int visibility = NotificationCompat.VISIBILITY_PUBLIC;
    private int notificationId;

    /**
     * An absent bridge extra keeps true. A present one goes through Boolean.parseBoolean, so any
     * text other than a case-insensitive "true" gives false.
     */
    private boolean bridge = true;

    /**
     * This default survives only in the JSON constructor when the key is missing. The Bundle
     * constructor assigns getString directly, so a Bundle without notificationType leaves this
     * null.
     */
    private String messageType = "Default";


    // HTML5 rendered Style message parameters.
    private String htmlTitle = null;
    /**
     * No constructor sets either html field, and neither is written to the Parcel or to JSON. Only
     * the setters give them values, and the values are lost across a Parcel round trip.
     */
    private String htmlContent = null;

    //GCM Style to be used to render the notification in the notification center.
    private String gcmStyle = null;
    private String iconName = null;
    private String lights = null;

    @Override
    public int describeContents() {
        // No file descriptors are written to the Parcel, so the contents flags are 0.
        return 0;
    }

    /**
     * Shared by every instance and created once when the class loads, so it is ready before any
     * constructor logs.
     */
    protected static Logger logger;

    /*
     * The Logger is initialized here.
     */
    static {
        logger = Logger.getInstance("com.ibm.mobilefirstplatform.clientsdk.android.push.internal");
    }

    @Override
    public String getAlert() {
        return alert;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSound() {
        return sound;
    }

    public String getPayload() {
        return payload;
    }

    public String getMid() {
        return mid;
    }

    public int getPriority() {
        return priority;
    }

    public int getVisibility() {
        return visibility;
    }

    public String getRedact() {
        return redact;
    }

    public String getCategory() { return category; }

    public String getInteractiveCategory() { return interactiveCategory; }

    public boolean getBridge() { return bridge;}

    public String getKey() { return key; }

    public int getNotificationId() { return notificationId; }

    public String getMessageType() { return messageType; }

    public String getHtmlTitle() {
        return htmlTitle;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public String getGcmStyle() { return gcmStyle;  }

    public String getIcon() { return iconName; }

    public String getLights() { return lights; }

    public void setMid(String mid) { this.mid = mid; }

    public void setId(String id) { this.id = id; }

    public void setHtmlTitle(String htmlTitle) {
        this.htmlTitle = htmlTitle;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public void setGcmStyle(String gcmStyle) {
        this.gcmStyle = gcmStyle;
    }

    public void setIcon(String iconName) {
        this.iconName = iconName;
    }

    public void setLights(String lights) { this.lights = lights; }

    public void setNotificationId(int notificationId) { this.notificationId = notificationId; }

    public void setMessageType(String notificationCategory) { this.messageType = notificationCategory; }

    /**
     * Writes only id, alert, sound, url, payload, mid, icon, lights, notificationId and
     * notificationType. A null field produces no key, because JSONObject.put with a null value
     * removes the mapping. A message rebuilt from this JSON by the JSON constructor therefore gets
     * defaults for priority, category, style and the other omitted fields.
     */
    public JSONObject toJson(){
        JSONObject json = new JSONObject();

        try {
            json.put(GCM_EXTRA_ID, id);
            json.put(GCM_EXTRA_ALERT, alert);
            json.put(GCM_EXTRA_SOUND, sound);
            json.put(GCM_EXTRA_URL, url);
            json.put(GCM_EXTRA_PAYLOAD, payload);
            json.put(GCM_EXTRA_MID, mid);
            json.put("icon", iconName);
            json.put("lights", lights);
            json.put("notificationId", notificationId);
            json.put("notificationType", messageType);

        } catch (JSONException e) {
            logger.error("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON.  " + e.toString());
        }

        return json;
    }

    @Override
    public String toString(){
        // Leaves out id, url, mid and the style fields. bridge prints as true or false through %s.
        return String.format("MFPPushMessage [alert=%s, sound=%s, priority=%d, visibility=%d, redact=%s, payload=%s, category=%s, interactiveCategory=%s, bridge=%s, key=%s, notificationId=%d, type=%s]",
                alert, sound, priority, visibility, redact, payload, category, interactiveCategory, bridge, key, notificationId, messageType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel format. The Parcel constructor reads the same fields in exactly
        // this sequence, so adding or moving a field means changing both methods.
        dest.writeString(id);
        dest.writeString(alert);
        dest.writeString(sound);
        dest.writeString(url);
        dest.writeString(payload);
        dest.writeString(mid);
        dest.writeInt(priority);
        dest.writeInt(visibility);
        dest.writeString(redact);
        dest.writeString(category);
        dest.writeString(interactiveCategory);
        // Written as the text "true" or "false" and turned back into a boolean by Boolean.valueOf
        // on read.
        dest.writeString(String.valueOf(bridge));
        dest.writeString(key);
        dest.writeInt(notificationId);
        dest.writeString(gcmStyle);
        dest.writeString(iconName);
        dest.writeString(lights);
        dest.writeString(messageType);
    }

    /**
     * Android calls this to rebuild instances from a Parcel; it delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MFPInternalPushMessageNew> CREATOR = new Parcelable.Creator<MFPInternalPushMessageNew>() {
        @Override
        public MFPInternalPushMessageNew createFromParcel(Parcel source) {
            return new MFPInternalPushMessageNew(source);
        }

        @Override
        public MFPInternalPushMessageNew[] newArray(int size) {
            return new MFPInternalPushMessageNew[size];
        }
    };
    /**
     * Missing string extras become null. Priority and visibility arrive as decimal strings, so a
     * priority of "2" becomes 2. A non-numeric value throws NumberFormatException out of this
     * constructor, because that exception is not caught here.
     */
    public MFPInternalPushMessageNew(Bundle bundle){

        alert = bundle.getString(GCM_EXTRA_ALERT);
        sound = bundle.getString(GCM_EXTRA_SOUND);
        url = bundle.getString(GCM_EXTRA_URL);
        payload = bundle.getString(GCM_EXTRA_PAYLOAD);
        gcmStyle = bundle.getString(GCM_EXTRA_STYLE);
        iconName = bundle.getString(GCM_EXTRA_ICONNAME);
        lights = bundle.getString(GCM_EXTRA_LIGHTS);
        messageType = bundle.getString(GCM_MESSAGE_TYPE);

        try {
            // For example, a payload of {"nid":"42","x":1} gives id "42". A payload without nid,
            // or one that is not valid JSON, leaves id null.
            id = new JSONObject(this.payload).getString(GCM_EXTRA_ID);
        } catch (JSONException | NullPointerException e) { // no payload: new JSONObject(null) throws NPE
            logger.warn("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get " + GCM_EXTRA_ID + ".  " + e.toString());
        }


        // One temporary is reused for each optional extra. A field is overwritten only when its
        // extra is present, so the defaults survive otherwise.
        String extra = bundle.getString(GCM_EXTRA_PRIORITY);
        if(extra != null){
            priority = Integer.parseInt(extra, 10);
        }

        extra = bundle.getString(GCM_EXTRA_VISIBILITY);
        if(extra != null){
            visibility = Integer.parseInt(extra, 10);
        }

        redact = bundle.getString(GCM_EXTRA_REDACT);
        category = bundle.getString(GCM_EXTRA_CATEGORY);
        interactiveCategory = bundle.getString(GCM_EXTRA_INTERACTIVE_CATEGORY);

        extra = bundle.getString(GCM_EXTRA_BRIDGE);
        if(extra != null){
            bridge = Boolean.parseBoolean(extra);
        }
        key = bundle.getString(GCM_EXTRA_KEY);
        // Unlike the other extras, this one is read with getInt, so it must be stored as an int.
        // Bundle.getInt returns 0 when the key is absent or holds another type.
        notificationId = bundle.getInt(GCM_EXTRA_NOTIFICATIONID);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. htmlTitle and htmlContent are
     * not in the stream and stay null.
     */
    private MFPInternalPushMessageNew(Parcel in){
        id = in.readString();
        alert = in.readString();
        sound = in.readString();
        url = in.readString();
        payload = in.readString();
        mid = in.readString();
        priority = in.readInt();
        visibility = in.readInt();
        redact = in.readString();
        category = in.readString();
        interactiveCategory = in.readString();
        bridge = Boolean.valueOf(in.readString());
        key = in.readString();
        notificationId = in.readInt();
        gcmStyle = in.readString();
        iconName = in.readString();
        lights = in.readString();
        messageType = in.readString();
    }

    /**
     * Each key is read in its own try block, so a missing or mistyped key is only logged and the
     * remaining keys are still read. The field for a failed key keeps its default. This
     * constructor never reads visibility, redact, bridge or key.
     */
    public MFPInternalPushMessageNew(JSONObject jsonObject) {

        try {
            alert = jsonObject.getString(GCM_EXTRA_ALERT);
        } catch (JSONException e) {
            logger.warn("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get " + GCM_EXTRA_ALERT + ".  " + e.toString());

        }

        try {
            url = jsonObject.getString(GCM_EXTRA_URL);
        } catch (JSONException e) {
            logger.warn("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get " + GCM_EXTRA_URL + " .  " + e.toString());
        }

        try {
            // This must run before the id lookup below, because that lookup parses this field.
            payload = jsonObject.getString(GCM_EXTRA_PAYLOAD);
        } catch (JSONException e) {
            logger.warn("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get " + GCM_EXTRA_PAYLOAD + "  " + e.toString());
        }

        try {
            id = new JSONObject(this.payload).getString(GCM_EXTRA_ID);
        } catch (JSONException | NullPointerException e) { // no payload: new JSONObject(null) throws NPE
            logger.warn("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get " + GCM_EXTRA_ID + ".  " + e.toString());
        }

        try {
            mid = jsonObject.getString(GCM_EXTRA_MID);
        } catch (JSONException e) {
            logger.warn("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get " + GCM_EXTRA_MID + ".  " + e.toString());
        }
        try {
            category = jsonObject.getString(GCM_EXTRA_CATEGORY);
        } catch (JSONException e) {
            logger.error("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get " + GCM_EXTRA_CATEGORY + ".  " + e.toString());
        }

        try {
            interactiveCategory = jsonObject.getString(GCM_EXTRA_INTERACTIVE_CATEGORY);
        } catch (JSONException e) {
            logger.error("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get interactive category.  " + e.toString());
        }

        try {
            // getInt throws JSONException when the key is absent or its value cannot be converted
            // to an int; priority then stays 0. notificationId below follows the same rule.
            priority = jsonObject.getInt(GCM_EXTRA_PRIORITY);
        } catch(JSONException e){
            logger.error("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get " + GCM_EXTRA_PRIORITY + ".  " + e.toString());
        }

        try {
            gcmStyle = jsonObject.getString(GCM_EXTRA_STYLE);
        } catch (JSONException e) {
            logger.error("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get " + GCM_EXTRA_STYLE + ".  " + e.toString());
        }

        try {
            iconName = jsonObject.getString(GCM_EXTRA_ICONNAME);
        } catch (JSONException e) {
            logger.error("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get iconName.  " + e.toString());
        }

        try {
            lights = jsonObject.getString(GCM_EXTRA_LIGHTS);
        } catch (JSONException e) {
            logger.error("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get " + GCM_EXTRA_LIGHTS + ". " + e.toString());
        }

        try {
            notificationId = jsonObject.getInt(GCM_EXTRA_NOTIFICATIONID);
        } catch (JSONException e) {
            logger.error("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get " + GCM_EXTRA_NOTIFICATIONID + ".  " + e.toString());
        }

        try {
            // A missing key keeps the "Default" message type.
            messageType = jsonObject.getString(GCM_MESSAGE_TYPE);
        } catch (JSONException e) {
            logger.error("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get " + GCM_EXTRA_LIGHTS + ". " + e.toString());
        }

        try {
            sound = jsonObject.getString(GCM_EXTRA_SOUND);
        } catch (JSONException e) {
            logger.error("MFPInternalPushMessage: MFPInternalPushMessage() - Exception while parsing JSON, get " + GCM_EXTRA_LIGHTS + ". " + e.toString());
        }

    }

}
