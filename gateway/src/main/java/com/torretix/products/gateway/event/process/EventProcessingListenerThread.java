/*
 * Runnable for the event processing listener role, whose run writes one line to the shutdown log
 * and returns. stop marks the thread cancelled and logs that stopping has begun. The two methods
 * share only the cancelled flag.
 */
package com.torretix.products.gateway.event.process;

import com.torretix.products.gateway.util.LoggerUtil;

import org.apache.log4j.Logger;

public class EventProcessingListenerThread implements Runnable {

	private static Logger startupLogger = LoggerUtil.getStartupLogger(EventProcessingListenerThread.class);

	private static Logger shutdownLogger = LoggerUtil.getShutdownLogger(EventProcessingListenerThread.class);

	private static Logger debugLogger = LoggerUtil.getDebugLogger(EventProcessingListenerThread.class);

	

	private boolean cancelled = false;

	public EventProcessingListenerThread() {

	}

	/******************************************************************************************/
	/****************************** S t o p **************************************************/
	/******************************************************************************************/
	/**
	 * Stops the thread gracefully.
	 */
	public synchronized void stop() {
		shutdownLogger.info("Stopping EventProcessingListenerThread");
		// The flag is written while holding this object's monitor, because stop is synchronized.
		cancelled = true;
	}
	/*******************************
	 * Run
	 ****************************************************/
	public void run() {
		// The message is logged as soon as the thread starts, and then run returns.
		shutdownLogger.info("Stopped EventProcessingListenerThread");
	}
}
