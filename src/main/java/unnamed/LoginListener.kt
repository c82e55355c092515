/*
 * Wraps a login callback and passes errors straight through. A success is accepted only if the
 * base URL is unchanged and either stored tokens exist or a non-empty login came back.
 */
package unnamed

class LoginListener(
    private val baseUrl: String,
    private val callback: Callback<String>
) : Callback<String> {

    override fun onStatusChanged(status: String?) {}

    override fun onSuccess(login: String?) {
        // The base URL may have been changed while the login request was running
        if (LivenessSdk.config.baseUrl != baseUrl) {
            callback.onError(SdkException("baseURL has been changed during login"))
        } else {
            val isAuthorized = LivenessSdk.isAuthorized()
            if (isAuthorized || login.isNullOrEmpty().not()) {
                callback.onSuccess(login)
                // A successful login forces a fresh A/B config fetch after the caller has been
                // notified.
                AbTestingConfigManager.fetchConfigs(true)
            } else {
                callback.onError(SdkException("Internal auth error"))
            }
        }
    }

    override fun onError(error: SdkException) {
        callback.onError(error)
    }
}
