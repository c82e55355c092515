package unnamed;

/**
 * A callback interface to handle completion results.
 *
 * @param <ResultType> the completion result type.
 *
 */
public interface CompletionCallback<ResultType> {
    /**
     * The callback invoked when the completion is done.
     *
     * @param result the completion result.
     */
    void whenDone(ResultType result);
}
