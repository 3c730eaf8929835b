package com.torretix.products.gateway.event.queue;

import com.torretix.products.gateway.util.GatewayException;

/**
 * Exception to be thrown when there is no event present in any of the queue maintained by the Pool.
 *
 */
public class NoSuchEventException extends GatewayException
{

	/**
	 * Constructor for the exception.
	 *
	 */
	public NoSuchEventException()
	{
		// Every constructor passes its arguments straight to GatewayException. This class adds no
		// fields and exists only as a type for callers to catch.
		super ();
	}

	/**
	 * Constructor for the exception.
	 *
	 * @param	msg	detail message.
	 *
	 */
	public NoSuchEventException(String msg)
	{
		super (msg);
	}

	
	/**
	 * Constructor for the exception.
	 *
	 * @param	cause	nested exception or cause of this exception.
	 *
	 */
	public NoSuchEventException(Throwable cause)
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
	public NoSuchEventException(String msg, Throwable cause)
	{
		super (msg, cause);
	}

}
