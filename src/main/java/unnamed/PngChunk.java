package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * A PNG chunk. Chunks sort IHDR first and IEND last, the others keeping their order.
 */
public class PngChunk implements Comparable<PngChunk> {
	public final PngChunkType type;
	public final int size;
	public final byte[] payload;
	public final long crc;

	public PngChunk(PngChunkType type, int size, byte[] payload, long crc) {
		this.type = type;
		this.size = size;
		this.payload = payload;
		this.crc = crc;
	}

	protected int typeValue() {
		return type.value;
	}

	public static long calculateCrc(int type, byte[] payload) {
		CRC32 crc32 = new CRC32();
		crc32.update(ByteBuffer.allocate(4).putInt(type).array());
		crc32.update(payload);
		return crc32.getValue();
	}

	public void writeTo(OutputStream os) throws IOException {
		os.write(ByteBuffer.allocate(8).putInt(size).putInt(typeValue()).array());
		os.write(payload, 0, size);
		os.write(ByteBuffer.allocate(4).putInt((int) crc).array());
	}

	private int rank() {
		return type == PngChunkType.IHDR ? 0 : type == PngChunkType.IEND ? 2 : 1;
	}

	@Override
	public int compareTo(PngChunk other) {
		return Integer.compare(rank(), other.rank());
	}
}
