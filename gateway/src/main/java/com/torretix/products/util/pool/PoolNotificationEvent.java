package com.torretix.products.util.pool;

import java.util.EventObject;

/**
 * Tells a PoolNotificationListener of a change in a pool. The source is the resource concerned.
 */
public class PoolNotificationEvent extends EventObject {

	public PoolNotificationEvent(Resource resource) {
		super(resource);
	}

}
