/*
 * Raised by XmlUtils and xpgXmlUtils when a required attribute is absent or, where checked, has an
 * empty value. It adds nothing to GatewayCoreException beyond its type.
 */
package com.torretix.products.gateway.core.util.rw;

import com.torretix.products.gateway.core.util.GatewayCoreException;

/**
* Thrown whenever exceptions related to xml AttributeParser occur.
*/
public class AttributeParserException extends GatewayCoreException {

	public AttributeParserException() {
		super();
	}

	public AttributeParserException(String message) {
		super(message);
	}

	public AttributeParserException(Throwable cause) {
		super(cause);
	}

	public AttributeParserException(String message, Throwable cause) {
		super(message, cause);
	}

}
