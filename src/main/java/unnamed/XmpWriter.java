package unnamed;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import com.fenvabex.mfl.face.util.HardwareCheck;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.ProcessingInstruction;

public abstract class XmpWriter implements Iterable<XmpEntry> {

	public boolean closed = false;

	public XmpWriter(final WriterOptions options) {
	}

	/**
	 * Inserts the XMP directly into the image without the need to create a new XMP Writer for it.
	 * @param is The original input stream
	 * @param os The new output stream
	 * @param source The XMP DOM containing the XMP data
	 */
	public static void insertXmp(InputStream is, OutputStream os, ImageSource source) throws IOException {
		PeekInputStream pis = new PeekInputStream(is, 4);
		ImageFormat imageFormat = ImageFormat.UNKNOWN;

		pis.fillBuffer();
		byte[] signatureBuffer = pis.buffer;
		if (4 > signatureBuffer.length) {
			throw new IllegalArgumentException("Peek length larger than buffer");
		}
		byte[] peek = ByteUtil.subArray(signatureBuffer, 0, 4);

		if (Arrays.equals(peek, SignatureBytes.TIFF_LITTLE_ENDIAN) || Arrays.equals(peek, SignatureBytes.TIFF_BIG_ENDIAN)) {
			imageFormat = ImageFormat.TIFF;
		} else if (Arrays.equals(peek, SignatureBytes.PNG)) {
			imageFormat = ImageFormat.PNG;
		} else if (Arrays.equals(peek, SignatureBytes.GIF)) {
			imageFormat = ImageFormat.GIF;
		} else if (peek[0] == SignatureBytes.JPG[0] && peek[1] == SignatureBytes.JPG[1] && peek[2] == SignatureBytes.JPG[2]) {
			imageFormat = ImageFormat.JPG;
		} else if (peek[0] == SignatureBytes.BMP[0] && peek[1] == SignatureBytes.BMP[1]) {
			imageFormat = ImageFormat.BMP;
		} else if (peek[0] == SignatureBytes.PCX[0]) {
			imageFormat = ImageFormat.PCX;
		} else if (Arrays.equals(peek, SignatureBytes.JPG2000)) {
			imageFormat = ImageFormat.JPG2000;
		} else if (peek[1] == 0x00 || peek[1] == 0x01) {
			byte v = peek[2];
			if (v == 0x20 || v == 0x21 || v == 0x00 || v == 0x01 || v == 0x02 || v == 0x03 || v == 0x09 || v == 0x0A || v == 0x0B) {
				imageFormat = ImageFormat.TGA;
			}
		} else {
			imageFormat = ImageFormat.UNKNOWN;
		}

		switch (imageFormat.ordinal()) {
			case 6: {
				TiffReader tiffReader = new TiffReader(pis, 4096);
				BufferedOutput tiffOutput = new BufferedOutput(os);
				try {

				byte[] xmpBytes;
				try {
					xmpBytes = HardwareCheck.serializeDocument(source.getDocument());
				} catch (IOException e) {
					throw e;
				}

				tiffReader.seek(0);
				final short byteOrderIdentifier = tiffReader.readShort();
				if (byteOrderIdentifier == 0x4D4D) {
					tiffReader.byteOrder = BigEndianByteOrder.INSTANCE;
					tiffOutput.byteOrder = BigEndianWriteOrder.INSTANCE;
				} else if (byteOrderIdentifier == 0x4949) {
					tiffReader.byteOrder = LittleEndianByteOrder.INSTANCE;
					tiffOutput.byteOrder = LittleEndianWriteOrder.INSTANCE;
				} else {
					tiffReader.close();
					tiffOutput.close();
					throw new RuntimeException("Invalid TIFF byte order");
				}
				tiffOutput.writeShort(byteOrderIdentifier);

				tiffReader.seek(2);
				final short tiffTag = tiffReader.readShort();
				if (tiffTag != 42) {
					tiffReader.close();
					tiffOutput.close();
					throw new RuntimeException("Invalid TIFF identifier");
				}
				tiffOutput.writeShort(tiffTag);

				// Read the current location of the first ifd
				tiffReader.seek(4);
				int firstIfdOffset = tiffReader.readInt();

				List<TiffIfd> ifds = new ArrayList<>();

				// Keep reading the ifds
				int ifdOffset = firstIfdOffset;
				while (ifdOffset != 0) {
					ifdOffset = HardwareCheck.readIfd(null, null, TiffTag.class, tiffReader, ifds, ifdOffset);
				}

				// Resolve page number
				int number = 0;
				if (number < 0 || number >= ifds.size()) {
					throw new IllegalArgumentException("pageNumber " + number + " out of bounds: 0 - " + (ifds.size() - 1));
				}

				// Store XMP data as an entry in the first ifd
				TiffEntry xmpEntry = new TiffEntry((short) 700, xmpBytes);
				ifds.get(number).entries.put((short) 700, xmpEntry);

				// Update tags values for the ifds
				int writeLocation = HardwareCheck.writeIfdValues(ifds.get(0), firstIfdOffset, tiffReader, tiffOutput);
				writeLocation = ifds.get(0).write(tiffOutput, writeLocation);
				for (int i = 1; i < ifds.size(); i++) {
					writeLocation = HardwareCheck.writeIfdValues(ifds.get(i), writeLocation, tiffReader, tiffOutput);
					tiffOutput.seek(ifds.get(i - 1).endOffset - 4);
					tiffOutput.writeInt(writeLocation);
					writeLocation = ifds.get(i).write(tiffOutput, writeLocation);
				}

				final int ifdPointerOffset = ifds.get(number).offset; // Set the location of the first ifd
				tiffOutput.seek(4);
				tiffOutput.writeInt(ifdPointerOffset);
				tiffOutput.seek(0);

				// Write all remaining bytes
				tiffOutput.flushBytes(tiffOutput.length);

				// Close streams
				if (!tiffReader.closed) {
					tiffReader.cacheStream.close();
					tiffReader.cacheFile.delete();
					tiffReader.buffer = null;
					tiffReader.closed = true;
				}
				if (!tiffOutput.closed) {
					long flushedLength = tiffOutput.flushedLength;
					long length = tiffOutput.length;
					if (flushedLength < length) {
						tiffOutput.seek(flushedLength);
						tiffOutput.flushBytes(length - flushedLength);
					}
					tiffOutput.cacheStream.close();
					tiffOutput.cacheFile.delete();
					tiffOutput.buffer = null;
					tiffOutput.closed = true;
				}
				} finally {
					if (!tiffReader.closed) {
						tiffReader.close();
					}
					if (!tiffOutput.closed) {
						tiffOutput.close();
					}
				}
				break;
			}
			case 1: {
				final Document xmpDocument = source.getDocument();
				final String inputEncoding = xmpDocument.getInputEncoding();
				final String xmpString = HardwareCheck.documentToString(xmpDocument, inputEncoding == null ? "UTF-8" : inputEncoding);

				byte[] signature = new byte[8];
				HardwareCheck.readFully(pis, signature, 0, signature.length);
				long pngSignature = (signature[0] & 0xFF);
				pngSignature = (pngSignature << 8) | (signature[1] & 0xFF);
				pngSignature = (pngSignature << 8) | (signature[2] & 0xFF);
				pngSignature = (pngSignature << 8) | (signature[3] & 0xFF);
				pngSignature = (pngSignature << 8) | (signature[4] & 0xFF);
				pngSignature = (pngSignature << 8) | (signature[5] & 0xFF);
				pngSignature = (pngSignature << 8) | (signature[6] & 0xFF);
				pngSignature = (pngSignature << 8) | (signature[7] & 0xFF);

				if (pngSignature != 0x89504e470d0a1a0aL) {
					throw new RuntimeException("Invalid PNG signature");
				}

				List<PngChunk> pngChunks = new ArrayList<>();

				final int firstChunkSize = HardwareCheck.readInt(pis);
				if (firstChunkSize != 13) {
					throw new RuntimeException("Invalid PNG header");
				}
				final int firstChunkType = HardwareCheck.readInt(pis);
				final PngChunkType ihdrToFind = PngChunkType.IHDR;
				if (firstChunkType != 0x49484452/*Magic number of IHDR chunktype*/) {
					throw new RuntimeException("Invalid PNG header");
				}

				byte[] firstChunkPayload = new byte[firstChunkSize];
				HardwareCheck.readFully(pis, firstChunkPayload, 0, firstChunkPayload.length);
				final long firstCrc = HardwareCheck.readUnsignedInt(pis);
				pngChunks.add(new PngChunk(ihdrToFind, firstChunkSize, firstChunkPayload, firstCrc));

				while (true) {
					final int chunkSize = HardwareCheck.readInt(pis);
					final int chunkType = HardwareCheck.readInt(pis);
					final PngChunkType toFind = PngChunkType.IEND;
					if (chunkType == 0x49454e44/*Magic number of IEND chunktype*/) {
						// Skip payload
						final long chunkCrc = HardwareCheck.readUnsignedInt(pis);
						pngChunks.add(new PngChunk(toFind, chunkSize, new byte[0], chunkCrc));
						break;
					} else {
						// Process chunk
						PngChunkType pngChunkType = PngChunkType.byValue.get(chunkType);
						if (pngChunkType == null) {
							pngChunkType = PngChunkType.UNKNOWN;
						}

						final byte[] payload = readChunkPayload(pis, chunkSize);

						if (pngChunkType == PngChunkType.UNKNOWN) {
							final long crc = HardwareCheck.readUnsignedInt(pis);
							pngChunks.add(new PngUnknownChunk(chunkSize, chunkType, payload, crc));
							continue;
						}

						final long crc = HardwareCheck.readUnsignedInt(pis);
						pngChunks.add(new PngChunk(pngChunkType, chunkSize, payload, crc));
					}
				}

				// Remove all iTXt chunks containing the XMP identifier
				final ListIterator<PngChunk> it = pngChunks.listIterator();
				while (it.hasNext()) {
					final PngChunk currentChunk = it.next();
					if (currentChunk.type == PngChunkType.ITXT) {
						final ITxtChunk itxtChunk = new ITxtChunk(currentChunk);
						final String keyword = itxtChunk.keyword;
						if (keyword.equals("XML:com.adobe.xmp")) {
							it.remove();
						}
					}
				}

				final PngChunkType type = PngChunkType.ITXT;
				final PngChunkType fallbackType = PngChunkType.TEXT;
				final String keyword = "XML:com.adobe.xmp";
				byte[] payload = null;
				try {
					final String spaceFixedKeyword = keyword.replaceAll("\\s+", " ");
					StringBuilder payloadBuilder = new StringBuilder(spaceFixedKeyword);
					payloadBuilder.append('\u0000'); // Keyword separator

					ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
					baos.write(payloadBuilder.toString().getBytes("iso-8859-1"));
					baos.write(new byte[] { 0x00, 0x00, 0x00, 0x00 }); // Separate payload from the rest

					OutputStreamWriter out = new OutputStreamWriter(baos, "UTF-8");
					BufferedWriter w = new BufferedWriter(out);
					w.write(xmpString);
					w.flush();
					w.close();
					payload = baos.toByteArray();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				final long crc = PngChunk.calculateCrc(0x69545874/*Magic number of iTXt chunktype*/, payload);
				final PngChunk newChunk = new PngChunk(type, payload.length, payload, crc);
				pngChunks.add(newChunk);

				// Write to stream
				byte[] output = new byte[] { (byte) 0x89, (byte) 0x50, (byte) 0x4e, (byte) 0x47, (byte) 0x0d, (byte) 0x0a, (byte) 0x1a, (byte) 0x0a };
				os.write(output);

				// Sort chunks
				Collections.sort(pngChunks);

				// Write all chunks
				for (PngChunk pngChunk : pngChunks) {
					pngChunk.writeTo(os);
				}
				break;
			}
			case 2: {
				JpegMarker jpegMarker = JpegMarker.fromValue(HardwareCheck.readShort(pis));
				if (jpegMarker != JpegMarker.SOI) {
					throw new IOException("Invalid JPEG image, expected SOI marker not found!");
				}
				// Write SOI marker
				HardwareCheck.writeShort(os, (short) JpegConstants.SOI_MARKER);
				short currentMarker = HardwareCheck.readShort(pis);
				JpegMarker currentJpegMarker;
				List<JpegSegment> segments = new ArrayList<>();

				int exifApp1JfifMarkerIndex = -1;
				int lastSegment14Index = -1;

				boolean done = false;
				while (!done) {
					currentJpegMarker = JpegMarker.fromValue(currentMarker);

					if (currentJpegMarker == JpegMarker.SOS) {
						final int lastIndexToWrite = Math.max(exifApp1JfifMarkerIndex, lastSegment14Index);

						for (int i = 0; i <= lastIndexToWrite; i++) {
							JpegSegment jpegSegment = segments.get(i);
							jpegSegment.writeTo(os);
						}

						// Writing XMP app1 header segment
						{
							final Document xmpDocument = source.getDocument();
							{
								Element node = xmpDocument.getDocumentElement();
								ProcessingInstruction nvPI = xmpDocument.createProcessingInstruction("xpacket", "begin='' id='W5M0MpCehiHzreSzNTczkc9d'");
								node.getParentNode().insertBefore(nvPI, node);
							}
							{
								Element node = xmpDocument.getDocumentElement();
								ProcessingInstruction nvPI = xmpDocument.createProcessingInstruction("xpacket", "end='r'");
								node.getParentNode().appendChild(nvPI);
							}
							final byte[] xmpBytes = HardwareCheck.serializeDocument(xmpDocument);
							if (xmpBytes.length > (0xFFFF - 31)) {
								throw new RuntimeException("XMP data size exceededs JPEG segment size");
							}

							final String XMP_NAMESPACE = "http://ns.adobe.com/xap/1.0/";

							// APP1 marker
							HardwareCheck.writeShort(os, (short) JpegMarker.APP1.value);
							HardwareCheck.writeShort(os, 31 + xmpBytes.length);
							os.write(XMP_NAMESPACE.getBytes());
							os.write('\u0000'); // Write a '0' string terminator
							os.write(xmpBytes);
						}

						// Writing rest of the segments
						boolean indexSegmentsBelowWritten = false;
						int j = lastIndexToWrite + 1;
						if (lastIndexToWrite < 0) {
							j = 0;
						}
						while (!indexSegmentsBelowWritten) {
							if (j < segments.size()) {
								JpegSegment jpegSegment = segments.get(j);
								jpegSegment.writeTo(os);
								j++;
							} else {
								indexSegmentsBelowWritten = true;
							}
						}

						// Write SOS and the rest
						{
							HardwareCheck.writeShort(os, currentMarker);
							// Write rest
							byte[] buf = new byte[10240];
							int c;
							while ((c = pis.read(buf)) != -1) {
								os.write(buf, 0, c);
							}
							done = true;
						}

						continue;
					}

					switch (currentJpegMarker.ordinal()) {
						case 34: {
							int segmentSize = HardwareCheck.readUnsignedShort(pis);
							byte[] header = new byte[segmentSize - 2];
							HardwareCheck.readFully(pis, header, 0, header.length);
							boolean isXmpSegment = false;
							if (header.length >= 35) {
								String headerStr = new String(header, 0, 35);
								String headerXmpNamespace = "http://ns.adobe.com/xmp/extension/";
								isXmpSegment = headerStr.equals(headerXmpNamespace + "\u0000");
							}
							if (!isXmpSegment) {
								if (header.length >= 29) {
									String headerStr = new String(header, 0, 29);
									String headerXmpNamespace = "http://ns.adobe.com/xap/1.0/";
									isXmpSegment = headerStr.equals(headerXmpNamespace + "\u0000");
								}

								if (!isXmpSegment) {
									segments.add(new JpegSegment(currentJpegMarker, segmentSize, header));
								}
							}

							if (header.length >= 6) {
								String headerStr = new String(header, 0, 6);
								if (headerStr.equals("Exif\u0000\u0000")) {
									exifApp1JfifMarkerIndex = segments.size() - 1;
								}
							}

							break;
						}
						// Markers stored without reading a length field
						case 0:
						case 9:
						case 49:
						case 50: {
							segments.add(new JpegSegment(currentJpegMarker, 0, null));
							break;
						}
						case 33: {
							lastSegment14Index = segments.size();
						}
						default: {
							int len = HardwareCheck.readUnsignedShort(pis);
							byte[] segmentHeader = new byte[len - 2];

							HardwareCheck.readFully(pis, segmentHeader, 0, segmentHeader.length);

							JpegSegment jpegSegment = currentJpegMarker == JpegMarker.UNKNOWN
									? new JpegRawSegment(currentMarker, len, segmentHeader)
									: new JpegSegment(currentJpegMarker, len, segmentHeader);

							segments.add(jpegSegment);

							break;
						}
					}
					int currentMarkerInt = HardwareCheck.readShort(pis);
					currentMarker = (short) (currentMarkerInt & 0xffff);
				}

				break;
			}
			case 0: {
				byte[] xmpBytes;
				try {
					xmpBytes = HardwareCheck.serializeDocument(source.getDocument());
				} catch (IOException e) {
					throw e;
				}

				byte[] xmp = {
						(byte) 0x21,(byte) 0xff,
						(byte) 0x0b,(byte) 0x58,(byte) 0x4d,(byte) 0x50,(byte) 0x20,(byte) 0x44,(byte) 0x61,
						(byte) 0x74,(byte) 0x61,(byte) 0x58,(byte) 0x4d,(byte) 0x50
				};

				byte[] xmpEndSeq = new byte[258];
				//Iterates color range and add all values into the endSeq
				int start = 0xff;
				int endsSeqInc = 1;
				xmpEndSeq[0] = 0x01;
				while (start >= 0) {
					xmpEndSeq[256 - start] = (byte) start--;
				}

				byte[] gifHeader = new byte[6];//gif signature and version
				byte[] headerData = new byte[7];
				HardwareCheck.readFully(pis, gifHeader, 0, gifHeader.length);
				HardwareCheck.readFully(pis, headerData, 0, headerData.length);
				os.write(gifHeader);
				os.write(headerData);
				if((headerData[4] & 0x80) == 0x80) {
					int tableIndex = (headerData[4] & 0x07);
					int tableSize = 3 * (1 << (tableIndex + 1)); //3-bytes rgb data
					byte[] colorTable = new byte[tableSize];
					HardwareCheck.readFully(pis, colorTable, 0, colorTable.length);
					os.write(colorTable);

				}
				os.write(xmp);
				os.write(xmpBytes);
				os.write(xmpEndSeq);
				byte[] gb = new byte[10240];//gif data block
				while ((endsSeqInc = pis.read(gb)) != -1) {
					os.write(gb,0, endsSeqInc);
				}
				break;
			}
			// These formats are not supported
			case 4:
			case 5:
			case 7:
			default: {
				pis.close();
				throw new IllegalArgumentException("XMP inserting is not supported for " + imageFormat + " image");
			}
		}

		if (!pis.closed) {
			pis.buffer = null;
			pis.closed = true;
		}
	}

	private static byte[] readChunkPayload(PeekInputStream pis, int chunkSize) throws IOException {
		if (chunkSize < 0) {
			throw new RuntimeException("Invalid PNG chunk size");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.min(chunkSize, 8192));
		byte[] buf = new byte[8192];
		int remaining = chunkSize;
		while (remaining > 0) {
			int n = Math.min(buf.length, remaining);
			HardwareCheck.readFully(pis, buf, 0, n);
			baos.write(buf, 0, n);
			remaining -= n;
		}
		return baos.toByteArray();
	}
}
