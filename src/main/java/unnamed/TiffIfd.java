package unnamed;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A TIFF image file directory: entries in ascending tag order, where it was written and where it
 * ends (the last four bytes hold the next directory's offset).
 */
public class TiffIfd {
	public final Map<Short, TiffEntry> entries = new TreeMap<>((a, b) -> Integer.compare(a & 0xFFFF, b & 0xFFFF));
	public int offset;
	public int endOffset;

	public int write(BufferedOutput output, int writeLocation) throws IOException {
		writeLocation += writeLocation & 1;
		offset = writeLocation;
		output.seek(writeLocation);
		output.writeShort(entries.size());
		for (TiffEntry entry : entries.values()) {
			output.writeShort(entry.tag);
			output.writeShort(entry.type);
			output.writeInt(entry.count);
			if (entry.data.length > 4) {
				output.writeInt(entry.valueOffset);
			} else {
				byte[] value = new byte[4];
				System.arraycopy(entry.data, 0, value, 0, entry.data.length);
				output.write(value);
			}
		}
		output.writeInt(0);
		endOffset = writeLocation + 2 + 12 * entries.size() + 4;
		return endOffset;
	}
}
