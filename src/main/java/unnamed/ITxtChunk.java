package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * An iTXt chunk read for its keyword, the Latin-1 text before the first zero byte.
 */
public class ITxtChunk {
	public final String keyword;

	public ITxtChunk(PngChunk chunk) {
		int end = 0;
		while (end < chunk.payload.length && chunk.payload[end] != 0) {
			end++;
		}
		keyword = new String(chunk.payload, 0, end, StandardCharsets.ISO_8859_1);
	}
}
