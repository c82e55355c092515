/*
 * Gson-mapped holder for the notifications list; it stays null when the "notifications" key is
 * absent.
 */
package com.garvinor.hoawear.data

import com.google.gson.annotations.SerializedName

data class NotificationData(
    @SerializedName("notifications") val notifications: List<ApiNotification>?
)
