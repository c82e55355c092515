/*
 * Queries whether the configured watch package is installed on the helper's connected device,
 * passing the answer to onResult, or a failure's text with code 203 to onError.
 */
package com.garvinor.hoawear

internal class WatchAppInstalledQuery(private val helper: WearEngineHelper, private val onResult: (Boolean) -> Unit, private val onError: (String, Int) -> Unit) : Function0<Unit> {
    override fun invoke() {
        helper.p2pClient.isAppInstalled(helper.connectedDevice.get(), helper.config.watchPackageName)
            .addOnSuccessListener { isInstalled -> onResult(isInstalled) }
            .addOnFailureListener { error -> onError("$error", 203) }
    }
}
