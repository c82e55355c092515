package unnamed;

/**
 * A chunk of a type XmpWriter does not handle, written back under its own type.
 */
public class PngUnknownChunk extends PngChunk {
	private final int chunkType;

	public PngUnknownChunk(int size, int chunkType, byte[] payload, long crc) {
		super(PngChunkType.UNKNOWN, size, payload, crc);
		this.chunkType = chunkType;
	}

	@Override
	protected int typeValue() {
		return chunkType;
	}
}
