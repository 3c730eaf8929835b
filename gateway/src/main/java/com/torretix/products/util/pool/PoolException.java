package com.torretix.products.util.pool;

/**
 * The checked exception of the resource pool: no resource could be created or handed out.
 */
public class PoolException extends Exception {

	public PoolException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, so a wrapped configuration or creation failure is still reported.
	 */
	public PoolException(Throwable cause) {
		super(cause);
	}

}
