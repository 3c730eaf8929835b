package com.torretix.products.gateway.event.process;

import com.torretix.products.gateway.core.config.event.CfgEvent;
import com.torretix.products.gateway.core.config.event.EventConfig;
import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.EventState;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.IllegalStateTransitionException;
import com.torretix.products.gateway.event.queue.EventPool;
import com.torretix.products.gateway.event.queue.EventPoolNotificationEvent;
import com.torretix.products.gateway.event.queue.EventPoolNotificationListener;
import com.torretix.products.gateway.event.queue.NoSuchEventException;
import com.torretix.products.gateway.notification.NotificationService;
import com.torretix.products.gateway.notification.impl.GenericNotification;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.pool.PoolException;
import com.torretix.products.util.pool.PoolNotificationEvent;
import com.torretix.products.util.pool.PoolNotificationListener;

import org.apache.log4j.Logger;

/**
 * This is the first step in the async event processing steps involving <code>
 * AsyncEventPollingThread, AsyncEventProcessorPool, AsyncEventProcessor,
 * AsyncEventListenThread</code>. EventPool contains all the events to be
 * processed asynchronously. AsynchEventPolling thread picks up an event from the
 * EventPool and sends it for processing on to an <code>AsynchEventProcessor
 * </code>obtained from the pool. EventPool intimates AsynchEventPoller if there
 * is any event in the pool and the processors become available from
 * AsyncEventProcessorPool. After obtaining the processor and the event, it
 * passes on the control to that processor.
 */
public class EventPollingThread implements Runnable, EventPoolNotificationListener, PoolNotificationListener {

	/******************************************************************************/
	/* Class Members Section */
	/******************************************************************************/
	private static Logger startupLogger = LoggerUtil.getStartupLogger(EventPollingThread.class);

	private static Logger shutdownLogger = LoggerUtil.getShutdownLogger(EventPollingThread.class);

	private static Logger debugLogger = LoggerUtil.getDebugLogger(EventPollingThread.class);

	private static final int LOCAL_EVENT = 0;

	private static final int REMOTE_EVENT = 1;

	private static final int NO_WAIT = -1;

	private static final int WAITING_FOR_EVENT = 0;

	private static final int WAITING_FOR_PROCESSOR = 1;

	/**
	 * Indexed by waitingFor + 1, so NO_WAIT (-1) maps to index 0 and WAITING_FOR_PROCESSOR (1) to
	 * index 2. Keep this order in step with the constants.
	 */
	private static final String[] stateNames = new String[] {"NO_WAIT", "WAITING_FOR_EVENT", "WAITING_FOR_PROCESSOR"};

	/******************************************************************************/
	/* Instance Members Section */
	/******************************************************************************/
	private EventPool eventPool;
	private EventManager eventMgr;
	private EventProcessorPool processorPool;
	private GatewayConfig config;
	private EventConfig eventConfig;
	private boolean cancelled = false;
	private int lastProcessedEventType = REMOTE_EVENT;

	/* Indicates what this thread is waiting for */
	private int waitingFor = NO_WAIT;

	private long waitForEventInterval;
	private long waitForProcessorInterval;
	
	private boolean isPoolLockedNotificationSent;

	/******************************************************************************/
	/* Constructors Section */
	/******************************************************************************/

	/**
	 * Thread constructor.
	 */
	public EventPollingThread() {
		// Every collaborator is a singleton looked up here, so the event pool, the event manager
		// with its processor pool, and the gateway config must be set up before this thread is
		// constructed.
		eventPool = EventPool.getInstance();
		eventMgr = EventManager.getInstance();
		processorPool = eventMgr.getAsyncEventProcessorPool();
		config = GatewayConfig.getInstance();
		eventConfig = config.getEventConfig();
		// Both intervals go to Object.wait(long). A value of 0 waits until notified with no
		// timeout, and a negative value makes wait throw IllegalArgumentException.
		waitForEventInterval = config.getAsyncEventPollingThreadWaitForEventInterval();
		waitForProcessorInterval = config.getAsyncEventPollingThreadWaitForProcessorInterval();
		// Starts false so the first failure to get a processor raises a notification.
		this.isPoolLockedNotificationSent = false;
	}
	/******************************************************************************/
	/* Public Methods Section */
	/******************************************************************************/
	/**
	 * Stops the thread by marking it cancelled and waking it up if it is
	 * waiting.
	 */
	public void stop() {
		shutdownLogger.info("Stopping EventPollingThread");
		// The flag is set under the same monitor the waits use, and notify wakes a pending wait so
		// shutdown does not sit out the full interval.
		synchronized (this) {
			cancelled = true;
			this.notify();
		}
	}

	/**
	 * The thread body that executes continuously and keeps on processing the
	 * tasks as and when they arrive in a loop till it is stopped explicitly.
	 */
	public void run() {
		startupLogger.info("EventPollingThread Started");
		while (!cancelled) {
			EventProcessor processor = null;
			/*
			 * Wait till an event arrives in the EventPool
			 */
			while (!isEventAvailable() && !cancelled) {
				waitForEventPoolNotification();
			}
			waitingFor = NO_WAIT;
			
			debugLogger.debug("Getting EventProcessor from AsynEventProcessorPool");
			/*
			 * When you reach here, some event is available in the pool. Get an
			 * EventProcessor from the pool to process it.
			 */
			if (!cancelled) {
				// A processor is obtained first and the event is fetched only once one is held.
				processor = getProcessor();
			}

			/*
			 * Wait till a processor becomes available. processor pool will send
			 * a pool ready notification if a processor becomes available and
			 * wait will be interrupted and a check effected
			 */
			while (processor == null && !cancelled) {
				// getProcessor returns null both when the pool cannot create a processor and on
				// PoolException. Either way this loop waits and retries until cancelled.
				waitForProcessorPoolNotification();
				if (!cancelled) {
					processor = getProcessor();
				}
			}
			if (processor != null) {
				debugLogger.debug("Got an EventProcessor[" + processor.getId() + "] from AsynEventProcessorPool");
			}
			waitingFor = NO_WAIT;

			if (!cancelled) {
				GatewayEvent event;
				try {
					debugLogger.debug("Getting next event for processing");
					// NoSuchEventException lands in the outer catch, which returns the processor
					// and restarts the loop, e.g. when the pool was emptied after the availability
					// check.
					event = getNextEvent();
					debugLogger.debug("Got event " + event.toDisplayString());
					debugLogger.debug("EventState immediately after taking from EventPool is "
							+ event.getState().getName());
					CfgEvent cfgEvent = this.eventConfig.getEvent(event.getName());
					debugLogger.debug("ProcessingLocations for event " + event.toDisplayString() + " : ["
							+ cfgEvent.getProcessingLocations() + "]");
					/*
					 * If a remote only event comes for processing on this
					 * gateway, bypass the local processing altogether
					 */
					if ((event.getState().getInt() == EventState.LOCAL_RECEIVED_INT)
							&& (cfgEvent.getProcessingLocations().equalsIgnoreCase("RemoteOnly"))) {
						debugLogger.debug("Event " + event.toDisplayString() + " is RemoteOnly. " +
								"Bypassing local processing and sending for remote processing.");
						//Return the processor to pool to be used by other events.
						processorPool.returnEventProcessor(processor);
						// LOCAL_RECEIVED is the state treated below as just received. A RemoteOnly event is
						// moved through LOCAL_PROCESSING to LOCAL_PROCESSING_FINISHED without
						// running anything locally, so the dispatcher gets it as if local
						// processing had finished. The processor was already returned because it
						// is not used.
						try {
							event.setState(EventState.LOCAL_PROCESSING);
							event.setState(EventState.LOCAL_PROCESSING_FINISHED);
							sendToDispatcher(event);
						} catch (IllegalStateTransitionException e) {
							//This should never be thrown because the event is explicitly set to the intermediate states
							debugLogger.error("IllegalStateTransitionException is not expected here.", e);
						}

						// Skips the state switch, since the event has already gone to the
						// dispatcher.
						continue;
					}
					try {
						int currentState = event.getState().getInt();
						// Each branch either hands the processor to delegateEvent or returns it to
						// processorPool. A branch that does neither keeps the processor out of the
						// pool.
						switch (currentState) {
						case EventState.LOCAL_RECEIVED_INT:
							/*
							 * If an event is just received, process it locally
							 */
							if (cfgEvent.getLocalEventProcessing().hasPreProcessing()) {
								//Only if the event has local preprocessing associated
								event.setState(EventState.LOCAL_PRE_PROCESSING);
							} else {
								//If not, directly move to local main processing state
								event.setState(EventState.LOCAL_PROCESSING);
							}
							delegateEvent(event, processor);
							break;
						// Codes 3, 6 and 9 re-enter the local stage named in their setState call;
						// 15, 18 and 21 do the same for the remote stages.
						case EventState.LOCAL_PRE_PROCESSING_ERROR_INT:
							event.setState(EventState.LOCAL_PRE_PROCESSING);
							delegateEvent(event, processor);
							break;
						case EventState.LOCAL_PROCESSING_ERROR_INT:
							event.setState(EventState.LOCAL_PROCESSING);
							delegateEvent(event, processor);
							break;
						case EventState.LOCAL_POST_PROCESSING_ERROR_INT:
							event.setState(EventState.LOCAL_POST_PROCESSING);
							delegateEvent(event, processor);
							break;

						// Mirrors LOCAL_RECEIVED for the remote side: remote pre-processing is entered
						// only when the remote configuration declares it.
						case EventState.REMOTE_RECEIVED_INT:
							if (cfgEvent.getRemoteEventProcessing().hasPreProcessing()) {
								//Only if the event has remote preprocessing associated
								event.setState(EventState.REMOTE_PRE_PROCESSING);
							} else {
								//If not, directly move to remote main processing state
								event.setState(EventState.REMOTE_PROCESSING);
							}
							delegateEvent(event, processor);
							break;
						case EventState.REMOTE_PRE_PROCESSING_ERROR_INT:
							event.setState(EventState.REMOTE_PRE_PROCESSING);
							delegateEvent(event, processor);
							break;
						case EventState.REMOTE_PROCESSING_ERROR_INT:
							event.setState(EventState.REMOTE_PROCESSING);
							delegateEvent(event, processor);
							break;
						case EventState.REMOTE_POST_PROCESSING_ERROR_INT:
							event.setState(EventState.REMOTE_POST_PROCESSING);
							delegateEvent(event, processor);
							break;

						// Codes 12 and 25 need no processor work. The event goes to the dispatcher
						// and the unused processor goes back to the pool.
						case EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR_INT:
						case EventState.REMOTE_TO_LOCAL_COMMUNICATION_ERROR_INT:
							sendToDispatcher(event);
							processorPool.returnEventProcessor(processor);
							break;
						// Any other state is logged, and the event is neither processed nor
						// dispatched.
						default:
							//Return the processor to pool to be used by other events.
							processorPool.returnEventProcessor(processor);
							debugLogger.error("The event " + event.toDisplayString() + " taken from EventPool "
									+ "is in invalid state " + event.getState().getName()
									+ ". Expected one of the following states: " + "LOCAL_RECEIVED, "
									+ "LOCAL_PROCESSING_ERROR, "
									+ "REMOTE_RECEIVED, " + "REMOTE_PROCESSING_ERROR. "
									+ "This event will not be processed.");
							break;
						}
					} catch (IllegalStateTransitionException e) {
						//Return the processor to pool to be used by other events.
						processorPool.returnEventProcessor(processor);
						//This should never be thrown because the event is explicitly set to the intermediate states
						debugLogger.error("IllegalStateTransitionException is not expected here.", e);
					}
				} catch (NoSuchEventException e1) {
					//Return the processor to pool to be used by other events.
					processorPool.returnEventProcessor(processor);
					continue;
				}
			}
		}
		debugLogger.info("EventPollingThread Stopped");
		shutdownLogger.info("EventPollingThread Stopped");
	}

	/**
	 * Checks if an event is available in the event pool.
	 * 
	 * @return - true if an event is waiting in the pool and ready for
	 *         processing, else false.
	 */
	private boolean isEventAvailable() {
		return eventPool.hasAsyncEvent();
	}

	/**
	 * Gets an AsynchEventProcessor from the pool. Will return an
	 * AsynchEventProcessor only if it can be created or an existing instance is
	 * available. If no processor can be obtained, returns null.
	 * 
	 * @return - An instance of AsyncEventProcessor, if it can be provided, else
	 *         return null.
	 */
	private EventProcessor getProcessor() {
		EventProcessor processor = null;
		try {
			// When canCreateResource is false no processor is taken and null is returned.
			if (processorPool.canCreateResource()) {
				processor = processorPool.getEventProcessor();
				this.isPoolLockedNotificationSent = false;
			} else if (!this.isPoolLockedNotificationSent){
				GenericNotification notification = new GenericNotification("defaultUser");
				StringBuffer text = new StringBuffer();
				text.append("Error in creating new Processors in AsyncEventProcessorPool");
				notification.setShortText(text.toString());
				// The buffer is cleared and reused for the long text.
				text.delete(0, text.length());
				text.append("Error in creating new Processors in ")
					.append("AsyncEventProcessorPool on server ")
					.append(config.getLocalHostName())
					.append(". Please refer to logs for more details of creation failure.");
				notification.setLongText(text.toString());
				NotificationService.getInstance().addNotification(notification);
				this.isPoolLockedNotificationSent = true;
			}
		} catch (PoolException e) {
			// The exception is only logged. Null is returned so the caller waits and retries.
			debugLogger.warn(e);
		}
		return processor;
	}

	/**
	 * Async events only, matching hasAsyncEvent in isEventAvailable.
	 */
	private GatewayEvent getNextEvent() throws NoSuchEventException {
		return eventPool.peekAsyncEvent();
	}

	/**
	 * Delegates the request to the associated AsyncEventProcessor by setting
	 * the event, releasing any threads waiting for it and changes it's state to
	 * process the event.
	 * @param event - The event that needs to be processed on the AsyncEventProcessor.
	 * @param processor - The AsyncEventProcessor that is available for processing.
	 */
	private void delegateEvent(GatewayEvent event, EventProcessor processor) {
		if (processor != null) {
			if (event != null) {
				debugLogger.debug("Delegating event " + event.toDisplayString()
						+ " to processor " + processor.getId());
				debugLogger.debug("EventState before sending event to EventProcessor is "
						+ event.getState().getName());
				processor.processEvent(event);
			} else {
				debugLogger.error("Null Event received for processing. Can not be null at this step.");
			}
		} else {
			debugLogger.error("Null Processor received for processing. Can not be null at this step.");
		}
	}

	/**
	 * Sets <code>waitingFor</code> to <code>WAITING_FOR_EVENT</code> and waits
	 * for the notification from EventPool signaling that an Event has been added.
	 * @see EventPoolNotificationListener 
	 */
	private void waitForEventPoolNotification() {
		synchronized (this) {
			try {
				// Set under the monitor, which wait then releases, so notifySelf can take the lock
				// and wake this thread.
				waitingFor = WAITING_FOR_EVENT;
				// Interruption is ignored. The caller's loop rechecks the event pool and the
				// cancelled flag.
				this.wait(waitForEventInterval);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Sets <code>waitingFor</code> to <code>WAITING_FOR_PROCESSOR</code> and waits
	 * for the notification from AsyncEventProcessorPool signaling that an
	 * EventProcessor has become available.
	 * @see PoolNotificationListener 
	 */
	private void waitForProcessorPoolNotification() {
		synchronized (this) {
			try {
				waitingFor = WAITING_FOR_PROCESSOR;
				// Bounded by waitForProcessorInterval so the pool is polled again even if no
				// resourceReady notification arrives.
				this.wait(waitForProcessorInterval);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Invoked by the EventPool when a local event is added. Notifies this
	 * thread if it is waiting for an event.
	 * @see EventPoolNotificationListener#localEventAdded(EventPoolNotificationEvent)
	 */
	public void localEventAdded(EventPoolNotificationEvent event) {
		debugLogger.info("Notification received for AsyncLocalEventAdded "
				+ ((GatewayEvent)event.getSource()).toDisplayString());
		// Notifies only while waiting for an event. An event added during a processor wait stays
		// in the pool and is found on the next pass through run.
		if (waitingFor == WAITING_FOR_EVENT) {
			notifySelf();
		}
	}

	/**
	 * Invoked by the EventPool when a remote event is added. Notifies this
	 * thread if it is waiting for an event.
	 * @see EventPoolNotificationListener#remoteEventAdded(EventPoolNotificationEvent)
	 */
	public void remoteEventAdded(EventPoolNotificationEvent event) {
		debugLogger.info("Notification received for AsyncRemoteEventAdded "
				+ ((GatewayEvent)event.getSource()).toDisplayString());
		if (waitingFor == WAITING_FOR_EVENT) {
			notifySelf();
		}
	}

	/**
	 * Sync events are not handled by this thread, which polls async events only.
	 */
	public void localSyncEventAdded(EventPoolNotificationEvent event) {
	}

	public void remoteSyncEventAdded(EventPoolNotificationEvent event) {
	}

	/**
	 * Invoked by the AsyncEventProcessorPool when a processor becomes ready.
	 * Notifies this thread if it is waiting for a processor.
	 * @see PoolNotificationListener#resourceReady(PoolNotificationEvent)
	 */
	public void resourceReady(PoolNotificationEvent event) {
		debugLogger.info("Notification received for EventProcessor readiness from AsyncEventProcessorPool");
		// Ignored unless waiting for a processor. getProcessor is called again after every wait
		// anyway.
		if (waitingFor == WAITING_FOR_PROCESSOR) {
			notifySelf();
		}
	}

	public void resourceDestroyed(PoolNotificationEvent event) {
		// Nothing to do here.
	}

	/** 
	 * Notify this object so as to release a wait() method and continue processing.
	 *
	 */
	private void notifySelf() {
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * Hands the event over to the event dispatcher thread.
	 * 
	 * @param event
	 *            The {@link GatewayEvent} to be dispatched.
	 */
	private void sendToDispatcher(GatewayEvent event) {
		this.eventMgr.getEventDispatcherThread().addEvent(event);
	}
	/**
	 * Returns a string representing the current state of the polling thread.
	 * @return String - the state of the polling thread.
	 */
	public String getState() {
		// waitingFor is -1, 0 or 1 here, giving indexes 0 to 2.
		return stateNames[waitingFor + 1];
	}

	/**
	 * Returns a string representing the current online status of the polling
	 * thread along with the state information provided by <code>getState</code>
	 * method
	 * @return String - the status of the polling thread.
	 * @see EventPollingThread#getState()
	 */
	public String getStatus() {
		// Combines the cancelled flag with getState, e.g. "Running and WAITING_FOR_EVENT".
		if (!cancelled)
			return "Running and " + getState();
		else
			return "NotRunning and " + getState();
	}

}
