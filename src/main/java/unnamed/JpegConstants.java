package unnamed;

public final class JpegConstants {
	public static final int SOI_MARKER = 0xFFD8;

	private JpegConstants() {
	}
}
