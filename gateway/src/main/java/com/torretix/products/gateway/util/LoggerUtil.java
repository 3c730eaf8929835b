package com.torretix.products.gateway.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Hands out the gateway's log4j loggers. Each category is a logger name prefix followed by the
 * class name, e.g. GATEWAY_DEBUG_LOGGER.com.torretix.products.gateway.event.EventManager, so
 * log4j.properties can route each category to its own appender.
 */
public class LoggerUtil {
	public static final String STARTUP_LOGGER = "GATEWAY_STARTUP_LOGGER.";

	public static final String SHUTDOWN_LOGGER = "GATEWAY_SHUTDOWN_LOGGER.";

	public static final String DEBUG_LOGGER = "GATEWAY_DEBUG_LOGGER.";

	public static final String AUDIT_LOGGER = "GATEWAY_AUDIT_LOGGER.";

	public static final String UNHANDLED_MESSAGES_LOGGER = "GATEWAY_UNHANDLED_MESSAGES_LOGGER.";

	private LoggerUtil() {
	}

	public static Logger getStartupLogger(Class c) {
		return Logger.getLogger(STARTUP_LOGGER + c.getName());
	}

	public static Logger getShutdownLogger(Class c) {
		return Logger.getLogger(SHUTDOWN_LOGGER + c.getName());
	}

	public static Logger getDebugLogger(Class c) {
		return Logger.getLogger(DEBUG_LOGGER + c.getName());
	}

	public static Logger getAuditLogger(Class c) {
		return Logger.getLogger(AUDIT_LOGGER + c.getName());
	}

	public static Logger getUnhandledMessagesLogger(Class c) {
		return Logger.getLogger(UNHANDLED_MESSAGES_LOGGER + c.getName());
	}

	/**
	 * Writes an audit record of one event.
	 */
	public static void audit(Logger logger, String eventId, Level level, String message) {
		logger.log(level, new StringBuffer().append("[EventId: ").append(eventId).append("] ").append(message).toString());
	}
}
