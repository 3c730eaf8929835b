/*
 * Abstract base for pooled event processors that each hold at most one GatewayEvent at a time. A
 * caller hands an event over through processEvent, which stores it and moves the processor to
 * EVENT_RECEIVED_STATE through the subclass's setState. Subclasses run as threads and call
 * returnProcessorToPool when they finish. That clears the event and returns the processor to its
 * EventProcessorPool as either ready or broken.
 */
package com.torretix.products.gateway.event.process;

import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.SyncEventResponse;
import com.torretix.products.gateway.event.SyncEventResponseStorage;
import com.torretix.products.gateway.event.retry.EventRetriesManager;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.gateway.util.ProcessorCommunicationProtocol;
import com.torretix.products.util.pool.Resource;
import com.torretix.products.util.pool.ResourcePool;

import org.apache.log4j.Logger;

public abstract class EventProcessor implements Runnable, Resource, ProcessorCommunicationProtocol {
	private static Logger debugLogger = LoggerUtil.getDebugLogger(EventProcessor.class);
	private static Logger auditLogger = LoggerUtil.getAuditLogger(EventProcessor.class);
	private static Logger unhandledMessagesLogger = LoggerUtil.getUnhandledMessagesLogger(EventProcessor.class);

	/**
	 * The codes 0 to 6 are also indexes into stateNames. A new code needs a name at the same
	 * position, or getState goes out of bounds.
	 */
	protected static final int INITIALIZING_STATE = 0;
	protected static final int NOT_READY_STATE = 1;
	protected static final int READY_STATE = 2;
	protected static final int EVENT_RECEIVED_STATE = 3;
	protected static final int UNDER_PROCESSING_STATE = 4;
	protected static final int WAIT_FOR_TEST_SIGNAL_RESPONSE = 5;
	protected static final int NATIVE_PROCESSOR_NOT_RESPONDING = 6;

	protected static final String[] stateNames = new String[] {
		"INITIALIZING_STATE", "NOT_READY_STATE", "READY_STATE", "EVENT_RECEIVED_STATE", "UNDER_PROCESSING_STATE", "WAIT_FOR_TEST_SIGNAL_RESPONSE", "NATIVE_PROCESSOR_NOT_RESPONDING"
	};

	protected GatewayEvent event = null;

	protected int state;

	protected boolean cancelled = false;

	protected long id;

	protected GatewayConfig config;

	protected EventManager eventMgr;

	protected EventProcessorPool pool;
	protected SyncEventResponseStorage syncEventResponseStorage;
	protected SyncEventResponse syncEventResponse;
	protected EventRetriesManager eventRetriesManager;

	protected abstract void setState(int state);

	protected abstract void initialize() throws Exception;

	protected abstract boolean validate();

	protected abstract void stop();

	public long getId() {
		return this.id;
	}

	public long getCreationTime() {
		return this.id;
	}

	public void setPoolReference(ResourcePool pool) {
		// The cast throws ClassCastException if the pool passed in is not an EventProcessorPool.
		this.pool = (EventProcessorPool)pool;
	}

	/**
	 * Synchronized, so the state is read under the same lock that processEvent holds while
	 * changing it.
	 */
	public synchronized boolean isReady() {
		if (this.state == READY_STATE) {
			return true;
		} else {
			return false;
		}
	}

	public String getState() {
		return stateNames[this.state];
	}

	/**
	 * A null event leaves both the held event and the state unchanged, and only logs a warning.
	 */
	public synchronized void processEvent(GatewayEvent event) {
		if (event != null) {
			this.event = event;
			this.setState(EVENT_RECEIVED_STATE);
		} else {
			debugLogger.warn(this.toDisplayString()+ "NULL event received by " +
					"NativeEventProcessor, skipped safely.");
		}
	}

	protected void returnProcessorToPool(boolean hasError) {
		// The event is cleared before the pool gets the processor back, so a reused processor does
		// not keep the previous event.
		this.event = null;
		try {
			// With an error, the processor is marked NOT_READY and returned as broken. Otherwise
			// it is marked READY and returned normally. Any exception is logged and swallowed, so
			// the caller never sees a failed return.
			if (hasError) {
				this.setState(NOT_READY_STATE);
				pool.returnBrokenEventProcessor(this);
			} else {
				this.setState(READY_STATE);
				pool.returnEventProcessor(this);
			}
		} catch (Exception e) {
			debugLogger.error(this.toDisplayString() + "Error while returning " +
					"NativeEventProcessor to pool. NativeEventProcessor->hasError = " + hasError, e);
		}
	}

	public String toDisplayString() {
		return new StringBuffer()
			.append("EventProcessor[")
			.append(this.id)
			.append("] ")
			.toString();
	}

}
