// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Writes the photo to a file. */
public class SaveToFileTransformer implements Function1<ImageInput, Unit> {
    private final File file;
    private final PhotoFileWriter writer;

    public SaveToFileTransformer(File file, PhotoFileWriter writer) {
        this.file = file;
        this.writer = writer;
    }

    @Override
    public Unit invoke(ImageInput input) {
        writer.write(input, file);
        return Unit.INSTANCE;
    }
}
