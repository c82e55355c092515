package com.garvinor.smartservices.models;

import com.garvinor.smartservices.util.Utils;

/**
 * One notification of the user; the title follows Utils.SELETED_LANGUAGE.
 */
public class NotificationModel {

    private String textEnglish;
    private String textArabic;
    private String notificationDate;
    private String id;
    private String status;

    public NotificationModel(String textEnglish, String textArabic, String notificationDate, String id, String status) {
        this.textEnglish = textEnglish;
        this.textArabic = textArabic;
        this.notificationDate = notificationDate;
        this.id = id;
        this.status = status;
    }

    public String getNotificationTitle() {
        if (Utils.SELETED_LANGUAGE.equals("ar")) {
            return textArabic;
        }
        return textEnglish;
    }

    /**
     * The date as the server sends it, e.g. 2017-08-08T10:39:40+04:00.
     */
    public String getNotificationTime() {
        return notificationDate;
    }
}
