package com.fenvabex.mfl.face.util;

import android.hardware.Camera;

import org.w3c.dom.Document;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import unnamed.BufferedOutput;
import unnamed.TiffEntry;
import unnamed.TiffIfd;
import unnamed.TiffReader;
import unnamed.TiffTag;

/**
 * Device checks (a front camera), and the big-endian stream and TIFF helpers that XmpWriter uses
 * to tag the best face image.
 */
public final class HardwareCheck {

    private HardwareCheck() {
    }

    public static boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the liveness capture can run here at all: it needs the front camera.
     */
    public static boolean isSupported() {
        return hasFrontCamera();
    }

    public static byte[] serializeDocument(Document document) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(document), new StreamResult(out));
        } catch (Exception e) {
            throw new IOException("Cannot serialize XMP document", e);
        }
        return out.toByteArray();
    }

    public static String documentToString(Document document, String encoding) throws IOException {
        return new String(serializeDocument(document), encoding);
    }

    public static void readFully(InputStream is, byte[] bytes, int off, int len) throws IOException {
        while (len > 0) {
            int read = is.read(bytes, off, len);
            if (read < 0) {
                throw new EOFException();
            }
            off += read;
            len -= read;
        }
    }

    public static int readInt(InputStream is) throws IOException {
        byte[] b = new byte[4];
        readFully(is, b, 0, 4);
        return ByteBuffer.wrap(b).getInt();
    }

    public static long readUnsignedInt(InputStream is) throws IOException {
        return readInt(is) & 0xFFFFFFFFL;
    }

    public static short readShort(InputStream is) throws IOException {
        byte[] b = new byte[2];
        readFully(is, b, 0, 2);
        return ByteBuffer.wrap(b).getShort();
    }

    public static int readUnsignedShort(InputStream is) throws IOException {
        return readShort(is) & 0xFFFF;
    }

    public static void writeShort(OutputStream os, int value) throws IOException {
        os.write((value >> 8) & 0xFF);
        os.write(value & 0xFF);
    }

    /**
     * Reads the IFD at offset into ifds and returns the offset of the next one (0 at the end).
     */
    public static int readIfd(Object parent, Object tagFactory, Class<TiffTag> tagClass, TiffReader reader,
                              List<TiffIfd> ifds, int offset) throws IOException {
        reader.seek(offset);
        int count = reader.readShort() & 0xFFFF;
        TiffIfd ifd = new TiffIfd();
        for (int i = 0; i < count; i++) {
            reader.seek(offset + 2 + 12L * i);
            short tag = reader.readShort();
            short type = reader.readShort();
            int valueCount = reader.readInt();
            byte[] data = new byte[valueCount * TiffEntry.typeSize(type)];
            if (data.length > 4) {
                reader.seek(reader.readInt() & 0xFFFFFFFFL);
            }
            reader.readFully(data);
            ifd.entries.put(tag, new TiffEntry(tag, type, valueCount, data));
        }
        ifds.add(ifd);
        reader.seek(offset + 2 + 12L * count);
        return reader.readInt();
    }

    /**
     * Writes the IFD's image data and the values that do not fit in an entry from writeLocation on,
     * points the entries at their new places and returns the next free location.
     */
    public static int writeIfdValues(TiffIfd ifd, int writeLocation, TiffReader reader, BufferedOutput output)
            throws IOException {
        writeLocation = copyImageData(ifd, TiffTag.STRIP_OFFSETS, TiffTag.STRIP_BYTE_COUNTS, writeLocation, reader, output);
        writeLocation = copyImageData(ifd, TiffTag.TILE_OFFSETS, TiffTag.TILE_BYTE_COUNTS, writeLocation, reader, output);
        for (TiffEntry entry : ifd.entries.values()) {
            if (entry.data.length > 4) {
                writeLocation += writeLocation & 1;
                entry.valueOffset = writeLocation;
                output.seek(writeLocation);
                output.write(entry.data);
                writeLocation += entry.data.length;
            }
        }
        return writeLocation;
    }

    private static int copyImageData(TiffIfd ifd, TiffTag offsetsTag, TiffTag countsTag, int writeLocation,
                                     TiffReader reader, BufferedOutput output) throws IOException {
        TiffEntry offsets = ifd.entries.get(offsetsTag.value);
        TiffEntry counts = ifd.entries.get(countsTag.value);
        if (offsets == null || counts == null) {
            return writeLocation;
        }
        for (int i = 0; i < offsets.count; i++) {
            byte[] block = new byte[(int) counts.getValue(i, reader.byteOrder)];
            reader.seek(offsets.getValue(i, reader.byteOrder));
            reader.readFully(block);
            writeLocation += writeLocation & 1;
            output.seek(writeLocation);
            output.write(block);
            offsets.setValue(i, writeLocation, reader.byteOrder);
            writeLocation += block.length;
        }
        return writeLocation;
    }
}
