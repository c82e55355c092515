// Stand-in for Huawei Push Kit's RemoteMessage (com.huawei.hms.push), which no registry serves.
package com.huawei.hms.push;

/** A push message: its data text and, when it is to be shown, its notification part. */
public class RemoteMessage {
    private final String data;
    private final Notification notification;

    public RemoteMessage(String data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The part of a message to show to the user. */
    public static class Notification {
        private final String title;
        private final String body;
        private final String channelId;
        private final String ticker;
        private final Integer importance;

        public Notification(String title, String body, String channelId, String ticker, Integer importance) {
            this.title = title;
            this.body = body;
            this.channelId = channelId;
            this.ticker = ticker;
            this.importance = importance;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getTicker() {
            return ticker;
        }

        public Integer getImportance() {
            return importance;
        }
    }
}
