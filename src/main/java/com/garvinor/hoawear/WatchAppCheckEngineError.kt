/*
 * Reports a watch-app check failure; unlike WatchAppCheckError, the code is taken from e directly:
 * a WearEngineException's errorCode, otherwise 1.
 */
package com.garvinor.hoawear

import com.huawei.wearengine.WearEngineException

internal class WatchAppCheckEngineError(private val onError: (String, Int) -> Unit, private val helper: WearEngineHelper, private val e: Exception) : Function0<Unit> {
    override fun invoke() {
        onError(
            helper.getErrorMessage(e, "Error checking watch app status"),
            if (e is WearEngineException) e.errorCode else 1
        )
    }
}
