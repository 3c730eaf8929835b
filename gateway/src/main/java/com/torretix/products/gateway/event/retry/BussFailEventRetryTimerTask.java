package com.torretix.products.gateway.event.retry;

import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.queue.EventPool;

import java.util.TimerTask;

public class BussFailEventRetryTimerTask extends TimerTask {

	private GatewayEvent eventToRetry;

	/**
	 * Creates BussFailEventRetryTimerTask for retrying given event.
	 * 
	 * @param eventToRetry -
	 *            GatewayEvent to be retried.
	 */
	BussFailEventRetryTimerTask(GatewayEvent eventToRetry) {
		this.eventToRetry = eventToRetry;
	}

	/**
	 * Execution method for this timer task.
	 */
	public void run() {
		// Hands the event back to the pool as unprocessed, then clears the field so the task stops
		// holding the event.
		EventPool.getInstance().returnUnprocessedEvent(eventToRetry);
		eventToRetry = null;

	}

}
