/*
 * Base of local and remote processing config, holding the main event handler whose completeness
 * hasHandling checks.
 */
package com.torretix.products.gateway.core.config.event;

public abstract class CfgEventProcessing {
	protected CfgEventHandler eventHandler = new CfgEventHandler();

	public CfgEventHandler getEventHandler() {
		return eventHandler;
	}

	public void setEventHandler(CfgEventHandler handler) {
		eventHandler = handler;
	}

	public boolean hasHandling() {
		String name = eventHandler.getName();
		String entryPoint = eventHandler.getEntryPoint();

		// Needs both name and entry point non-null and non-empty; an empty entry point gives
		// false.
		return ((name != null && name.length() > 0) && (entryPoint != null && entryPoint.length() > 0));
	}
}// end CfgEventProcessing
