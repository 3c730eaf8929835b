/*
 * Raised by the XML helpers when a required child element or its text is missing, or when an
 * attribute value is rejected. It only passes its arguments to GatewayCoreException.
 */
package com.torretix.products.gateway.core.util.rw;

import com.torretix.products.gateway.core.util.GatewayCoreException;

/**
* Thrown whenever exceptions related to xml Parser occur.
*/
public class ParserException extends GatewayCoreException {

	public ParserException() {
		super();
	}

	public ParserException(String message) {
		super(message);
	}

	public ParserException(Throwable cause) {
		super(cause);
	}

	public ParserException(String message, Throwable cause) {
		super(message, cause);
	}

}
