package unnamed;

/**
 * The listener for errors.
 *
 */
public interface ErrorListener {
    /**
     * The callback to be invoked when the error occurred.
     *
     * @param error the error that occurred.
     */
    void onError(Throwable error);
}
