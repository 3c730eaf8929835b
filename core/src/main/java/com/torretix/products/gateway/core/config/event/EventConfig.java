package com.torretix.products.gateway.core.config.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Singleton holding the configuration data from the event config file for
 * the available events, keyed by event name, together with the default
 * meta data, bulk data and shadow directory settings.
 * 
 */
public final class EventConfig {
	/**
	 * Raw map from event name to CfgEvent. Only getInstance is synchronized, and HashMap is not
	 * thread-safe, so concurrent changes need outside locking.
	 */
	private Map eventMap = new HashMap();

	/**
	 * All three defaults are false until set. CfgEvent falls back to them when its override is
	 * NOT_SPECIFIED.
	 */
	private boolean hasMetaData;

	private boolean hasBulkData;

	private boolean deleteShadowDir;

	// Singleton
	private static EventConfig instance = null;

	/**
	 * Creates the EventConfig object if it hasn't already been instantiated.
	 * 
	 * @return the only EventConfig
	 */
	public synchronized static EventConfig getInstance() {
		// Lazy creation under the class lock, so at most one instance is ever made.
		if (instance == null) {
			instance = new EventConfig();
		}
		return instance;
	}

	/**
	 * Empty private constructor to prevent default constructor from being called
	 */
	private EventConfig() {
	}

	/**
	 * Returns the map of configuration for all configured Events.
	 * @return The map of configuration for all configured Events.  
	 */
	public Map getEventMap() {
		// Returns the live map, so changes made through it are seen by getEvent and the other
		// lookups.
		return eventMap;
	}

	/**
	 * Returns the configuration for the requested event.
	 * @param eventName The name of the event to retrieve the configuration for.
	 * @return The configuration object for this specified event.
	 */
	public CfgEvent getEvent(String eventName) {
		// Returns null when no event has that name.
		return (CfgEvent) eventMap.get(eventName);
	}

	/**
	 * The key is the caller's name, not cfgEvent.getName(). An existing entry under that key is
	 * replaced, exactly as in modifyEvent.
	 */
	public void addEvent(String eventName, CfgEvent cfgEvent) {
		eventMap.put(eventName, cfgEvent);
	}

	public void modifyEvent(String eventName, CfgEvent cfgEvent) {
		eventMap.put(eventName, cfgEvent);
	}

	public CfgEvent removeEvent(String eventName) {
		return (CfgEvent) eventMap.remove(eventName);

	}
	/**
	 * Returns true if an event with the name exists in the event configuration
	 */

	public boolean containsEvent(String eventName) {
		// Differs from getEvent(...) != null only when a null value was stored.
		return eventMap.containsKey(eventName);
	}

	/**
	 * @return Do we process bulk data for this event.
	 */
	public boolean hasBulkData() {
		return hasBulkData;
	}

	/**
	 * @return Do we process meta data for this event.
	 */
	public boolean hasMetaData() {
		return hasMetaData;
	}

	/**
	 * Sets if this Event Configurator has Bulk data.
	 * @param b True if event configurator has bulk data, False if not
	 */
	public void setHasBulkData(boolean b) {
		hasBulkData = b;
	}

	/**
	 * Sets if this Event Configurator has Meta data.
	 * @param b True if event configurator has meta data, False if not
	 */
	public void setHasMetaData(boolean b) {
		hasMetaData = b;
	}

	/**
	 * @return Return if the Shadow Directory for this Event config should be deleted at the end of Event processing.
	 */
	public boolean getDeleteShadowDir() {
		return deleteShadowDir;
	}

	public void setDeleteShadowDir(boolean attribute) {
		deleteShadowDir = attribute;
	}

	/**
	 * Events come out in HashMap iteration order, which is not stable. A null value stored under a
	 * key throws NullPointerException here. deleteShadowDir is not printed.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		String key = "";
		CfgEvent event;
		Set events;

		buff.append("EventConfig {").append("HasMetaData:").append(hasMetaData).append(" ").append("HasBulkData:").append(
				hasBulkData).append(" [");

		events = eventMap.keySet();

		for (Iterator i = events.iterator(); i.hasNext();) {
			key = (String) i.next();
			event = (CfgEvent) eventMap.get(key);

			buff.append("\n").append(event.toString()).append("\n");
		}

		buff.append("\n]");

		return buff.toString();
	}

}// end Event Config
