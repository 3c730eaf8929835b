/*
 * Schedules delayed retries of failed gateway events on one daemon Timer and gives up once a
 * per-failure-type limit is reached. The number of attempts so far is kept on the event itself as
 * a string parameter, a separate one for each failure type. Communication failures use a single
 * global limit and delay, and their task puts the event back at the front of the dispatcher
 * thread's queue. Business failures take their limit and delay from the event's own configuration,
 * and their task hands the event back to the EventPool as unprocessed. When the limit is reached,
 * the event is returned to the pool as broken, either local or remote.
 */
package com.torretix.products.gateway.event.retry;

import com.torretix.products.gateway.core.config.event.CfgEvent;
import com.torretix.products.gateway.core.config.event.EventConfig;
import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.event.EventState;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.queue.EventPool;
import com.torretix.products.gateway.util.LoggerUtil;

import java.util.List;
import java.util.Timer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * There is one shared instance, obtained through getInstance. Calling stop ends all retry
 * scheduling.
 */
public class EventRetriesManager {

	/*
	 * Debug log.
	 */
	private static Logger debugLogger = LoggerUtil
			.getDebugLogger(EventRetriesManager.class);

	/*
	 * Audit log.
	 */
	private static Logger auditLogger = LoggerUtil
			.getAuditLogger(EventRetriesManager.class);

	/*
	 * Singleton instance of this class.
	 */
	private static EventRetriesManager instance;

	/*
	 * Timer for scheduling retries on failures.
	 */
	private Timer timer = new Timer(true);

	/*
	 * EventPool from where broken events can be returned.
	 */
	private EventPool eventPool = EventPool.getInstance();

	/*
	 * Configuration required by this class.
	 */
	private GatewayConfig config = GatewayConfig.getInstance();

	private EventConfig eventConfig = config.getEventConfig();

	/**
	 * These primitive values are copied once, when the singleton is built, so later configuration
	 * changes are not seen by this manager.
	 */
	private int retryCountForCommFailure = config.getRetryCountForCommuFailure();

	/**
	 * This is a delay in milliseconds, counted from the moment Timer.schedule is called.
	 */
	private long retryIntervalForCommFailure = config
			.getRetryIntervalForCommuFailure();

	/**
	 * Private constructor.
	 */
	private EventRetriesManager() {
		// Do nothing.
	}

	/**
	 * Returns global instance of the EventRetriesManager.
	 * 
	 * @return singleton instance of EventRetriesManager.
	 */
	public static synchronized EventRetriesManager getInstance() {
		// The instance is created lazily on first use; the synchronized method prevents two
		// callers from creating separate instances.
		if (instance == null)
			instance = new EventRetriesManager();
		return instance;
	}

	/**
	 * Method to stop this manager, does necessary cleanup.
	 */
	public void stop() {
		// Cancelling discards every pending retry, and the timer cannot be restarted. Any later
		// schedule call throws IllegalStateException.
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Method to register a failed GatewayEvent for retry
	 * 
	 * @param event
	 *            Gateway event which failed on communication.
	 */
	public void retryEventForCommunicationFailure(GatewayEvent event) {
		String message = "Retrying event " + event.toDisplayString()
				+ " for communication failure";
		debugLogger.debug(message);
		LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
				Level.INFO, message);

		// If the parameter is missing or not numeric, parsing throws, retryCnt stays 0 and the
		// stored value is reset to "0", so the retry still goes ahead.
		String oldCnt = event.getParameter("CommuFailureRetryCount");
		debugLogger.debug("Previous Retry Count = " + oldCnt);
		int retryCnt = 0;
		try {
			retryCnt = Integer.parseInt(oldCnt);
		} catch (Exception e) {
			debugLogger
					.warn("retryEventForCommunicationFailure: ["
							+ e.getMessage()
							+ "]. Not expected while formatting"
							+ " previous retry count in event. "
							+ "Setting it to 0 and "
							+ " continuing with retry.");
			event.setParameter("CommuFailureRetryCount", "0");
		}
		// With a limit of 3, the stored count moves from 0 to 1, 2 and 3 across three scheduled
		// retries. The fourth failure finds 3, which is not less than 3, and takes the give-up
		// branch. A limit of 0 never retries.
		if (retryCnt < retryCountForCommFailure) {
			event.setParameter("CommuFailureRetryCount",
					(retryCnt + 1) + "");
			// The task re-inserts the event at the head of the dispatcher queue rather than
			// sending it back through the pool.
			CommFailEventRetryTimerTask eventRetryTask = new CommFailEventRetryTimerTask(
					event);
			timer.schedule(eventRetryTask, retryIntervalForCommFailure);
			debugLogger.debug("Scheduled event " + event.toDisplayString()
					+ " for communication failure retry.");
		} else {
			// The sites that failed are recorded on the event as an error message before it is
			// returned.
			List remote = event.getSiteIdsWithLocalToRemoteCommError();
			event.setParameter(
					"ErrorMessage",
					"Unable to send this event to remote sites "
							+ remote.toString());

			String retriesInEnglish = "All [" + oldCnt + "] ";
			String failedInEnglish = " communication failure retries failed for event "
					+ event.toDisplayString()
					+ ". Blocking the user "
					+ event.getEventTriggeredByUser();
			// The event was being sent from local to remote
			if (event.getState().getInt()==EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR_INT) {
				// Only the LOCAL_TO_REMOTE_COMMUNICATION_ERROR state is treated as local; every
				// other state is returned as a broken remote event.
				debugLogger.warn(retriesInEnglish + "local to remote"
						+ failedInEnglish);
				LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
						Level.INFO, retriesInEnglish + "local to remote"
								+ failedInEnglish);
				eventPool.returnBrokenLocalEvent(event);
			} else {
				debugLogger.warn(retriesInEnglish + "remote to local"
						+ failedInEnglish);
				LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
						Level.INFO, retriesInEnglish + "remote to local"
								+ failedInEnglish);
				eventPool.returnBrokenRemoteEvent(event);
			}
		}
	}

	/**
	 * Method to register a failed GatewayEvent for retry
	 * 
	 * @param event
	 *            Gateway event which failed on business processing.
	 */
	public void retryEventForBusinessFailure(GatewayEvent event) {
		// Events whose configuration disables business retries are returned broken at once,
		// without touching the counter and without the local/remote split.
		CfgEvent evtCfg = eventConfig.getEvent(event.getName());
		if (evtCfg.isRetryOnBusinessFailure()) {
			retryEventForBusinessFailureInternal(event);
		} else {
			eventPool.returnBrokenEvent(event);
		}
	}

	/**
	 * Method to register a failed GatewayEvent for retry
	 * 
	 * @param event
	 *            Gateway event which failed on business processing.
	 */
	private void retryEventForBusinessFailureInternal(GatewayEvent event) {
		String message = "Retrying event " + event.toDisplayString()
				+ " for business failure";
		debugLogger.debug(message);
		LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
				Level.INFO, message);

		String oldCnt = event.getParameter("BussFailureRetryCount");
		debugLogger.debug("Previous Retry Count = " + oldCnt);
		int retryCnt = 0;
		try {
			retryCnt = Integer.parseInt(oldCnt);
		} catch (Exception e) {
			debugLogger
					.warn("retryEventForBusinessFailure: ["
							+ e.getMessage()
							+ "]. Not expected while formatting"
							+ " previous retry count in event. "
							+ "Setting it to 0 and "
							+ " continuing with retry.");
			event.setParameter("BussFailureRetryCount", "0");
		}
		// Unlike communication failures, the limit and delay are looked up per event name on every
		// call.
		CfgEvent evtCfg = eventConfig.getEvent(event.getName());
		int configuredRetryCnt = evtCfg.getNumOfBusinessFailureRetries();
		debugLogger.debug("Retry count for business failure = "
				+ configuredRetryCnt);
		// The counting follows the same pattern as communication failures: a limit of N allows N
		// scheduled retries before giving up.
		if (retryCnt < configuredRetryCnt) {
			event.setParameter("BussFailureRetryCount", (retryCnt + 1)
					+ "");
			// When it runs, the task returns the event to the pool as unprocessed, so it is
			// processed again from the queue.
			BussFailEventRetryTimerTask eventRetryTask = new BussFailEventRetryTimerTask(
					event);
			long retryIntervalMs = evtCfg.getBusinessFailureRetryInterval();
			timer.schedule(eventRetryTask, retryIntervalMs);
			debugLogger.debug("Scheduled event " + event.toDisplayString()
					+ " for business failure retry with interval "
					+ retryIntervalMs + " milliseconds");
		} else {
			String retriesInEnglish = "All [" + oldCnt + "] ";
			String failedInEnglish = " business failure retries failed for event "
					+ event.toDisplayString()
					+ ". Blocking the user "
					+ event.getEventTriggeredByUser();
			// The event's current processing state, not its communication direction, decides
			// whether it is returned as local or remote.
			if (event.getState().isLocalProcessingState()) {
				debugLogger.warn(retriesInEnglish + "local" + failedInEnglish);
				LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
						Level.INFO, retriesInEnglish + "local"
								+ failedInEnglish);
				eventPool.returnBrokenLocalEvent(event);
			} else {
				debugLogger
						.warn(retriesInEnglish + "remote" + failedInEnglish);
				LoggerUtil.audit(auditLogger, String.valueOf(event.getId()),
						Level.INFO, retriesInEnglish + "remote"
								+ failedInEnglish);
				eventPool.returnBrokenRemoteEvent(event);
			}
		}
	}

}
