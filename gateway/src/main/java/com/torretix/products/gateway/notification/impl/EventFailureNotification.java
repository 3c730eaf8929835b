/*
 * Builds the notification that tells the triggering user an event's processing failed, naming the
 * event and the server; the long text comes from GenericNotification.describeEvent.
 */
package com.torretix.products.gateway.notification.impl;

import java.util.Map;

/**
 * Tells the user who triggered an event that its processing failed.
 */
public class EventFailureNotification extends GenericNotification {

	public EventFailureNotification(String triggeredByUser, String eventDisplayString, Map eventParameters,
			String stateTransitionsDisplay, String localHostName, String targetSitesStatus) {
		super(triggeredByUser);
		// This short text is what distinguishes failure, since the long text is built the same way
		// as for a successful event.
		setShortText("Processing of event " + eventDisplayString + " failed on server " + localHostName);
		setLongText(describeEvent(eventDisplayString, eventParameters, stateTransitionsDisplay, localHostName,
				targetSitesStatus));
	}
}
