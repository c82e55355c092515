package unnamed;

public interface Cancelable2 {
    /**
     * Declares no checked exceptions, so implementations can fail only with unchecked ones.
     */
    void cancel();
}
