package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A TIFF directory entry with its value bytes, kept in the file's byte order.
 */
public class TiffEntry {
	private static final int[] TYPE_SIZES = {1, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

	public final short tag;
	public final short type;
	public final int count;
	public final byte[] data;
	/** Where the value was written, when it does not fit in the entry. */
	public int valueOffset;

	public TiffEntry(short tag, short type, int count, byte[] data) {
		this.tag = tag;
		this.type = type;
		this.count = count;
		this.data = data;
	}

	/** An undefined-bytes entry, as the XMP packet is stored (tag 700). */
	public TiffEntry(short tag, byte[] bytes) {
		this(tag, (short) 7, bytes.length, bytes);
	}

	public static int typeSize(short type) {
		return type > 0 && type < TYPE_SIZES.length ? TYPE_SIZES[type] : 1;
	}

	/** The index-th value of a SHORT or LONG entry. */
	public long getValue(int index, ByteOrder order) {
		ByteBuffer buffer = ByteBuffer.wrap(data).order(order);
		return type == 3 ? buffer.getShort(index * 2) & 0xFFFF : buffer.getInt(index * 4) & 0xFFFFFFFFL;
	}

	public void setValue(int index, int value, ByteOrder order) {
		ByteBuffer buffer = ByteBuffer.wrap(data).order(order);
		if (type == 3) {
			buffer.putShort(index * 2, (short) value);
		} else {
			buffer.putInt(index * 4, value);
		}
	}
}
