package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Output written at any position into a cache file, then passed on in order to the stream with
 * flushBytes.
 */
public class BufferedOutput {
	public ByteOrder byteOrder = BigEndianWriteOrder.INSTANCE;
	public File cacheFile;
	public RandomAccessFile cacheStream;
	public byte[] buffer = new byte[8192];
	public boolean closed = false;
	/** The end of what has been written. */
	public long length;
	/** How much has been passed on to the stream. */
	public long flushedLength;
	private final OutputStream os;

	public BufferedOutput(OutputStream os) throws IOException {
		this.os = os;
		cacheFile = File.createTempFile("tiff", ".out");
		cacheStream = new RandomAccessFile(cacheFile, "rw");
	}

	public void seek(long position) throws IOException {
		cacheStream.seek(position);
	}

	public void write(byte[] bytes) throws IOException {
		cacheStream.write(bytes);
		length = Math.max(length, cacheStream.getFilePointer());
	}

	public void writeShort(int value) throws IOException {
		write(ByteBuffer.allocate(2).order(byteOrder).putShort((short) value).array());
	}

	public void writeInt(int value) throws IOException {
		write(ByteBuffer.allocate(4).order(byteOrder).putInt(value).array());
	}

	/** Passes count bytes from the current position on to the stream. */
	public void flushBytes(long count) throws IOException {
		while (count > 0) {
			int read = cacheStream.read(buffer, 0, (int) Math.min(buffer.length, count));
			if (read < 0) {
				break;
			}
			os.write(buffer, 0, read);
			count -= read;
			flushedLength += read;
		}
	}

	public void close() throws IOException {
		if (!closed) {
			cacheStream.close();
			cacheFile.delete();
			buffer = null;
			closed = true;
		}
	}
}
