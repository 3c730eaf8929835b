/*
 * Gateway exception for event processing failures that can also carry an event handler's integer
 * return code.
 */
package com.torretix.products.gateway.event.process;

import com.torretix.products.gateway.util.GatewayException;

/**
 * A wrapper exception used by the event processor classes.
 */
public class EventProcessorException
	extends GatewayException {
		
	/**
	 * This stays 0 unless the (String, int) constructor is used.
	 */
	private int eventHandlerReturnCode;
		
	public EventProcessorException() {
		super();
	}

	public EventProcessorException(String s) {
		super(s);
	}

	public EventProcessorException(String s, Throwable e) {
		// The cause appears only as text appended to the message. It is not passed on as the
		// chained cause.
		super(s + " DetailedMessage: " + e.getLocalizedMessage());
	}

	public EventProcessorException(Throwable e) {
		super(" DetailedMessage: " + e.getLocalizedMessage());
	}	
	
	public EventProcessorException(String s, int eventHandlerReturnCode) {
		super(s);
		this.eventHandlerReturnCode = eventHandlerReturnCode;
	}
	
	public int getEventHandlerReturnCode() {	
		return this.eventHandlerReturnCode;
	}

}
