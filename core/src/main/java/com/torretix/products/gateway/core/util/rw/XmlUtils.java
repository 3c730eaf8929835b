/*
 * Helpers for reading values from JDOM elements and for writing a JDOM tree to a file. The getters
 * share one pattern: a required flag turns an absent item into an exception whose message names
 * the item and its parent element, while an optional absent item yields a default. The instance
 * holds no state, so one object can serve many calls.
 */
package com.torretix.products.gateway.core.util.rw;

import com.torretix.products.gateway.core.config.pdm.CfgXmlElements;
import com.torretix.products.gateway.core.util.DataType;

import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
* Class to write an Xml file and read values from its elements
*/
public class XmlUtils implements CfgXmlElements {

	public XmlUtils() {
		super();
	}
	
	/** Write xml to file with the given root element */
	public void writeTofile(String filePath, Element node) throws IOException{
		
		// The given element becomes the document root. JDOM refuses an element that already has a
		// parent, so the node passed in must be detached.
		Document doc = new Document(node) ;
		XMLOutputter out = new XMLOutputter() ;
		Format f = Format.getPrettyFormat() ;
		f.setIndent("\t") ;
		f.setLineSeparator(System.getProperty("line.separator")) ;
		
		FileOutputStream fw = new FileOutputStream(filePath) ;
		try {
			out.output(doc, fw) ;
		} finally {
			// The stream is closed even when output fails, and the failure still propagates as an
			// IOException.
			fw.close() ;
		}
		
	}
	
	public DataType getDataTypeFromString(String type){
		
		// Any unrecognised name, for example "Long", falls through to the undefined type. Matching
		// ignores case, so "integer" gives INTEGER_DATA_TYPE. A null type throws.
		DataType result = DataType.UNDEFINED_DATA_TYPE ;
		
		if (type.equalsIgnoreCase("Integer")) {
			result = DataType.INTEGER_DATA_TYPE;
		} else if (type.equalsIgnoreCase("Float")) {
			result = DataType.FLOAT_DATA_TYPE;
		} else if (type.equalsIgnoreCase("String")) {
			result = DataType.STRING_DATA_TYPE;
		} else if (type.equalsIgnoreCase("Date")) {
			result = DataType.DATE_DATA_TYPE;
		} else if (type.equalsIgnoreCase("Boolean")) {
			result = DataType.BOOLEAN_DATA_TYPE;
		} else if (type.equals("Undefined")) {
			result = DataType.UNDEFINED_DATA_TYPE;
		}
		
		return result ;
	}
	
	private boolean validBooleanValue(String val){
		
		return val.equalsIgnoreCase(XmlElements.TRUE_STR) ||
			val.equalsIgnoreCase(XmlElements.FALSE_STR) ;
	}
	
	public String getAttributeValue(Element e, String attName, boolean required, boolean validate) throws AttributeParserException{
		
		// An absent optional attribute returns this empty string. For example, with attName "ID":
		// missing and required throws the required message; present as ID="" with validate set
		// throws the value message; present as ID="" without validate returns "".
		String result = "" ;
		
		StringBuffer reqErrMsg = new StringBuffer() ;
		reqErrMsg.append("Required attribute '").append(attName).append("' not provided for element '")
		.append(e.getName()).append("'") ;
 		
		StringBuffer valErrMsg = new StringBuffer() ;
		valErrMsg.append("Value of attribute '").append(attName).append("' not provided for element '")
		.append(e.getName()).append("'") ;
		
		Attribute att = e.getAttribute(attName) ;
		
		if(att!=null){
			result = att.getValue() ;
			
			if (validate && (result==null || result.length()==0)) {
				throw new AttributeParserException(valErrMsg.toString()) ; 
			}
		} else if (required) {
			throw new AttributeParserException(reqErrMsg.toString()) ;
		}
		
		return result ;
	}
	
	public Element getChildElement(Element e, String childName, boolean required) throws ParserException{
		
		Element child = e.getChild(childName) ;
		
		if(required && child==null){
			String errMsg = "Required child element '" + childName + 
			"' not provided below element " + e.getName() ;
			throw new ParserException(errMsg) ;
		}
		
		return child ;
	}
	
	public String getChildText(Element e, String childName, boolean required) throws ParserException{
		
		// Gives the trimmed text of the first child with this name, or null when there is no such
		// child; an optional missing child returns null.
		String result = e.getChildTextTrim(childName) ;
		
		if(required && result==null){
			String errMsg = "Required child element '" + childName +
			"' not provided below element " + e.getName() ;
			throw new ParserException(errMsg) ;
		}
		
		// A required child holding only whitespace trims to empty and is rejected here. The
		// earlier null check ensures length() is never called on null.
		if(required && result.length()==0){
			String errMsg = "Value for required child element '" + childName +
			"' not provided below element " + e.getName() ;
			throw new ParserException(errMsg) ;
		}
		
		return result ;
	}
	
	/**
	 * Always throws. With eleName "Site", attName "Type", invalidVal "x" and expVal "A or B", the
	 * message is: Invalid value [x] for attribute [Type] of Site element. Expected A or B. A null
	 * expVal omits the last sentence.
	 */
	public void assertInvalidAttrValue(String eleName, String attName,
		String invalidVal, String expVal) throws ParserException {

		StringBuffer eMsg = new StringBuffer() ;
		eMsg.append("Invalid value [").append(invalidVal).append("] for attribute [")
		.append(attName).append("] of ").append(eleName).append(" element.") ;

		if (expVal != null) {
			eMsg.append(" Expected " + expVal + ".") ;
		}

		throw new ParserException(eMsg.toString()) ;
	}
}
