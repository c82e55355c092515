package unnamed;

import java.nio.ByteOrder;

/**
 * The byte order in which a TIFF file reads its numbers.
 */
public final class LittleEndianByteOrder {
	public static final ByteOrder INSTANCE = ByteOrder.LITTLE_ENDIAN;

	private LittleEndianByteOrder() {
	}
}
