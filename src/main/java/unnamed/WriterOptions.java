package unnamed;

/**
 * Options an XmpWriter is created with; insertXmp needs none.
 */
public class WriterOptions {
}
