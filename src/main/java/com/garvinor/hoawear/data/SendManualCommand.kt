/*
 * Triggers a command by name. NOTIFICATION, SOS, FINE and LOGIN are serialized as a WatchRequest
 * and fed to handleWatchRequest as if the watch had sent them. LOGOUT and any unknown name go
 * straight to sendResponseToWatch.
 */
package com.garvinor.hoawear.data

import com.google.gson.Gson
import com.garvinor.hoawear.CommandResponse
import com.garvinor.hoawear.WatchRequest
import com.garvinor.hoawear.WearEngineProtocolManager

fun sendManualWearEngineCommand(
    service: WearEngineProtocolManager,
    command: String){

        val gson = Gson()
        // Matching is exact and case-sensitive, so "login" falls to the error branch.
        when (command) {
            "NOTIFICATION" -> {
                val request = WatchRequest("NOTIFICATION")
                val jsonString = gson.toJson(request)
                service.handleWatchRequest(jsonString)
            }
            "SOS" -> {
                // No payload: the manager's default request (blank fields), which the stored
                // profile fills in.
                val request = WatchRequest("SOS")
                val jsonString = gson.toJson(request)
                service.handleWatchRequest(jsonString)
            }
            "FINE" -> {
                val request = WatchRequest("FINE")
                val jsonString = gson.toJson(request)
                service.handleWatchRequest(jsonString)
            }
            "LOGIN" -> {
                val request = WatchRequest("LOGIN")
                val jsonString = gson.toJson(request)
                service.handleWatchRequest(jsonString)
            }
            "LOGOUT" -> {
                // LOGOUT skips request handling: a fixed CommandResponse is sent directly to the
                // watch.
                val response = CommandResponse("LOGOUT", 200, "en", true, null)
                val jsonString = Gson().toJson(response)
                service.sendResponseToWatch(jsonString)
            }
            else -> {
                // The unmatched command name is echoed back in the error response.
                val json = service.createErrorResponse(command, "Unknown command")
                service.sendResponseToWatch(json)
            }
        }
}
