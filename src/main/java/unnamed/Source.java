/*
 * Closeable byte source that reads into a Buffer2 and exposes a Timeout.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    @Override
    void close() throws IOException;

    long read(Buffer2 buffer2, long l) throws IOException;

    Timeout timeout();
}
