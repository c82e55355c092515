package unnamed;

/**
 * The library's result callback. Written in Java so that Kotlin implementors may declare the
 * parameters nullable or not.
 */
public interface Callback<T> {
    /**
     * Optional progress text; the default ignores it.
     */
    default void onStatusChanged(String status) {
    }

    void onSuccess(T result);

    void onError(SdkException error);
}
