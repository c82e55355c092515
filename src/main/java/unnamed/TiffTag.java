package unnamed;

/**
 * The TIFF tags whose values point at image data, which moves when a TIFF is rewritten.
 */
public enum TiffTag {
	STRIP_OFFSETS(273),
	STRIP_BYTE_COUNTS(279),
	TILE_OFFSETS(324),
	TILE_BYTE_COUNTS(325);

	public final short value;

	TiffTag(int value) {
		this.value = (short) value;
	}
}
