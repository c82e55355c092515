/*
 * Clears the applied A/B testing configs whenever invoked, ignoring the flag.
 */
package unnamed

internal object ResetCallback : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        AbTestingConfigManager.applyAbTestingConfigs(null)
    }
}
