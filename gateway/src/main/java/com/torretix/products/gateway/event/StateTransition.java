package com.torretix.products.gateway.event;

/**
 * this class represents the state transition for an event object.
 */
class StateTransition 
{
	/**
	 * The name is matched case-insensitively by StateTransitionList.
	 */
	String stateName = null;
	/**
	 * Milliseconds since the epoch, as from System.currentTimeMillis().
	 */
	long time;
	
	public StateTransition(String stateName,long time)
	{
		this.stateName = stateName;
		this.time = time;
	}

	
}
