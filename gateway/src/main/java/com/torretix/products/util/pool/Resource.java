package com.torretix.products.util.pool;

/**
 * An object kept by a ResourcePool. The pool tells it which pool holds it, and it tells the pool
 * through resourceInitialized once it is ready for use.
 */
public interface Resource {

	/**
	 * Idle resources older than the pool's expiration time are destroyed by the pool's cleanup.
	 */
	public long getCreationTime();

	/**
	 * Called by the pool after creating the resource and before initializing it.
	 */
	public void setPoolReference(ResourcePool pool);

	public boolean isReady();

	public String getState();

	public String toDisplayString();

}
