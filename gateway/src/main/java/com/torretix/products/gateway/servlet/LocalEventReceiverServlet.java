package com.torretix.products.gateway.servlet;

import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.core.config.event.CfgEvent;
import com.torretix.products.gateway.event.EventState;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.IllegalStateTransitionException;
import com.torretix.products.gateway.event.SyncEventResponse;
import com.torretix.products.gateway.event.SyncEventResponseStorage;
import com.torretix.products.gateway.event.queue.EventPool;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.uuid.Uuid;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Receives the events of the local PDM system, which posts the event parameters as form fields
 * (EventName, EventTriggeredByUser, optional TargetSiteIds and any others). An asynchronous event
 * is handed to the EventPool and answered with its id. A synchronous one is answered when its
 * processing has finished, with the response the processor stored for it or else its additional
 * response info; when it failed or the sync response timeout passed first, with an error. An event
 * name that the event config does not hold is refused. Answers are plain text.
 */
public class LocalEventReceiverServlet extends HttpServlet {
	private static Logger debugLogger = LoggerUtil.getDebugLogger(LocalEventReceiverServlet.class);

	/**
	 * Milliseconds between two looks at the state of a synchronous event.
	 */
	private static final long SYNC_EVENT_CHECK_INTERVAL = 100;

	/**
	 * The synchronous events whose callers wait here, by event id. A synchronous event is in no
	 * queue, so the remote processing responses for it are registered on the one found here.
	 */
	private static Hashtable waitingSyncEvents = new Hashtable();

	static GatewayEvent getWaitingSyncEvent(Uuid eventId) {
		return (GatewayEvent) waitingSyncEvents.get(eventId);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/plain");
		PrintWriter out = response.getWriter();
		GatewayConfig config = GatewayConfig.getInstance();
		String eventName = request.getParameter(GatewayEvent.KEY_EVENT_NAME);
		CfgEvent cfgEvent = config.getEventConfig().getEvent(eventName);
		if (cfgEvent == null) {
			debugLogger.warn("Refusing event [" + eventName + "]: it is not in the event config");
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			out.println("Refused: event [" + eventName + "] is not in the event config");
			return;
		}

		GatewayEvent event = new GatewayEvent(request.getParameterMap());
		// The sites that process the event remotely send their responses to this site.
		event.setParameter(GatewayEvent.KEY_SOURCE_SITE_ID, config.getSiteMapConfig().getSelfSite().getId());
		try {
			event.setState(EventState.LOCAL_RECEIVED);
		} catch (IllegalStateTransitionException e) {
			debugLogger.warn("Refusing event " + event.toDisplayString(), e);
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			out.println("Refused: " + e.getMessage());
			return;
		}
		debugLogger.info("Received local event " + event.toDisplayString());
		if (!cfgEvent.isSynchronous()) {
			EventPool.getInstance().addLocalEvent(event);
			out.println(event.getId());
			return;
		}

		waitingSyncEvents.put(event.getId(), event);
		EventPool.getInstance().addSyncLocalEvent(event);
		long timeout = config.getSyncEventResponseTimeoutDuration();
		long endTime = System.currentTimeMillis() + timeout;
		int outcome = getOutcome(event, cfgEvent);
		while (outcome == 0 && System.currentTimeMillis() < endTime) {
			try {
				Thread.sleep(SYNC_EVENT_CHECK_INTERVAL);
			} catch (InterruptedException e) {
				// look at the event again
			}
			outcome = getOutcome(event, cfgEvent);
		}
		waitingSyncEvents.remove(event.getId());
		SyncEventResponse syncEventResponse = SyncEventResponseStorage.getInstance().removeResponse(event.getId());
		if (outcome != 1) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		out.println(GatewayEvent.KEY_EVENT_ID + "=" + event.getId());
		out.println(GatewayEvent.KEY_EVENT_STATE + "=" + event.getState());
		if (outcome == 1) {
			out.println(syncEventResponse != null ? syncEventResponse.toString() : event.getAdditionalResponseInfo());
		} else if (outcome == -1) {
			out.println(GatewayEvent.KEY_ERROR_CODE + "=" + event.getParameter(GatewayEvent.KEY_ERROR_CODE));
			out.println(GatewayEvent.KEY_ERROR_MESSAGE + "=" + event.getParameter(GatewayEvent.KEY_ERROR_MESSAGE));
		} else {
			out.println("No response within " + timeout + " ms");
		}
	}

	/**
	 * @return 1 when the processing of the synchronous event has finished: a LocalOnly event after its
	 *         local processing, or post-processing where configured, any other after the remote
	 *         processing response; -1 when it failed; 0 while it runs.
	 */
	private int getOutcome(GatewayEvent event, CfgEvent cfgEvent) {
		int state = event.getState().getInt();
		if (state == EventState.LOCAL_PRE_PROCESSING_ERROR_INT || state == EventState.LOCAL_PROCESSING_ERROR_INT
				|| state == EventState.LOCAL_POST_PROCESSING_ERROR_INT
				|| state == EventState.REMOTE_PROCESSING_ERROR_RESPONSE_RECEIVED_INT) {
			return -1;
		}
		boolean finished;
		if (cfgEvent.getProcessingLocations().equalsIgnoreCase("LocalOnly")) {
			finished = state == EventState.LOCAL_POST_PROCESSING_FINISHED_INT
					|| (state == EventState.LOCAL_PROCESSING_FINISHED_INT && !cfgEvent.getLocalEventProcessing().hasPostProcessing());
		} else {
			finished = state == EventState.REMOTE_PROCESSING_RESPONSE_RECEIVED_INT;
		}
		return finished ? 1 : 0;
	}
}
