package com.torretix.products.gateway;

import java.util.EventObject;

/**
 * Tells the gateway's listeners about a change in the life of the application, such as the end
 * of its start-up.
 */
public class GatewayApplicationEvent extends EventObject {

	public GatewayApplicationEvent(Object source) {
		super(source);
	}
}
