/*
 * Turns a camera configuration into concrete camera settings by running each configured selector
 * over the matching list of supported values from the capabilities. Most settings must resolve to
 * a supported value, or an exception is thrown. The output resolution is resolved first because
 * the preview resolution selector is built from it. Thumb size is optional: with no selector it
 * stays null.
 */
package unnamed

object CaptureConfigResolver {
    fun createSettings(
        capabilities: Capabilities,
        cameraConfiguration: CameraConfiguration,
    ): CameraSettings {
        val resolutionCandidates = capabilities.outputResolutions
        // Resolved before the preview resolution because its width becomes the limit for preview
        // candidates in selectCandidates.
        val maxResolution = resolveDiscrete(cameraConfiguration.outputResolution, resolutionCandidates)
        val resolutionSelector = selectCandidates(maxResolution, cameraConfiguration.previewResolution)

        return CameraSettings(
            scalingMode = resolveDiscrete(cameraConfiguration.scalingMode, capabilities.scalingModes),
            focusMode = resolveDiscrete(cameraConfiguration.focusMode, capabilities.focusModes),
            previewQuality = resolveJpegQuality(cameraConfiguration.previewQuality, capabilities.previewQualityRange),
            outputQuality = resolveJpegQuality(cameraConfiguration.outputQuality, capabilities.outputQualityRange),
            cameraPreset = resolveDiscrete(cameraConfiguration.cameraPreset, capabilities.cameraPresets),
            antiBandingMode = resolveDiscrete(cameraConfiguration.antiBandingMode, capabilities.antiBandingModes),
            thumbSize = resolveOptional(cameraConfiguration.thumbSize, capabilities.thumbSizes),
            outputResolution = maxResolution,
            previewResolution = resolveDiscrete(resolutionSelector, capabilities.previewResolutions),
        )
    }

    fun selectCandidates(
        maxResolution: CameraSize,
        selector: (Iterable<CameraSize>) -> CameraSize?,
    ): (Iterable<CameraSize>) -> CameraSize? = groupByArea(maxResolution.area, selector)
        .filter { it.width <= maxResolution.width }
        .let { firstAvailable(it, selector) }

    fun resolveJpegQuality(
        selector: (IntRange) -> Int?,
        candidates: IntRange,
    ): Int {
        // Two failure cases: a null choice throws NoValueSelectedException, and a value outside
        // the range throws UnsupportedValueException. With range 50..100, a choice of 40 is
        // rejected and 90 is returned.
        val value = selector(candidates)
            ?: throw NoValueSelectedException("Jpeg quality", candidates)
        if (value !in candidates) throw UnsupportedValueException(value, Int::class.javaObjectType, candidates)
        return value
    }

    // Picks a value with the selector and checks that it is one of the supported candidates.
    private inline fun <reified T : Any> resolveDiscrete(
        selector: (Collection<T>) -> T?,
        candidates: Set<T>,
    ): T {
        val value = selector(candidates)
            ?: throw NoValueSelectedException(T::class.java, candidates)
        if (!candidates.contains(value)) throw UnsupportedValueException(value, T::class.java, candidates)
        return value
    }

    fun <T : Any> resolveOptional(
        selector: ((Collection<T>) -> T?)?,
        candidates: Set<T>,
    ): T? {
        // The chosen value is returned as it is, without the membership check the other resolvers
        // make.
        return selector?.invoke(candidates)
    }
}
