/*
 * Stand-in for the PDM vendor's DOM writer (com.matrixone.jsystem.xml.XMLWriter), which cannot be had.
 * Only the members that xpgXmlUtils calls, over a JAXP Transformer.
 */
package com.matrixone.jsystem.xml;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XMLWriter {

	private OutputStream out;

	public XMLWriter(OutputStream out) {
		this.out = out;
	}

	/** Writes the document as indented UTF-8 XML and closes the stream. */
	public void print(Document doc) throws IOException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (TransformerException e) {
			throw new IOException(e);
		} finally {
			out.close();
		}
	}
}
