package unnamed;

/**
 * Image formats XmpWriter tells apart; it switches on the ordinal, so the order stays.
 */
public enum ImageFormat {
	GIF,
	PNG,
	JPG,
	JPG2000,
	BMP,
	PCX,
	TIFF,
	TGA,
	UNKNOWN
}
