package com.garvinor.hoawear

internal class WearEngineHelperDispatchMessageToWatch21OnSendResult2(private val onError: (String, Int) -> Unit, private val helper: WearEngineHelper, private val code: Int) : Function0<Unit> {
    override fun invoke() {
        // Reports the engine result code unchanged, with its description in the message.
        onError("Failed to send message: ${helper.getErrorDescription(code)}", code)
    }
}
