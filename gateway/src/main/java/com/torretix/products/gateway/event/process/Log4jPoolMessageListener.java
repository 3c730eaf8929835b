/*
 * Sends pool messages to one of three Log4j loggers, chosen by the event's message type, and then
 * logs at the level the event carries. The event's exception is passed along with its text. The
 * three loggers are fetched once per listener from LoggerUtil for the class given at construction,
 * so the output is tied to that class and not to this listener.
 */
package com.torretix.products.gateway.event.process;

import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.pool.PoolMessageEvent;
import com.torretix.products.util.pool.PoolMessageListener;

import org.apache.log4j.Logger;

/**
 * <code>Log4jPoolMessageListener</code> implements <code>PoolMessageListener</code> to log all pool
 * messages using Log4j logging utility.
 */

public class Log4jPoolMessageListener implements PoolMessageListener {

    private Logger startupLogger;
    private Logger debugLogger;
    private Logger shutdownLogger;

    /**
     * Creates a new Log4jPoolMessageListener object.
     *
     * @param loggerClass Specific java class for which this log will be used.
     */
    public Log4jPoolMessageListener(Class loggerClass) {
        // The loggers are looked up once here and reused for every message.
        startupLogger = LoggerUtil.getStartupLogger(loggerClass);
        debugLogger = LoggerUtil.getDebugLogger(loggerClass);
        shutdownLogger = LoggerUtil.getShutdownLogger(loggerClass);
    }

    public void messageReceived(PoolMessageEvent event) {
        // message type: 0 startup, 1 shutdown, 2 debug
        switch (event.getMessageType()) {
            // A message type other than these three matches no case and is dropped without being
            // logged.
            case PoolMessageEvent.STARTUP_MESSAGE:
                logPoolMessage(startupLogger, event);
                break;
            case PoolMessageEvent.SHUTDOWN_MESSAGE:
                logPoolMessage(shutdownLogger, event);
                break;
            case PoolMessageEvent.DEBUG_MESSAGE:
                logPoolMessage(debugLogger, event);
                break;
        }
    }

    private void logPoolMessage(Logger logger, PoolMessageEvent event) {
        // message level: 0 debug, 1 info, 2 warn, 3 error, 4 fatal
        switch (event.getMessageLevel()) {
            // A level that matches none of the five cases is dropped. When the event has no
            // exception, null is passed, and Log4j then writes the message alone.
            case PoolMessageEvent.DEBUG_LEVEL:
                logger.debug(event.getMessage(), event.getException());
                break;
            case PoolMessageEvent.INFO_LEVEL:
                logger.info(event.getMessage(), event.getException());
                break;
            case PoolMessageEvent.WARN_LEVEL:
                logger.warn(event.getMessage(), event.getException());
                break;
            case PoolMessageEvent.ERROR_LEVEL:
                logger.error(event.getMessage(), event.getException());
                break;
            // Level 4 is sent to fatal, the most severe Log4j level.
            case 4:
                logger.fatal(event.getMessage(), event.getException());
                break;
        }
    }
}
