package com.torretix.products.gateway.event.queue;

import com.torretix.products.gateway.util.GatewayException;

/**
 * Exception to be thrown when there is no queue in any Pool.
 *
 */
public class NoSuchQueueException extends GatewayException
{

	/**
	 * Constructor for the exception.
	 *
	 */
	public NoSuchQueueException()
	{
		// All constructors pass straight to GatewayException, so this class is only a distinct
		// type to catch when a queue is missing.
		super ();
	}

	/**
	 * Constructor for the exception.
	 *
	 * @param	msg	detail message.
	 *
	 */
	public NoSuchQueueException(String msg)
	{
		super (msg);
	}

	/**
	 * Constructor for the exception.
	 *
	 * @param	cause	nested exception or cause of this exception.
	 *
	 */
	public NoSuchQueueException(Throwable cause)
	{
		super (cause);
	}

	/**
	 * Constructor for the exception.
	 *
	 * @param	msg	detail message.
	 * @param	cause	nested exception or cause of this exception.
	 *
	 */
	public NoSuchQueueException(String msg, Throwable cause)
	{
		super (msg, cause);
	}

}
