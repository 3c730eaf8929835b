package com.torretix.products.gateway.core.util.rw;

import com.torretix.products.gateway.core.util.GatewayCoreException;

/**
* Thrown whenever exceptions related to xml Writer occur.
*/
public class WriterException extends GatewayCoreException{

	/**
	 * Only message constructors exist, so a cause survives only as text.
	 */
	public WriterException() {
		super();
	}

	public WriterException(String message) {
		super(message);
	}

}
