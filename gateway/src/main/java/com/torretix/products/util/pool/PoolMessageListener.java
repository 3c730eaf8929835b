package com.torretix.products.util.pool;

/**
 * Receives the messages of a ResourcePool, so that the pool itself needs no logging library.
 */
public interface PoolMessageListener {

	public void messageReceived(PoolMessageEvent event);

}
