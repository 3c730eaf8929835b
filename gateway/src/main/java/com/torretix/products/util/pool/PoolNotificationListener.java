package com.torretix.products.util.pool;

/**
 * Implemented by clients that wait for resources of a ResourcePool. The calls arrive on pool or
 * resource threads.
 */
public interface PoolNotificationListener {

	/**
	 * A resource has become available: initialized, returned, or created as a replacement.
	 */
	public void resourceReady(PoolNotificationEvent event);

	/**
	 * A resource has been destroyed: broken, expired, failed validation or the pool closed.
	 */
	public void resourceDestroyed(PoolNotificationEvent event);

}
