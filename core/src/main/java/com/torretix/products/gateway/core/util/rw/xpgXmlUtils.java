/*
 * Offers the same reading and writing helpers as XmlUtils, but over W3C DOM elements. Child
 * lookups scan only the direct children and match names ignoring case. Writing copies the given
 * element into a fresh document built by the XML library's reader, and the doc and reader fields
 * are replaced on each write.
 */
package com.torretix.products.gateway.core.util.rw;

import com.torretix.products.gateway.core.config.pdm.CfgXmlElements;
import com.matrixone.jsystem.xml.XMLReader;
import com.matrixone.jsystem.xml.XMLWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
* Class to write an Xml file and read values from its DOM elements
*/
public class xpgXmlUtils implements CfgXmlElements {

	private Document doc;
	private XMLReader reader;
	
	public xpgXmlUtils() {
		super();
	}
	
	/** Write xml to file with the given root element */
	public void writeTofile(String filePath, Element node) throws IOException{
		
		this.reader = new  XMLReader();
		this.doc = this.reader.newDocument();
		// importNode with deep set to true copies the element and its whole subtree into the new
		// document, since a node owned by another document cannot be appended directly. The
		// caller's node stays where it was.
		this.doc.appendChild(this.doc.importNode(node, true));
		
		FileOutputStream file = new FileOutputStream(filePath);
		try {
            XMLWriter writer = new XMLWriter(file);
           
            writer.print(doc);
        }

        finally {
            file.close();
        }		
	}
	
	public String getAttributeValue(Element e, String attName, boolean required, boolean validate) throws AttributeParserException{
		
		String result = "" ;
		
		StringBuffer reqErrMsg = new StringBuffer() ;
		reqErrMsg.append("Required attribute '").append(attName).append("' not provided for element '")
		.append(e.getNodeName()).append("'") ;
 		
		StringBuffer valErrMsg = new StringBuffer() ;
		valErrMsg.append("Value of attribute '").append(attName).append("' not provided for element '")
		.append(e.getNodeName()).append("'") ;
		
		// DOM getAttribute returns an empty string for an absent attribute, so absent and empty
		// are treated alike: both throw when required, and both return "" otherwise.
		String att = e.getAttribute(attName) ;
		
		if((required) && (att==null || att.equalsIgnoreCase(""))){
				throw new AttributeParserException(reqErrMsg.toString()) ;
		}

		return att ;
	}
	
	public Element getChildElement(Element e, String childName, boolean required) throws ParserException{
		
		NodeList nl = e.getChildNodes();
		Element child = null ;
		
		// The loop does not stop at a match, so with two children named Item the second is
		// returned. A name such as "item" also matches, because case is ignored.
		for(int i=0;i<nl.getLength();i++){
			if((nl.item(i).getNodeName() != null) && (childName.equalsIgnoreCase( nl.item(i).getNodeName()))){
				child = (Element)nl.item(i);
			}
			
		}if(required && child==null){
			String errMsg = "Required child element '" + childName + 
			"' not provided below element " + e.getNodeName() ;
			throw new ParserException(errMsg) ;
		}
		
		return child ;
	}
	
	public String getChildText(Element e, String childName, boolean required) throws ParserException{
		
		
		NodeList nl = e.getChildNodes();
		
		String result = null ;
		for(int i=0;i<nl.getLength();i++){
			if((nl.item(i).getNodeName() != null) && (childName.equalsIgnoreCase( nl.item(i).getNodeName()))){
				// getTextContent returns the untrimmed text of the node and its descendants. As
				// with getChildElement, the last matching child wins, and an empty text passes the
				// required check.
				result = nl.item(i).getTextContent();
				

			}
		}
		
		
		if(required && result==null){
			String errMsg = "Required child element '" + childName +
			"' not provided below element " + e.getNodeName();
			throw new ParserException(errMsg) ;
		}

		return result ;
	}
	
	/** Collects all descendant elements with the given tag name into a list */
	public List getElementsByTagName(Element e, String tagName) {
		
		// The DOM call matches descendants at any depth in document order, excluding e itself.
		// Copying into an ArrayList gives the caller a fixed snapshot instead of a live NodeList.
		NodeList nl = e.getElementsByTagName(tagName);
		
		List nodeList = new ArrayList();
		
		for(int i=0;i<nl.getLength();i++){
			nodeList.add(nl.item(i));
		}
		
		
		return  nodeList ;
	}
}
