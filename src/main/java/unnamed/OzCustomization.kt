/*
 * Bundles five customization settings, each defaulting to a new no-argument instance, so callers
 * can override any one by named argument or copy.
 */
package unnamed

data class OzCustomization(
    val cancelButtonCustomization: CancelButtonCustomization = CancelButtonCustomization(),
    val centerHintCustomization: CenterHintCustomization = CenterHintCustomization(),
    val dialogCustomization: DialogCustomization = DialogCustomization(),
    val frameCustomization: FrameCustomization = FrameCustomization(),
    val versionTextCustomization: VersionTextCustomization = VersionTextCustomization(),
)
