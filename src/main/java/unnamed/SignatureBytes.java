package unnamed;

/**
 * The first bytes by which XmpWriter recognises an image format.
 */
public final class SignatureBytes {
	public static final byte[] TIFF_LITTLE_ENDIAN = {0x49, 0x49, 0x2A, 0x00};
	public static final byte[] TIFF_BIG_ENDIAN = {0x4D, 0x4D, 0x00, 0x2A};
	public static final byte[] PNG = {(byte) 0x89, 0x50, 0x4E, 0x47};
	public static final byte[] GIF = {0x47, 0x49, 0x46, 0x38};
	public static final byte[] JPG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};
	public static final byte[] BMP = {0x42, 0x4D};
	public static final byte[] PCX = {0x0A};
	public static final byte[] JPG2000 = {0x00, 0x00, 0x00, 0x0C};

	private SignatureBytes() {
	}
}
