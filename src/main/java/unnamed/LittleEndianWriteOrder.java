package unnamed;

import java.nio.ByteOrder;

/**
 * The byte order in which a TIFF file writes its numbers.
 */
public final class LittleEndianWriteOrder {
	public static final ByteOrder INSTANCE = ByteOrder.LITTLE_ENDIAN;

	private LittleEndianWriteOrder() {
	}
}
