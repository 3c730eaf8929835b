/*
 * Stand-in for the PDM vendor's DOM reader (com.matrixone.jsystem.xml.XMLReader), which cannot be had.
 * Only the member that xpgXmlUtils calls, over JAXP.
 */
package com.matrixone.jsystem.xml;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class XMLReader {

	/** Returns a new, empty DOM document. */
	public Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
