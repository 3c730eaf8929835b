package com.torretix.products.gateway.notification.impl;

import java.util.Iterator;
import java.util.Map;

/**
 * A message for one user: a short text, as a subject, and a long text.
 */
public class GenericNotification {
	private String user;

	private String shortText;

	private String longText;

	public GenericNotification(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public String getShortText() {
		return shortText;
	}

	public void setShortText(String shortText) {
		this.shortText = shortText;
	}

	public String getLongText() {
		return longText;
	}

	public void setLongText(String longText) {
		this.longText = longText;
	}

	/**
	 * The long text of an event's notification. The password parameter is not shown, as in
	 * GatewayEvent.toParametersDisplayString.
	 */
	protected static String describeEvent(String eventDisplayString, Map eventParameters,
			String stateTransitionsDisplay, String localHostName, String targetSitesStatus) {
		StringBuffer text = new StringBuffer();
		text.append("Event ").append(eventDisplayString).append(" on server ").append(localHostName).append("\n");
		text.append("Parameters:\n");
		for (Iterator iter = eventParameters.keySet().iterator(); iter.hasNext();) {
			Object key = iter.next();
			text.append("  ").append(key).append("=")
					.append(String.valueOf(key).equalsIgnoreCase("XPDMPasswd") ? "*****" : eventParameters.get(key))
					.append("\n");
		}
		text.append("State transitions: ").append(stateTransitionsDisplay).append("\n");
		text.append("Target sites:\n").append(targetSitesStatus);
		return text.toString();
	}
}
