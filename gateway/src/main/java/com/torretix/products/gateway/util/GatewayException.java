package com.torretix.products.gateway.util;

import com.torretix.products.gateway.core.util.GatewayCoreException;

/**
 * The gateway's checked exception: core's GatewayCoreException, with the cause kept so that its
 * stack trace reaches the log.
 */
public class GatewayException extends GatewayCoreException {

	public GatewayException() {
		super();
	}

	public GatewayException(String msg) {
		super(msg);
	}

	public GatewayException(Throwable cause) {
		super(cause);
		initCause(cause);
	}

	public GatewayException(String msg, Throwable cause) {
		super(msg, cause);
		initCause(cause);
	}
}
