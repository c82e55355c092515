package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Random access to a TIFF stream, which it first copies to a cache file.
 */
public class TiffReader {
	public ByteOrder byteOrder = BigEndianByteOrder.INSTANCE;
	public File cacheFile;
	public RandomAccessFile cacheStream;
	public byte[] buffer;
	public boolean closed = false;

	public TiffReader(InputStream is, int bufferSize) throws IOException {
		buffer = new byte[bufferSize];
		cacheFile = File.createTempFile("tiff", ".cache");
		try {
			try (FileOutputStream out = new FileOutputStream(cacheFile)) {
				int read;
				while ((read = is.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			}
			cacheStream = new RandomAccessFile(cacheFile, "r");
		} catch (IOException | RuntimeException e) {
			cacheFile.delete();
			throw e;
		}
	}

	public void seek(long position) throws IOException {
		cacheStream.seek(position);
	}

	public void readFully(byte[] bytes) throws IOException {
		cacheStream.readFully(bytes);
	}

	public short readShort() throws IOException {
		byte[] bytes = new byte[2];
		readFully(bytes);
		return ByteBuffer.wrap(bytes).order(byteOrder).getShort();
	}

	public int readInt() throws IOException {
		byte[] bytes = new byte[4];
		readFully(bytes);
		return ByteBuffer.wrap(bytes).order(byteOrder).getInt();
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
