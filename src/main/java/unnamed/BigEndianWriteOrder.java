package unnamed;

import java.nio.ByteOrder;

/**
 * The byte order in which a TIFF file writes its numbers.
 */
public final class BigEndianWriteOrder {
	public static final ByteOrder INSTANCE = ByteOrder.BIG_ENDIAN;

	private BigEndianWriteOrder() {
	}
}
