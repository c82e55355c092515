package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import com.fenvabex.mfl.face.util.HardwareCheck;

/**
 * A JPEG header segment: marker, length (0 for markers without one) and the bytes after the length.
 */
public class JpegSegment {
	public final JpegMarker marker;
	public final int length;
	public final byte[] data;

	public JpegSegment(JpegMarker marker, int length, byte[] data) {
		this.marker = marker;
		this.length = length;
		this.data = data;
	}

	protected int markerValue() {
		return marker.value;
	}

	public void writeTo(OutputStream os) throws IOException {
		HardwareCheck.writeShort(os, markerValue());
		if (length > 0) {
			HardwareCheck.writeShort(os, length);
			os.write(data);
		}
	}
}
