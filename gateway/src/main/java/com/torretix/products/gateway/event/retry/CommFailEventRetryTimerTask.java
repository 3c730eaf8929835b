package com.torretix.products.gateway.event.retry;

import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.GatewayEvent;

import java.util.TimerTask;

public class CommFailEventRetryTimerTask extends TimerTask {

	private GatewayEvent eventToRetry;

	/**
	 * Creates CommFailEventRetryTimerTask for retrying given event.
	 * 
	 * @param eventToRetry -
	 *            GatewayEvent to be retried.
	 */
	CommFailEventRetryTimerTask(GatewayEvent eventToRetry) {
		this.eventToRetry = eventToRetry;
	}

	/**
	 * Execution method for this timer task.
	 */
	public void run() {
		// Puts the event at the head of the dispatcher queue, ahead of newer events, then clears
		// the field to release it.
		EventManager.getInstance().getEventDispatcherThread()
				.addEventAtBeginning(eventToRetry);
		eventToRetry = null;

	}

}
