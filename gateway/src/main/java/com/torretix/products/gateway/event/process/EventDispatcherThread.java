/*
 * Runs a dispatch loop that takes gateway events from an in-memory queue, oldest first, and routes
 * each one by its EventState. An event that finished local processing is posted over HTTP to the
 * RemoteEventReceiverServlet of each target site when its configured processing locations include
 * remote sites. An event that finished remote processing has its response posted back to its
 * source site. Error states and failed sends go to EventRetriesManager. Producers call addEvent or
 * addEventAtBeginning, which wake the waiting loop; stop() ends the loop after the event it is
 * handling, if any. Non-synchronous events are returned to the EventPool once they are done.
 */
package com.torretix.products.gateway.event.process;

import com.torretix.products.gateway.core.config.event.CfgEvent;
import com.torretix.products.gateway.core.config.event.EventConfig;
import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.config.Site;
import com.torretix.products.gateway.config.SiteMapConfig;
import com.torretix.products.gateway.event.EventState;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.IllegalStateTransitionException;
import com.torretix.products.gateway.event.queue.EventPool;
import com.torretix.products.gateway.event.retry.EventRetriesManager;
import com.torretix.products.gateway.util.GatewayException;
import com.torretix.products.gateway.util.HttpRequester;
import com.torretix.products.gateway.util.LoggerUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class EventDispatcherThread implements Runnable {

    private static Logger startupLogger = LoggerUtil.getStartupLogger(EventDispatcherThread.class);
    private static Logger shutdownLogger = LoggerUtil.getShutdownLogger(EventDispatcherThread.class);
    private static Logger debugLogger = LoggerUtil.getDebugLogger(EventDispatcherThread.class);

    /**
     * Volatile so that run() sees a stop() made on another thread without locking on each check;
     * getStatus also reads it.
     */
    private volatile boolean cancelled = false;
    /**
     * Pending events in dispatch order, with index 0 dispatched next. The add methods reject
     * duplicates by calling contains, so an event is queued at most once at a time.
     */
    private Vector events;
    private GatewayConfig config;
    /**
     * Longest wait in milliseconds while the queue is empty. It is read once in the constructor,
     * so a later change to the configuration does not reach this instance.
     */
    private long threadSleepInterval;
    private EventRetriesManager eventRetriesManager;

    public EventDispatcherThread() {
        events = new Vector();
        config = GatewayConfig.getInstance();
        threadSleepInterval = config.getEventDispatcherSleepInterval();
        eventRetriesManager = EventRetriesManager.getInstance();
    }

    /**
     * Synchronized because notify() needs this object's monitor. Waking the loop lets it see
     * cancelled at once instead of after the sleep interval.
     */
    public synchronized void stop() {
        shutdownLogger.info("Stopping EventDispatcherThread");
        cancelled = true;
        notify();
    }

    public void run() {
        startupLogger.info("EventDispatcherThread Started");
        GatewayEvent event = null;
        // Handles one event per pass and waits only when the queue is empty, so queued events are
        // dispatched back to back.
        while (!cancelled) {
            if (events.size() > 0) {
                event = (GatewayEvent)events.remove(0);
                // addEvent and addEventAtBeginning both reject null, so this branch only logs.
                if (event != null) {
                    debugLogger.debug("Dispatching event " + event.toDisplayString() +
                            ". Dispatcher queue size (after removing event from dispatcher queue) = " + events.size());
                    dispatchEvent(event);
                } else {
                    debugLogger.error("Null event found in Dispatcher queue. Dispatcher queue size " +
                            "(after removing event from dispatcher queue) = " + events.size());
                }
            } else {
                try {
                    synchronized(this) {
                        // wait releases the monitor so that the add methods and stop() can run. On
                        // a notify, a timeout or an interrupt the loop checks cancelled and the
                        // queue again.
                        wait(threadSleepInterval);
                    }
                } catch (InterruptedException ex) {
                    //continue..check events if any exist in the Queue
                }
            }
        }
        cancelled = true;
        shutdownLogger.info("EventDispatcherThread Stopped");
    }

    /**
     * Appends to the end of the queue. A null event or one already queued is logged and dropped.
     * notify() wakes the loop if it is waiting on an empty queue.
     */
    public synchronized void addEvent(GatewayEvent event) {
        if (event != null) {
            if (!events.contains(event)) {
                debugLogger.debug("Adding event " + event.toDisplayString() + " to dispatcher queue.");
                events.add(event);
                notify();
            } else {
                debugLogger.error("The event " + event.toDisplayString() + " received by Dispatcher already exists in " +
                        "dispatcher queue. Will not be added to dispatcher queue.");
            }
        } else {
            debugLogger.error("Null event received by Dispatcher. Will not be added to dispatcher queue.");
        }
    }

    /**
     * Works like addEvent, but inserts at index 0 so the event goes ahead of older ones. For
     * example, with [A, B] queued, adding C gives [C, A, B] and C is dispatched next.
     */
    public synchronized void addEventAtBeginning(GatewayEvent event) {
        if (event != null) {
            if (!events.contains(event)) {
                debugLogger.debug("Adding event " + event.toDisplayString() + " to dispatcher queue at the beginning.");
                events.add(0, event);
                notify();
            } else {
                debugLogger.error("The event " + event.toDisplayString() + " received by Dispatcher already exists in " +
                        "dispatcher queue. Will not be added to dispatcher queue.");
            }
        } else {
            debugLogger.error("Null event received by Dispatcher. Will not be added to dispatcher queue.");
        }
    }

    /**
     * The event has already left the queue. Events in a pre-processing-finished state, or in a
     * state not handled here, are not queued again by this method: the first only pass through,
     * the second are also logged as errors.
     */
    private void dispatchEvent(GatewayEvent event) {
        switch (event.getState().getInt()) {
            case EventState.LOCAL_PRE_PROCESSING_ERROR_INT:
            case EventState.LOCAL_PROCESSING_ERROR_INT:
            case EventState.LOCAL_POST_PROCESSING_ERROR_INT:
                dispatchLocalEventFinishedWithError(event);
            break;
            case EventState.LOCAL_PRE_PROCESSING_FINISHED_INT:
            case EventState.REMOTE_PRE_PROCESSING_FINISHED_INT:
                // do nothing
            break;
            case EventState.LOCAL_PROCESSING_FINISHED_INT:
            case EventState.LOCAL_POST_PROCESSING_FINISHED_INT:
                dispatchLocalEvent(event);
            break;
            // A retried event in SENDING_TO_REMOTE or LOCAL_TO_REMOTE_COMMUNICATION_ERROR goes
            // through the same local dispatch again. Sites that already sent a response are
            // skipped at that point.
            case EventState.SENDING_TO_REMOTE_INT:
                dispatchLocalEvent(event);
            break;
            case EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR_INT:
                dispatchLocalEvent(event);
            break;
            case EventState.REMOTE_PRE_PROCESSING_ERROR_INT:
            case EventState.REMOTE_PROCESSING_ERROR_INT:
            case EventState.REMOTE_POST_PROCESSING_ERROR_INT:
                dispatchRemoteEventFinishedWithError(event);
            break;
            case EventState.REMOTE_PROCESSING_FINISHED_INT:
            case EventState.REMOTE_POST_PROCESSING_FINISHED_INT:
                dispatchRemoteEvent(event);
            break;
            // As on the local side, an event that is sending, or failed to send, its response runs
            // the whole remote dispatch again on retry.
            case EventState.SENDING_REMOTE_PROCESSING_RESPONSE_INT:
                dispatchRemoteEvent(event);
            break;
            case EventState.REMOTE_TO_LOCAL_COMMUNICATION_ERROR_INT:
                dispatchRemoteEvent(event);
            break;

            default:
                debugLogger.error("Event with unhandled state received by dispatcher. Event " + event.toDisplayString() +
                        " EventState " + event.getState().getName());
        }
    }

    /**
     * Looks up the event's configuration by name and checks its processing locations,
     * case-insensitively. LocalRemote and RemoteOnly cause a send to remote sites. Any other value
     * returns a non-synchronous event to the pool. Any exception, including one from the
     * configuration lookups, sets LOCAL_TO_REMOTE_COMMUNICATION_ERROR and schedules a
     * communication retry.
     */
    private void dispatchLocalEvent(GatewayEvent event) {

        debugLogger.info("Dispatching event " + event.toDisplayString() + " after completion of local " +
                "processing Started");

        try {

            GatewayConfig gatewayConfig = GatewayConfig.getInstance();
            EventConfig eventConfig = gatewayConfig.getEventConfig();
            SiteMapConfig siteMapConfig = gatewayConfig.getSiteMapConfig();
            CfgEvent cfgEvent = eventConfig.getEvent(event.getName());

            String eventProcessingLocations = cfgEvent.getProcessingLocations();
            boolean eventMustBeSendToRemoteSites = (eventProcessingLocations.equalsIgnoreCase("LocalRemote") ||
                    eventProcessingLocations.equalsIgnoreCase("RemoteOnly"));

            if (eventMustBeSendToRemoteSites) {
                // Only an event for remote sites moves on to SENDING_TO_REMOTE; a LocalOnly one
                // stays in its finished state. An illegal transition, or any later exception,
                // lands in the catch, which moves the event to LOCAL_TO_REMOTE_COMMUNICATION_ERROR
                // and schedules a retry.
                event.setState(EventState.SENDING_TO_REMOTE);
                // Runs before the parameters are written to a string, so the posted eventString is
                // built after this removal.
                event.removeLocallyUsedEventParameters();
                String eventString = event.writeEventParametersToString();
                Properties properties = new Properties();
                // Form fields of the POST. The same Properties object is sent to every target
                // site.
                properties.setProperty("action", "event");
                properties.setProperty("eventString", eventString);

                List targetSiteIds = event.getTargetSiteIds();
                // A null or empty target list means the event is broadcast to every site from
                // getAllRemoteSites.
                if ((targetSiteIds == null) || (targetSiteIds.size() < 1)) {
                    //the event must be broadcasted to all known sites
                    debugLogger.info("Target site ids are not specified for event " + event.toDisplayString() +
                            ". Event will be broadcasted to all known sites.");
                    targetSiteIds = siteMapConfig.getAllRemoteSites();
                }

                // A failure at one site is handled inside this call and does not reach the catch
                // below. Only exceptions that are not IOExceptions get here.
                dispatchLocalEventToTargetSites(event, properties, targetSiteIds);

            } else {
                debugLogger.debug("ProcessingLocations=LocalOnly. Returning the event " + event.toDisplayString() +
                        " back to the pool");                
                EventPool eventPool = EventPool.getInstance();
                // synchronous events are not returned to the pool
                if (!cfgEvent.isSynchronous()) {
                    eventPool.returnLocalEvent(event);                    
                }
            }

            debugLogger.info("Dispatching event " + event.toDisplayString() + " after completion of local " +
                    "processing Finished");

        } catch (Exception exception) {
            debugLogger.error("Following exception occured while sending event " + event.toDisplayString() +
                    " to RemoteEventReceiver. Modifying Event state to " +
                    "LOCAL_TO_REMOTE_COMMUNICATION_ERROR so that it " +
                    "can be retried.", exception);
            // The finally block schedules the retry in every case: after a normal transition,
            // after a forced one, and even when setState throws something else.
            try {
                event.setState(EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR);
            } catch (IllegalStateTransitionException e) {
                debugLogger.error("dispatchLocalEvent: IllegalStateTransitionException is not expected here. " +
                        "Forcebally setting the event state to LOCAL_TO_REMOTE_COMMUNICATION_ERROR", exception);
                event.setStateForce(EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR);        
            } finally {
                eventRetriesManager.retryEventForCommunicationFailure(event);
            }
        }
    }

    /**
     * Posts the event to each target site in list order. A site is skipped when a response from it
     * is already recorded, or when the site map does not know it; no response is registered for a
     * skipped site. An IOException at one site is recorded as that site's communication error, and
     * the loop goes on to the next site.
     */
    private void dispatchLocalEventToTargetSites(GatewayEvent event, Properties properties,
            List targetSites) {

        debugLogger.debug("Event " + event.toDisplayString() + " will be sent to following " +
                "Target site ids " + targetSites.toString());

        GatewayConfig gatewayConfig = GatewayConfig.getInstance();
        SiteMapConfig siteMapConfig = gatewayConfig.getSiteMapConfig();

        // Called before the loop, so the per-site response check below runs on the event as this
        // call leaves it.
        event.unRegisterErrorRemoteResonses();

        for (int i = 0; i < targetSites.size(); i++) {
            String siteId = (String)targetSites.get(i);
            if (event.isRemoteResponseReceivedFromSite(siteId)) {
                debugLogger.info("Remote processing response for event " + event.toDisplayString() + " is already " +
                        "received from site [" + siteId + "]. Event will not dispatched to this site.");
                continue;
            }
            if (!siteMapConfig.isKnownSite(siteId)) {
                debugLogger.warn("Site Id [" + siteId + "] specified in the event " + event.toDisplayString() +
                        " is not found. Skipping this site. This event can be retried to send it to " +
                        "this site after correctly configuring the site.");
                continue;
            }
            try {
                debugLogger.info("Sending event " + event.toDisplayString() + " to [" + siteId + "] started.");
                Site site = siteMapConfig.getSite(siteId);
                //now prepare the request location url
                StringBuffer url = new StringBuffer();
                url.append(site.getUrl());
                url.append("/");
                url.append("RemoteEventReceiverServlet");

                // MalformedURLException is a subclass of IOException, so a bad site URL is caught
                // below and recorded like a failed send.
                URL destination = new URL(url.toString());
                HttpRequester httpRequester = new HttpRequester(destination);
                // The proxy is set on each request whenever the gateway is configured to use one.
                if (gatewayConfig.useProxy()) {
                    httpRequester.setProxy(gatewayConfig.getProxy());
                }
                httpRequester.sendPostMessage(properties);
                debugLogger.info("Sending event " + event.toDisplayString() + " to [" + site + "] finished.");
            } catch (IOException exception) {
                debugLogger.warn("Following exception occured while dispatching local event " +
                        event.toDisplayString() + " to Site Id [" + siteId + "] Registering remote " +
                        "processing response for this site as [" +
                        EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR + "]. Ignoring site.", exception);
                registerResponseAsLocalToRemoteCommunicationError(event, siteId);
            }
        }
    }

    /**
     * Records a communication error as this site's response. The event changes state and is
     * retried only when isAllRemoteResponsesReceived reports every response in. For example, with
     * targets A and B, a failure at A while B has not answered leaves the event's state unchanged
     * and schedules no retry.
     */
    private void registerResponseAsLocalToRemoteCommunicationError(GatewayEvent event, String siteId) {
        try {            
            event.registerRemoteProcessingResponse(siteId, EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR);
            if (event.isAllRemoteResponsesReceived()) {
                debugLogger.debug("All responses for event " + event.toDisplayString() + " has received. " +
                        "Setting event state to LOCAL_TO_REMOTE_COMMUNICATION_ERROR");
                event.setState(EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR);
                eventRetriesManager.retryEventForCommunicationFailure(event);
            }
        } catch (IllegalStateTransitionException e) {
            debugLogger.error("registerResponseAsLocalToRemoteCommunicationError: IllegalStateTransitionException " +
                    "is not expected here. Forcebally setting the event state to " +
                    "LOCAL_TO_REMOTE_COMMUNICATION_ERROR", e);
            event.setStateForce(EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR);
        }
    }

    /**
     * Moves the event to SENDING_REMOTE_PROCESSING_RESPONSE, marks remote processing as a success
     * and posts the response to the source site. Only after a successful post is a non-synchronous
     * event returned to the pool. Any exception, including the GatewayExceptions from the send,
     * sets REMOTE_TO_LOCAL_COMMUNICATION_ERROR and schedules a communication retry, and the event
     * is not returned to the pool.
     */
    private void dispatchRemoteEvent(GatewayEvent event) {
        debugLogger.info("Sending remote processing response for event " + event.toDisplayString() + " Started.");
        try {
            event.setState(EventState.SENDING_REMOTE_PROCESSING_RESPONSE);
            // Processing here finished: a failure flagged by an earlier, retried attempt no longer holds.
            event.setParameter(GatewayEvent.KEY_REMOTE_PROCESSING_SUCCESS, "true");
            dispatchRemoteEventToSourceSite(event);
            debugLogger.info("Sending remote processing response for event " + event.toDisplayString() + " Finished.");

            debugLogger.info("Removing event " + event.toDisplayString() + " from remote queue.");
            EventPool eventPool = EventPool.getInstance();
            // The synchronous flag comes from the event's configuration, looked up by name, as in
            // dispatchLocalEvent.
            if (!config.getEventConfig().getEvent(event.getName()).isSynchronous()) {
                eventPool.returnRemoteEvent(event);
                debugLogger.info("Removed event " + event.toDisplayString() + " from remote queue.");                
            }
        } catch (Exception exception) {
            debugLogger.error("Following exception occured while sending remote processing response " +
                    "for event " + event.toDisplayString() + ". " +
                    "Modifying event state to REMOTE_TO_LOCAL_COMMUNICATION_ERROR" +
                    " so that it can be retried.", exception);
            // The same forced-state fallback as in dispatchLocalEvent, with the retry scheduled in
            // finally.
            try {
                event.setState(EventState.REMOTE_TO_LOCAL_COMMUNICATION_ERROR);
            } catch (IllegalStateTransitionException e) {
                debugLogger.error("dispatchRemoteEvent: IllegalStateTransitionException is not expected here. " +
                        "Forcebally setting the event state to REMOTE_TO_LOCAL_COMMUNICATION_ERROR", exception);
                event.setStateForce(EventState.REMOTE_TO_LOCAL_COMMUNICATION_ERROR);        
            } finally {
                eventRetriesManager.retryEventForCommunicationFailure(event);
            }
        }
    }

    /**
     * Throws GatewayException when the SourceSiteId parameter is null or empty, when that site is
     * unknown, or when the URL or the send fails. No request is made in the first two cases.
     */
    private void dispatchRemoteEventToSourceSite(GatewayEvent event) throws GatewayException {

        debugLogger.info("Sending remote processing response for event " + event.toDisplayString() + " Started.");

        GatewayConfig gatewayConfig = GatewayConfig.getInstance();
        SiteMapConfig siteMapConfig = gatewayConfig.getSiteMapConfig();

        String siteId = event.getParameter("SourceSiteId");
        debugLogger.debug("Sourece site id [" + siteId + "]");
        if ((siteId == null) || (siteId.length() < 1)) {
            throw new GatewayException("SourceSiteId is not specified for event [" +
                    event.toDisplayString() + "]");            
        }

        if (!siteMapConfig.isKnownSite(siteId)) {
            throw new GatewayException("Site [" + siteId + "] for event [" +
                    event.toDisplayString() + "] is unknown.");
        }

        Site site = siteMapConfig.getSite(siteId);

        //now prepare the request location url
        StringBuffer urlString = new StringBuffer();
        urlString.append(site.getUrl());
        urlString.append("/");
        urlString.append("RemoteEventReceiverServlet");

        // Written after dispatchRemoteEvent has set KEY_REMOTE_PROCESSING_SUCCESS to true, so the
        // posted string carries that value.
        String eventString = event.writeEventParametersToString();
        String selfSiteId = siteMapConfig.getSelfSite().getId();

        Properties properties = new Properties();
        properties.setProperty("action", "remoteProcessingFinishedResponse");
        properties.setProperty("eventString", eventString);
        // Sends this gateway's own site id, taken from getSelfSite, along with the response.
        properties.setProperty("ResponseSenderSiteId", selfSiteId);

        try {
            URL destinationLocation = new URL(urlString.toString());
            HttpRequester httpRequester = new HttpRequester(destinationLocation);            
            if (gatewayConfig.useProxy()) {
                httpRequester.setProxy(gatewayConfig.getProxy());
            }
            httpRequester.sendPostMessage(properties);
        } catch (MalformedURLException exception) {
            throw new GatewayException(exception);
        } catch (IOException exception) {
            throw new GatewayException(exception);
        }
        debugLogger.info("Sending remote processing response for event " + event.toDisplayString() +
                " to source site [" + siteId + "] finished.");
    }

    /**
     * Local error states are not sent anywhere; the event goes to the business-failure retry path.
     */
    private void dispatchLocalEventFinishedWithError(GatewayEvent event) {
        eventRetriesManager.retryEventForBusinessFailure(event);
    }

    /**
     * Remote error states take the same business-failure retry path as local ones.
     */
    private void dispatchRemoteEventFinishedWithError(GatewayEvent event) {
        eventRetriesManager.retryEventForBusinessFailure(event);
    }

    /**
     * Based only on the cancelled flag: Running before run() starts, and NotRunning from the
     * moment stop() is called, even while the loop finishes its current event.
     */
    public String getStatus() {
        return (cancelled)?"NotRunning":"Running";
    }
}
