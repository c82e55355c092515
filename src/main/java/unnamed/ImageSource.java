package unnamed;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The XMP packet that XmpWriter inserts, parsed from its XML text.
 */
public class ImageSource {
	private final Document document;

	public ImageSource(String xmp) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xmp)));
		} catch (Exception e) {
			throw new IOException("Invalid XMP data", e);
		}
	}

	public Document getDocument() {
		return document;
	}
}
