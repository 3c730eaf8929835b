package com.torretix.products.gateway.servlet;

import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.event.EventState;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.IllegalStateTransitionException;
import com.torretix.products.gateway.event.queue.EventPool;
import com.torretix.products.gateway.event.queue.EventQueue;
import com.torretix.products.gateway.event.queue.QueueManager;
import com.torretix.products.gateway.event.queue.QueueType;
import com.torretix.products.gateway.event.retry.EventRetriesManager;
import com.torretix.products.gateway.util.LoggerUtil;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Receives what the EventDispatcherThread of another site posts, the event as eventString
 * (GatewayEvent.writeEventParametersToString):
 * <ul>
 * <li>action=event: an event for processing on this site. It is handed to the EventPool as a
 * remote event; once processed, the dispatcher sends the response to its SourceSiteId.</li>
 * <li>action=remoteProcessingFinishedResponse: the answer of site ResponseSenderSiteId for an
 * event this site sent, which waits in its user's local queue, or, when synchronous, in the
 * LocalEventReceiverServlet for its caller. Once every target site has
 * answered, the event is finished: REMOTE_PROCESSING_RESPONSE_RECEIVED, or
 * REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED when a site reported RemoteProcessingSuccess=false.</li>
 * </ul>
 * Answers are plain text; a post that cannot be read or handled is answered with an error.
 */
public class RemoteEventReceiverServlet extends HttpServlet {
	private static Logger debugLogger = LoggerUtil.getDebugLogger(RemoteEventReceiverServlet.class);

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/plain");
		String action = request.getParameter("action");
		String answer;
		try {
			GatewayEvent event = new GatewayEvent();
			event.readEventParametersFromString(request.getParameter("eventString"));
			if ("event".equals(action)) {
				answer = receiveEvent(event);
			} else if ("remoteProcessingFinishedResponse".equals(action)) {
				answer = receiveResponse(event, request.getParameter(GatewayEvent.KEY_RESPONSE_SENDER_SITE_ID));
			} else {
				throw new IllegalArgumentException("Unknown action [" + action + "]");
			}
		} catch (Exception e) {
			debugLogger.error("Refusing post of action [" + action + "]", e);
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			answer = "Refused: " + e;
		}
		response.getWriter().println(answer);
	}

	private String receiveEvent(GatewayEvent event) throws IllegalStateTransitionException {
		boolean synchronous = GatewayConfig.getInstance().getEventConfig().getEvent(event.getName()).isSynchronous();
		event.setState(EventState.REMOTE_RECEIVED);
		debugLogger.info("Received remote event " + event.toDisplayString());
		if (synchronous) {
			EventPool.getInstance().addSyncRemoteEvent(event);
		} else {
			EventPool.getInstance().addRemoteEvent(event);
		}
		return "Received " + event.getId();
	}

	private String receiveResponse(GatewayEvent response, String siteId) {
		GatewayEvent event = LocalEventReceiverServlet.getWaitingSyncEvent(response.getId());
		boolean synchronous = event != null;
		if (synchronous) {
			// its caller is answered with what the remote processing answered
			event.setParameter(GatewayEvent.KEY_ADDITIONAL_RESPONSE_INFO, response.getAdditionalResponseInfo());
		}
		// an asynchronous event waits in its user's local queue
		EventQueue queue = synchronous ? null : QueueManager.getInstance().getQueue(response.getEventTriggeredByUser(), QueueType.LOCAL);
		GatewayEvent[] events = queue == null ? new GatewayEvent[0] : queue.getAllEvents();
		for (int i = 0; i < events.length; i++) {
			if (events[i].equals(response)) {
				event = events[i];
			}
		}
		if (event == null) {
			throw new IllegalArgumentException("No local event " + response.toDisplayString() + " waits for a response");
		}
		boolean success = !"false".equals(response.getParameter(GatewayEvent.KEY_REMOTE_PROCESSING_SUCCESS));
		debugLogger.info("Remote processing response of site [" + siteId + "] for event " + event.toDisplayString()
				+ " received. RemoteProcessingSuccess: " + success);
		event.registerRemoteProcessingResponse(siteId, success ? EventState.REMOTE_PROCESSING_RESPONSE_RECEIVED
				: EventState.REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED);
		if (event.isAllRemoteResponsesReceived()) {
			// The event waits in SENDING_TO_REMOTE, which has no transition to the two end states.
			if (!event.validateResponse()) {
				// A site could not be reached while the event was sent: retried as the dispatcher
				// does once every site has a response.
				event.setStateForce(EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR);
				EventRetriesManager.getInstance().retryEventForCommunicationFailure(event);
			} else if (event.getRemoteResponses().containsValue(EventState.REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED)) {
				event.setStateForce(EventState.REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED);
				if (!synchronous) {
					EventPool.getInstance().returnBrokenLocalEvent(event);
				}
			} else {
				event.setStateForce(EventState.REMOTE_PROCESSING_RESPONSE_RECEIVED);
				// synchronous events are not returned to the pool
				if (!synchronous) {
					EventPool.getInstance().returnLocalEvent(event);
				}
			}
		}
		return "Registered response of site [" + siteId + "] for " + event.getId();
	}
}
