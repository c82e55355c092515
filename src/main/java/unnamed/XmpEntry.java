package unnamed;

/**
 * An entry of an XMP packet, as XmpWriter iterates them.
 */
public class XmpEntry {
}
