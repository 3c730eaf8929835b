package com.torretix.products.gateway.event;

import com.torretix.products.gateway.util.GatewayException;

/**
 * This exception is thrown when a trying to do a illegal state transition
 */
public class IllegalStateTransitionException extends GatewayException 
{
	public IllegalStateTransitionException()
	{
		super();
	}

	public IllegalStateTransitionException(String msg)
	{
		super(msg);
	}

	/**
	 * The message names only the object's class, not its id. A null object appears as "(NULL
	 * OBJECT)".
	 */
	public IllegalStateTransitionException(Object obj, String currentState, String newState)
	{
		super("Illegal state transition occurred for " + (obj != null ? obj.getClass().getName() : "(NULL OBJECT)") +  " from state <" + currentState + "> to state <" + newState + ">");
	}
}
