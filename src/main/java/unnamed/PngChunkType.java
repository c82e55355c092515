package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The PNG chunk types XmpWriter handles by name; any other chunk is kept as it is (UNKNOWN).
 */
public enum PngChunkType {
	IHDR(0x49484452),
	ITXT(0x69545874),
	TEXT(0x74455874),
	IEND(0x49454E44),
	UNKNOWN(0);

	public static final Map<Integer, PngChunkType> byValue = new HashMap<>();

	static {
		for (PngChunkType type : values()) {
			if (type != UNKNOWN) {
				byValue.put(type.value, type);
			}
		}
	}

	public final int value;

	PngChunkType(int value) {
		this.value = value;
	}
}
