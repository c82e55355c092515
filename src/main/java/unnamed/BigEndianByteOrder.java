package unnamed;

import java.nio.ByteOrder;

/**
 * The byte order in which a TIFF file reads its numbers.
 */
public final class BigEndianByteOrder {
	public static final ByteOrder INSTANCE = ByteOrder.BIG_ENDIAN;

	private BigEndianByteOrder() {
	}
}
