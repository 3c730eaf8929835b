package com.torretix.products.util.pool;

import java.util.EventObject;

/**
 * A message of a ResourcePool, with its type, its level and an optional exception. The source is
 * the pool.
 */
public class PoolMessageEvent extends EventObject {

	public static final int STARTUP_MESSAGE = 0;
	public static final int SHUTDOWN_MESSAGE = 1;
	public static final int DEBUG_MESSAGE = 2;

	public static final int DEBUG_LEVEL = 0;
	public static final int INFO_LEVEL = 1;
	public static final int WARN_LEVEL = 2;
	public static final int ERROR_LEVEL = 3;

	private int messageType;
	private int messageLevel;
	private String message;
	private Throwable exception;

	public PoolMessageEvent(ResourcePool source, int messageType, int messageLevel, String message, Throwable exception) {
		super(source);
		this.messageType = messageType;
		this.messageLevel = messageLevel;
		this.message = message;
		this.exception = exception;
	}

	/**
	 * One of STARTUP_MESSAGE, SHUTDOWN_MESSAGE or DEBUG_MESSAGE.
	 */
	public int getMessageType() {
		return this.messageType;
	}

	/**
	 * One of DEBUG_LEVEL, INFO_LEVEL, WARN_LEVEL or ERROR_LEVEL.
	 */
	public int getMessageLevel() {
		return this.messageLevel;
	}

	public String getMessage() {
		return this.message;
	}

	/**
	 * The exception that caused the message, or null.
	 */
	public Throwable getException() {
		return this.exception;
	}

}
