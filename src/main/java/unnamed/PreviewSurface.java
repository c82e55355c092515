package unnamed;

/**
 * Contains some necessary methods for deal with preview surface.
 *
 */
public interface PreviewSurface {
    /**
     * Returns the preview use case.
     *
     * @return the preview use case.
     */
    Preview getPreview();

    /**
     * Sets some required scale type for preview view.
     *
     * @param mode the scale mode for preview.
     */
    void setScaleType(ScaleMode mode);

    /**
     * Sets the preview requested resolution.
     *
     * @param size the preview requested resolution.
     */
    void setPreviewResolution(CameraSize size);
}
