package unnamed;

/**
 * A segment of a marker JpegMarker does not know, written back with its own marker value.
 */
public class JpegRawSegment extends JpegSegment {
	private final short rawMarker;

	public JpegRawSegment(short rawMarker, int length, byte[] data) {
		super(JpegMarker.UNKNOWN, length, data);
		this.rawMarker = rawMarker;
	}

	@Override
	protected int markerValue() {
		return rawMarker & 0xFFFF;
	}
}
