package com.torretix.products.gateway.core.config.event;

/**
 * Contains the Configuration to name and User Executable Entry Point for an
 * Event.
 * 
 *  
 */
public class CfgEventHandler {
	/**
	 * Both fields stay null until set. CfgEventProcessing.hasHandling treats null or empty in
	 * either one as no handling.
	 */
	private String name;

	private String entryPoint;

	/**
	 * Returns the Entry Point for this specific Event.
	 * @return entry point name for this event
	 */
	public String getEntryPoint() {
		return entryPoint;
	}

	/**
	 * Returns the name of the Event
	 * @return Event Name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the Entry Point for this Event.
	 * @param entryPoint the entry point name for this event.
	 */
	public void setEntryPoint(String entryPoint) {
		this.entryPoint = entryPoint;
	}

	/**
	 * Sets the name of the Event
	 * @param name Name of the Event
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Null fields print as "null".
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();

		buff.append("EventHandler [").append("Name:").append(name).append(" ").append("EntryPoint:").append(entryPoint).append(
				" ").append("]");

		return buff.toString();
	}
}
/* end CfgEventHandler */
