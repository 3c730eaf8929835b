/*
 * Builds the notification that tells the triggering user an event was processed successfully,
 * naming the event and the server; the long text comes from GenericNotification.describeEvent.
 */
package com.torretix.products.gateway.notification.impl;

import java.util.Map;

/**
 * Tells the user who triggered an event that it was processed successfully.
 */
public class EventSuccessfulNotification extends GenericNotification {

	public EventSuccessfulNotification(String triggeredByUser, String eventDisplayString, Map eventParameters,
			String stateTransitionsDisplay, String localHostName, String targetSitesStatus) {
		super(triggeredByUser);
		// This short text is what distinguishes success, since the long text is built the same way
		// as for a failed event.
		setShortText("Event " + eventDisplayString + " processed successfully on server " + localHostName);
		setLongText(describeEvent(eventDisplayString, eventParameters, stateTransitionsDisplay, localHostName,
				targetSitesStatus));
	}
}
