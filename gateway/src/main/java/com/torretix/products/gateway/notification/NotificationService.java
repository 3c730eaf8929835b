/*
 * Eager singleton: each addNotification call becomes one info-level log entry, with nothing queued
 * or sent elsewhere.
 */
package com.torretix.products.gateway.notification;

import com.torretix.products.gateway.notification.impl.GenericNotification;

import org.apache.log4j.Logger;

/**
 * Delivers notifications to the users they name by writing them to the notification log
 * (category GATEWAY_NOTIFICATION_LOGGER).
 */
public class NotificationService {
	/**
	 * As a child of GATEWAY_NOTIFICATION_LOGGER, it inherits that category's log4j appenders and
	 * level.
	 */
	private static Logger notificationLogger = Logger.getLogger("GATEWAY_NOTIFICATION_LOGGER." + NotificationService.class.getName());

	private static NotificationService instance = new NotificationService();

	private NotificationService() {
	}

	public static NotificationService getInstance() {
		return instance;
	}

	public void addNotification(GenericNotification notification) {
		// Example entry: Notification for user [ops]: short text, then the long text on the next
		// line.
		notificationLogger.info(new StringBuffer().append("Notification for user [").append(notification.getUser())
				.append("]: ").append(notification.getShortText()).append("\n").append(notification.getLongText())
				.toString());
	}
}
