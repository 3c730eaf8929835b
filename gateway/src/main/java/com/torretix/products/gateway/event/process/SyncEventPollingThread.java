/*
 * Runs a loop that waits until the event pool holds a sync local or sync remote event, gets a
 * processor, then takes the next event and either hands it to that processor or routes it
 * elsewhere. Waiting is a timed wait on this object. The pool callbacks wake the thread only when
 * waitingFor matches what the loop is waiting for, and stop sets cancelled and notifies so the
 * loop ends. The processor is got before an event is polled, so no event leaves the pool while no
 * processor is held. Local and remote sync events are taken in turn, and locally received
 * RemoteOnly events are passed to the dispatcher thread instead of being processed.
 */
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
import com.torretix.products.gateway.notification.NotificationService;
import com.torretix.products.gateway.notification.impl.GenericNotification;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.pool.PoolException;
import com.torretix.products.util.pool.PoolNotificationEvent;
import com.torretix.products.util.pool.PoolNotificationListener;

import org.apache.log4j.Logger;

/**
 * <code>SyncEventPollingThread</code> polls an <code>EventPool</code> continuously
 * and gets the next event to be processed and allocates a processor to it from
 * the <code>EventProcessorPool</code> if available.
 */
public class SyncEventPollingThread
        implements Runnable, EventPoolNotificationListener, PoolNotificationListener {

    private static Logger startupLogger = LoggerUtil.getStartupLogger(SyncEventPollingThread.class);
    private static Logger shutdownLogger = LoggerUtil.getShutdownLogger(SyncEventPollingThread.class);
    private static Logger debugLogger = LoggerUtil.getDebugLogger(SyncEventPollingThread.class);

    /**
     * Values of lastProcessedEventType, which getNextEvent flips to alternate between the local
     * and remote queues.
     */
    private static final int LOCAL_EVENT = 0, REMOTE_EVENT = 1;

    /**
     * Values of waitingFor. They run from -1 to 1, so getState adds one to index stateNames; for
     * example, WAITING_FOR_PROCESSOR (1) maps to index 2.
     */
    private static final int NO_WAIT = -1, WAITING_FOR_EVENT = 0, WAITING_FOR_PROCESSOR = 1;
    private static final String[] stateNames =
            {"NO_WAIT", "WAITING_FOR_EVENT", "WAITING_FOR_PROCESSOR"};

    private EventPool eventPool;
    private EventManager eventMgr;
    private EventProcessorPool syncProcessorPool;
    private EventProcessorPool asyncProcessorPool;
    private GatewayConfig config;
    private EventConfig eventConfig;

    // daemonic thread flags.
    private boolean cancelled = false;
    /**
     * Set to REMOTE_EVENT in the constructor, so the first poll takes a local event.
     */
    private int lastProcessedEventType;

    // pool notifications
    private int waitingFor = NO_WAIT;
    /**
     * Upper bounds in milliseconds for each Object.wait. The loop rechecks its condition even when
     * no notification arrives.
     */
    private long waitForEventInterval;
    private long waitForProcessorInterval;
    /**
     * Limits the "cannot create processors" notification to one per run of refusals. It is cleared
     * once a processor is obtained.
     */
    private boolean isPoolLockedNotificationSent;

    /**
     * Creates the object of SyncEventPollingThread
     */
    public SyncEventPollingThread() {
        lastProcessedEventType = REMOTE_EVENT;
        // Collaborators and intervals are read once here. Whatever EventManager and GatewayConfig
        // return at construction is used for the life of this object.
        eventPool = EventPool.getInstance();
        eventMgr = EventManager.getInstance();
        syncProcessorPool = eventMgr.getSyncEventProcessorPool();
        asyncProcessorPool = eventMgr.getAsyncEventProcessorPool();
        config = GatewayConfig.getInstance();
        eventConfig = config.getEventConfig();
        waitForEventInterval = config.getSyncEventPollingThreadWaitForEventInterval();
        waitForProcessorInterval = config.getSyncEventPollingThreadWaitForProcessorInterval();
    }

    public void stop() {
        shutdownLogger.info("Stopping SyncEventPollingThread");
        // Setting cancelled and notifying under the same monitor wakes a thread blocked in wait,
        // so it sees the flag without waiting out its interval.
        synchronized (this) {
            cancelled = true;
            this.notify();
        }
    }

    public void run() {
        startupLogger.info("SyncEventPollingThread Started");
        while (!cancelled) {
            GatewayEvent syncEvent;
            EventProcessor syncProcessor = null;

            // if no sync event available, wait for it.
            while (!isEventAvailable() && !cancelled) {
                // Each wait ends on a notification or after waitForEventInterval. The condition is
                // checked again, so a timeout or spurious wakeup just loops.
                waitForEventPoolNotification();
            }
            // Reset so that notifications arriving while the loop is busy do not call notify.
            waitingFor = NO_WAIT;

            // get processor from the pool.
            if (!cancelled) {
                // The first attempt is made without waiting. The loop below waits only if it
                // returns null.
                syncProcessor = getProcessor();
            }
            while ((syncProcessor == null) && !cancelled) {
                waitForProcessorPoolNotification();
                if (!cancelled) {
                    syncProcessor = getProcessor();
                }
            }
            waitingFor = NO_WAIT;

            if (!cancelled) {
                // The event may still be null, because getNextEvent picks the queue by turn and
                // not by content. For example, if the last pick was REMOTE_EVENT and only a remote
                // event is present, the local poll returns null. The processor is then returned,
                // and the next pass takes the remote event.
                syncEvent = getNextEvent();
                if (syncEvent != null) {
                    CfgEvent cfgEvent = eventConfig.getEvent(syncEvent.getName());
                    // locally received event configured for remote processing only
                    if ((syncEvent.getState().getInt() == EventState.LOCAL_RECEIVED_INT) &&
                            cfgEvent.getProcessingLocations().equalsIgnoreCase("RemoteOnly")) {
                        // A RemoteOnly event needs no processor here, so the processor is released
                        // before the state changes.
                        syncProcessorPool.returnEventProcessor(syncProcessor);
                        try {
                            // These two transitions, in this order, move the event from
                            // LOCAL_RECEIVED to LOCAL_PROCESSING_FINISHED before it is handed to
                            // the dispatcher.
                            syncEvent.setState(EventState.LOCAL_PROCESSING);
                            syncEvent.setState(EventState.LOCAL_PROCESSING_FINISHED);
                            dispatchForRemoteProcessing(syncEvent);
                        } catch (IllegalStateTransitionException st) {
                            debugLogger.error("IllegalStateTransitionException is not expected here.", st);
                        }
                    } else {
                        int state = syncEvent.getState().getInt();
                        try {
                            // local received or local processing error
                            if (state == EventState.LOCAL_RECEIVED_INT || state == EventState.LOCAL_PROCESSING_ERROR_INT) {
                                syncEvent.setState(EventState.LOCAL_PROCESSING);
                                // This branch does not return the processor to the pool itself. It
                                // passes the processor on with the event.
                                delegateEvent(syncEvent, syncProcessor);
                            // remote received or remote processing error
                            } else if (state == EventState.REMOTE_RECEIVED_INT || state == EventState.REMOTE_PROCESSING_ERROR_INT) {
                                syncEvent.setState(EventState.REMOTE_PROCESSING);
                                delegateEvent(syncEvent, syncProcessor);
                            } else {
                                // Any other state releases the processor and only logs. The event
                                // has already been polled, so it is not processed here.
                                syncProcessorPool.returnEventProcessor(syncProcessor);
                                debugLogger.error(
                                        new StringBuffer().append(
                                                "The event taken from EventPool " +
                                                        "is in invalid state ").append(syncEvent.getState().getName())
                                                .append(". Expected one of the following states: ")
                                                .append("LOCAL_RECEIVED, LOCAL_PROCESSING_ERROR, ")
                                                .append("REMOTE_RECEIVED, REMOTE_PROCESSING_ERROR. ")
                                                .append("This event will not be processed.").toString());
                            }
                        } catch (IllegalStateTransitionException st) {
                            // When a transition is refused, the processor is released and the
                            // event is not delegated.
                            syncProcessorPool.returnEventProcessor(syncProcessor);
                            debugLogger.error("IllegalStateTransitionException is not expected here.", st);
                        }

                    }
                } else {
                    // No event was taken on this turn, so the processor goes back unused.
                    syncProcessorPool.returnEventProcessor(syncProcessor);
                }
            }
        }
        shutdownLogger.info("SyncEventPollingThread Stopped");
    }

    private boolean isEventAvailable() {
        // True if either sync queue holds an event, even when the queue getNextEvent picks next is
        // the empty one.
        return (eventPool.hasSyncLocalEvent() || eventPool.hasSyncRemoteEvent());
    }

    private EventProcessor getProcessor() {
        EventProcessor processor = null;
        try {
            // When the sync pool refuses creation, nothing is borrowed and null is returned, so
            // run keeps waiting for a processor.
            if (syncProcessorPool.canCreateResource()) {
                processor = syncProcessorPool.getEventProcessor();
                isPoolLockedNotificationSent = false;
            } else {
                // Only the first refusal in a run sends a notification. Later ones return null
                // silently until a processor is obtained again.
                if (!isPoolLockedNotificationSent) {
                    final String NOTIFY_USER = "defaultUser";
                    GenericNotification notification = new GenericNotification(NOTIFY_USER);
                    StringBuffer message = new StringBuffer();
                    message.append("Error in creating new Processors in SyncEventProcessorPool");
                    notification.setShortText(message.toString());
                    // The same buffer is cleared and reused to build the long text.
                    message.delete(0, message.length());
                    message.append("Error in creating new Processors in ")
                            .append("SyncEventProcessorPool on server ")
                            .append(config.getLocalHostName())
                            .append(". Please refer to logs for more details of creation failure.");
                    notification.setLongText(message.toString());
                    NotificationService.getInstance().addNotification(notification);
                    isPoolLockedNotificationSent = true;
                }
            }
        } catch (PoolException pe) {
            // A PoolException from the sync pool leads to borrowing from the async pool. If that
            // also throws, the method returns null.
            debugLogger.warn(
                    "SyncEventProcessorPool exhausted. Borrowing EventProcessor from AsyncEventProcessorPool.");
            try {
                processor = asyncProcessorPool.getEventProcessor();
            } catch (PoolException pe1) {
                debugLogger.warn(
                        "Both Sync and AsyncEventProcessorPool exhausted, " +
                        "can not process any SyncEvents till a " +
                        "SyncEventProcessor is available.");
            }
        }
        return processor;
    }

    private GatewayEvent getNextEvent() {
        GatewayEvent syncEvent = null;

        // The flag flips on every call, even when the chosen queue is empty. For example,
        // REMOTE_EVENT leads to a local poll and sets LOCAL_EVENT, so the next call polls the
        // remote queue.
        if (lastProcessedEventType == REMOTE_EVENT) {
            lastProcessedEventType = LOCAL_EVENT;
            syncEvent = eventPool.pollSyncLocalEvent();
        } else {
            lastProcessedEventType = REMOTE_EVENT;
            syncEvent = eventPool.pollSyncRemoteEvent();
        }

        return syncEvent;
    }

    private void delegateEvent(GatewayEvent syncEvent, EventProcessor syncProcessor) {
        // run only calls this with a non-null event and processor. The checks just log if that
        // ever fails to hold.
        if (syncProcessor != null) {
            if (syncEvent != null) {
                syncProcessor.processEvent(syncEvent);
            } else {
                debugLogger.error("Null Event received for processing. Can not be null at this step.");
            }
        } else {
            debugLogger.error("Null Processor received for processing. Can not be null at this step.");
        }
    }

    private void waitForEventPoolNotification() {
        synchronized (this) {
            try {
                waitingFor = WAITING_FOR_EVENT;
                // wait releases the monitor, so notifySelf and stop can get in. An interrupt is
                // swallowed and the loop rechecks cancelled, so an interrupt alone does not stop
                // the thread.
                this.wait(waitForEventInterval);
            } catch (InterruptedException ie) {
                // this is okay, we will continue run method.
            }
        }
    }

    private void waitForProcessorPoolNotification() {
        synchronized (this) {
            try {
                waitingFor = WAITING_FOR_PROCESSOR;
                this.wait(waitForProcessorInterval);
            } catch (InterruptedException ie) {
                // this is okay, we will continue run method.
            }
        }
    }

    // EventPoolNotificationListener interface methods
    public void localSyncEventAdded(EventPoolNotificationEvent epne) {
        debugLogger.info("Notification received for SyncLocalEventAdded");
        // If the loop is not waiting for an event, nothing is done, because it will check the pool
        // on its next pass anyway.
        if (waitingFor == WAITING_FOR_EVENT) {
            notifySelf();
        }
    }

    public void remoteSyncEventAdded(EventPoolNotificationEvent epne) {
        debugLogger.info("Notification received for SyncRemoteEventAdded");
        if (waitingFor == WAITING_FOR_EVENT) {
            notifySelf();
        }
    }

    /**
     * Non-sync additions are ignored by this thread.
     */
    public void localEventAdded(EventPoolNotificationEvent epne) {
    }

    public void remoteEventAdded(EventPoolNotificationEvent epne) {
    }

    // PoolNotificationListener interface method.
    public void resourceReady(PoolNotificationEvent pne) {
        debugLogger.info("Notification received for EventProcessor readiness from SyncEventProcessorPool");
        // Only a loop blocked waiting for a processor is woken. At other times the readiness
        // notice is ignored.
        if (waitingFor == WAITING_FOR_PROCESSOR) {
            notifySelf();
        }
    }

    /**
     * Destroyed resources need no action here.
     */
    public void resourceDestroyed(PoolNotificationEvent pne) {
    }

    private void notifySelf() {
        synchronized (this) {
            // notify wakes one thread waiting on this object, which is the polling loop in run.
            this.notify();
        }
    }

    private void dispatchForRemoteProcessing(GatewayEvent syncEvent) {
        (eventMgr.getEventDispatcherThread()).addEvent(syncEvent);
    }

    public String getState() {
        // For example, WAITING_FOR_EVENT (0) gives stateNames[1], the string "WAITING_FOR_EVENT".
        return stateNames[waitingFor + 1];
    }

    public String getStatus() {
        // Combines the cancelled flag with the current wait state, for example "Running and
        // NO_WAIT".
        if (!cancelled)
            return new StringBuffer().append("Running and ").append(getState()).toString();
        else
            return new StringBuffer().append("NotRunning and ").append(getState()).toString();
    }
}
