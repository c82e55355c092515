package unnamed;

/**
 * JPEG markers. XmpWriter switches on the ordinal: APP1 is 34, APP14 33, and the markers without
 * a length field (TEM, RSTn, SOI, EOI) are 0, 9, 49 and 50, so the order stays.
 */
public enum JpegMarker {
	TEM(0xFF01),
	SOF0(0xFFC0), SOF1(0xFFC1), SOF2(0xFFC2), SOF3(0xFFC3), DHT(0xFFC4), SOF5(0xFFC5), SOF6(0xFFC6), SOF7(0xFFC7),
	RST(0xFFD0, 0xFFD7),
	JPG(0xFFC8), SOF9(0xFFC9), SOF10(0xFFCA), SOF11(0xFFCB), DAC(0xFFCC), SOF13(0xFFCD), SOF14(0xFFCE), SOF15(0xFFCF),
	DQT(0xFFDB), DNL(0xFFDC), DRI(0xFFDD), DHP(0xFFDE), EXP(0xFFDF),
	APP0(0xFFE0), APP2(0xFFE2), APP3(0xFFE3), APP4(0xFFE4), APP5(0xFFE5), APP6(0xFFE6), APP7(0xFFE7), APP8(0xFFE8),
	APP9(0xFFE9), APP10(0xFFEA), APP14(0xFFEE), APP1(0xFFE1), APP11(0xFFEB), APP12(0xFFEC), APP13(0xFFED), APP15(0xFFEF),
	COM(0xFFFE), SOS(0xFFDA),
	JPG0(0xFFF0), JPG1(0xFFF1), JPG2(0xFFF2), JPG3(0xFFF3), JPG4(0xFFF4), JPG5(0xFFF5), JPG6(0xFFF6), JPG7(0xFFF7),
	SOI(0xFFD8), EOI(0xFFD9),
	JPG8(0xFFF8), JPG9(0xFFF9), JPG10(0xFFFA), JPG11(0xFFFB), JPG12(0xFFFC), JPG13(0xFFFD),
	UNKNOWN(0);

	public final int value;
	private final int last;

	JpegMarker(int value) {
		this(value, value);
	}

	JpegMarker(int value, int last) {
		this.value = value;
		this.last = last;
	}

	public static JpegMarker fromValue(short marker) {
		int value = marker & 0xFFFF;
		for (JpegMarker jpegMarker : values()) {
			if (value >= jpegMarker.value && value <= jpegMarker.last) {
				return jpegMarker;
			}
		}
		return UNKNOWN;
	}
}
