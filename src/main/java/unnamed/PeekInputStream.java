package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream whose first bytes can be looked at (fillBuffer, buffer) before they are read.
 */
public class PeekInputStream extends InputStream {
	public byte[] buffer;
	public boolean closed = false;
	private final InputStream in;
	private int position;
	private int filled;

	public PeekInputStream(InputStream in, int peekLength) {
		this.in = in;
		this.buffer = new byte[peekLength];
	}

	public void fillBuffer() throws IOException {
		while (filled < buffer.length) {
			int read = in.read(buffer, filled, buffer.length - filled);
			if (read < 0) {
				break;
			}
			filled += read;
		}
	}

	@Override
	public int read() throws IOException {
		if (buffer != null && position < filled) {
			return buffer[position++] & 0xFF;
		}
		return in.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		if (buffer != null && position < filled) {
			int n = Math.min(len, filled - position);
			System.arraycopy(buffer, position, b, off, n);
			position += n;
			return n;
		}
		return in.read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		buffer = null;
		closed = true;
		in.close();
	}
}
