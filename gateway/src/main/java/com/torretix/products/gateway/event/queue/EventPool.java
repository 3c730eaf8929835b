package com.torretix.products.gateway.event.queue;

import com.torretix.products.gateway.core.config.event.CfgEvent;
import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.event.EventState;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.notification.NotificationService;
import com.torretix.products.gateway.notification.impl.EventFailureNotification;
import com.torretix.products.gateway.notification.impl.EventSuccessfulNotification;
import com.torretix.products.gateway.util.LoggerUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * <p>This class represents the event pool for the Gateway. It provides the following functionality -
 * <ul>
 * <li>Addition of an async local event to the queues maintained by the QueueManager.
 * <li>Addition of a sync local event to the sync local event queue.
 * <li>Addition of an async remote event to the queues maintained by the QueueManager.
 * <li>Addition of a sync remote event to the sync remote event queue.
 * <li>Return of a local event (processed, broken or unprocessed) to the QueueManager.
 * <li>Return of a remote event (processed, broken or unprocessed) to the QueueManager.
 * <li>Peeking for an async event (local or remote) available for processing.
 * <li>Peeking and polling for a sync local event from the sync local event queue.
 * <li>Polling for a sync remote event from the sync remote event queue.
 * <li>Checking if the Pool has any async event available for processing.
 * <li>Checking if the Pool has any sync local event.
 * <li>Checking if the Pool has any sync remote event.
 * <li>Addition of a pool listener.
 * </ul>
 * </p>
 * <p>Asynchronous events are kept by the QueueManager, while the synchronous local and remote
 * events are kept in the two EventQueue objects syncLocalEventQ and syncRemoteEventQ owned by
 * this pool. Registered listeners are notified whenever an event is added to the pool or an
 * unprocessed async event is returned to it.</p>
 *
 * @see com.torretix.products.gateway.event.queue.QueueManager
 * @see com.torretix.products.gateway.event.queue.QueuePool
 */
public class EventPool
{
	/**
	 * The logger instance to be used by the EventPool class for logging startup related debug
	 * statements in this class. It is created by passing the EventPool Class instance to
	 * getStartupLogger method of the LoggerUtil class.
	 */
	private static Logger startupLogger = LoggerUtil.getStartupLogger (EventPool.class);

	/**
	 * The logger instance to be used by the EventPool class for logging debug statements in this
	 * class. It is created by passing the EventPool Class instance to getDebugLogger method of the
	 * LoggerUtil class.
	 */
	private static Logger debugLogger = LoggerUtil.getDebugLogger (EventPool.class);

	/**
	 * A reference to the QueueManager instance that manages the Gateway processing
	 * queues. Async events are added to and retrieved from queues maintained inside
	 * QueueManager.
	 */
	private QueueManager queueMgr;

	/**
 	 * The singleton instance of class EventPool.
	 */
	private static EventPool instance = null;


	/**
 	 * A list of registered EventPoolNotificationListener objects
	 */
	private ArrayList listeners;

	private EventQueue syncLocalEventQ;
	private EventQueue syncRemoteEventQ;

	/**
	 * Private so that getInstance is the only way in. The two sync queues start empty and in READY
	 * state. The QueueManager singleton is fetched once here and reused for every async call.
	 */
	private EventPool ()
	{
		startupLogger.info ("EventPool initialization Started");

		listeners = new ArrayList ();
		syncLocalEventQ = new EventQueue ("SyncLocalEventQueue",
			QueueType.LOCAL);
		syncRemoteEventQ = new EventQueue ("SyncRemoteEventQueue",
			QueueType.REMOTE);
		queueMgr = QueueManager.getInstance ();

		startupLogger.info ("EventPool initialization Finished");
	}

	/**
	 * Method to get a handle to the Singleton class EventPool. If EventPool instance does not
	 * already exist, then it is created by calling the private EventPool constructor.
	 *
	 * @return The singleton instance of class EventPool.
	 */
	public static synchronized EventPool getInstance ()
	{
		// Lazy creation runs under the method lock, so concurrent first callers still share a
		// single pool.
		if (instance == null)
			instance = new EventPool ();

		return instance;
	}

	/**
	 * Clients interested in listening to the notifications of the EventPool shall
	 * register an instance of the EventPoolNotificationListener class to this pool
	 * through this method. A null listener is ignored.
	 */
	public void addListener (EventPoolNotificationListener listener)
	{
		// Duplicates are not checked, so a listener added twice is notified twice for each event.
		if (listener != null)
			listeners.add (listener);
	}

	/**
	 * Get whether the async events pool has any async event(local/remote) available for processing .
	 *
	 * @return boolean - true if there is an event available
	 */
	public boolean hasAsyncEvent ()
	{
		return queueMgr.hasAsyncEvent ();
	}

	/**
	 * Get whether the EventPool has any sync local event.
	 *
	 * @return boolean - true if there is an event available
	 */
	public boolean hasSyncLocalEvent ()
	{
		return (syncLocalEventQ.size () > 0);
	}

	/**
	 * Get whether the EventPool has any sync remote event.
	 *
	 * @return boolean - true if there is an event available
	 */
	public boolean hasSyncRemoteEvent ()
	{
		return (syncRemoteEventQ.size () > 0);
	}

	/**
	 * Method to add an async local event to the EventPool. If event is successfully
	 * added to the target queue, a notification is sent to all the registered
	 * EventPoolNotificationListener objects.
	 *
	 * @param event - The async local event to be added
	 * @throws NullPointerException - If the passed event is null
	 */
	public synchronized void addLocalEvent (GatewayEvent event)
	{
		// The queue type is set before queueing, so the event already carries LOCAL when a queue
		// or listener sees it. A null event fails here with NullPointerException before anything
		// is queued.
		event.setQueueType (QueueType.LOCAL);

		// Listeners hear only of events the queue manager accepted; a rejected add raises no
		// notification.
		if (queueMgr.queueLocalEvent (event))
			notifyListeners (new EventPoolNotificationEvent (event, EventPoolNotificationEvent.ASYNC_LOCAL_EVENT_ADDED_EVENT_INT));
	}

	/**
	 * Method to add a sync local event to the EventPool. If event is successfully
	 * added to the target queue, a notification is sent to all the registered
	 * EventPoolNotificationListener objects.
	 *
	 * @param event - The sync local event to be added
	 * @throws NullPointerException - If the passed event is null
 	 */
	public synchronized void addSyncLocalEvent (GatewayEvent event)
	{
		// syncLocalEventQ is backed by a sorted set, so an event comparing equal to one already
		// queued is not added and no listener is told.
		event.setQueueType (QueueType.LOCAL);

		if (syncLocalEventQ.add (event))
			notifyListeners (new EventPoolNotificationEvent (event, EventPoolNotificationEvent.SYNC_LOCAL_EVENT_ADDED_EVENT_INT));
	}

	/**
	 * Method to add an async remote event to the EventPool. If event is successfully
	 * added to the target queue, a notification is sent to all the registered
	 * EventPoolNotificationListener objects.
	 *
	 * @param event - the async remote event to be added.
	 * @throws NullPointerException - If the passed event is null
 	 */
	public synchronized void addRemoteEvent (GatewayEvent event)
	{
		// Same order as addLocalEvent: the type is set to REMOTE before the event is queued.
		event.setQueueType (QueueType.REMOTE);

		if (queueMgr.queueRemoteEvent (event))
			notifyListeners (new EventPoolNotificationEvent (event, EventPoolNotificationEvent.ASYNC_REMOTE_EVENT_ADDED_EVENT_INT));
	}

	/**
	 * Method to add a sync remote event to the EventPool. If event is successfully
	 * added to the target queue, a notification is sent to all the registered
	 * EventPool Listeners.
	 *
	 * @param event - the sync remote event to be added.
	 * @throws NullPointerException - If the passed event is null
 	 */
	public synchronized void addSyncRemoteEvent (GatewayEvent event)
	{
		event.setQueueType (QueueType.REMOTE);

		// As with the local sync queue, an event equal to one already held is refused and no
		// listener is told.
		if (syncRemoteEventQ.add (event))
			notifyListeners (new EventPoolNotificationEvent (event, EventPoolNotificationEvent.SYNC_REMOTE_EVENT_ADDED_EVENT_INT));
	}

	/**
	 * Method to look for the next async event (local or remote) to be processed. The returned
	 * event is <b><u>not</u></b> removed from the pool. <u>THE EVENT RETURNED BY THIS METHOD
	 * SHOULD BE RETURNED BY INVOKING ONE OF THE return...Event METHODS ACCORDING TO THE TYPE OF
	 * THE EVENT</u>.
	 * @return The GatewayEvent object to process.
	 * @throws NoSuchEventException Indicates that no event was available in the pool for processing.
	 */
	public GatewayEvent peekAsyncEvent () throws NoSuchEventException
	{
		// The event stays in its queue, and the caller must hand it back through one of the return
		// methods. Null means nothing was ready, not that every queue is empty.
		GatewayEvent event = queueMgr.peekAsyncEvent ();
		if (event == null)
			throw new NoSuchEventException ("No event is available for processing." +
				" Reason - either there is no event or events are having their user queues in busy state.");

		return event;
	}

	/**
	 * Method to retrieve and remove the first sync local event from the sync local
	 * event queue.
	 *
	 * @return The retrieved and removed event, or null if the queue is empty.
	 */
	public GatewayEvent pollSyncLocalEvent ()
	{
		// Sync events come out in sort order, not arrival order. An empty queue gives null here,
		// not an exception as in peekAsyncEvent.
		return syncLocalEventQ.poll ();
	}

	/**
	 * Method to view the sync local event at the top of the sync local event queue
	 *
	 * @return A reference to the first local sync event, or null if the queue is empty.
	 */
	public GatewayEvent peekSyncLocalEvent ()
	{
		return syncLocalEventQ.peek ();
	}

	/**
	 * Method to retrieve and remove the first sync remote event from the sync remote event
	 * queue.
	 *
	 * @return The retrieved and removed event, or null if the queue is empty.
	 */
	public GatewayEvent pollSyncRemoteEvent ()
	{
		return syncRemoteEventQ.poll ();
	}

	/**
	 * Method to return a local event that was taken from QueueManager for processing.
	 * A success notification is added if applicable and the event is then dequeued
	 * from the queue manager.
	 *
	 * @param event - The async local event to be returned
	 * @throws NullPointerException - If the passed event is null
	 */
	public void returnLocalEvent (GatewayEvent event)
	{
		// The success notification is built from the event as it stands, and only then is the
		// event taken out of the queue manager.
		addEventSuccessfulNotification (event);
		queueMgr.dequeueLocalEvent (event);
	}

	/**
	 * Method to return a broken local event that was taken from QueueManager for processing.
	 * A failure notification is added if applicable and the event is then handed back
	 * to the queue manager as broken.
	 *
	 * @param event - The async local event to be returned
	 * @throws NullPointerException - If the passed event is null
	 */
	public void returnBrokenLocalEvent (GatewayEvent event)
	{
		// The failure notification is raised before the event goes back to the queue manager as
		// broken.
		addEventFailureNotification (event);
		queueMgr.returnBrokenLocalEvent (event);
	}

	/**
	 * Method to return an unprocessed local event that was taken from QueueManager for processing.
	 * If the event is not configured as synchronous, it is handed back to the queue manager and
	 * the listeners are notified.
	 *
	 * @param event - The async local event to be returned
	 * @throws NullPointerException - If the passed event is null
	 */
	public void returnUnprocessedLocalEvent (GatewayEvent event)
	{
		// The configuration is looked up by event name on every return. A synchronous event is
		// neither handed back nor announced.
		CfgEvent evt = GatewayConfig.getInstance ().getEventConfig ().getEvent (event.getName ());

		if (!evt.isSynchronous ())
		{
			// Listeners then get the same ASYNC_LOCAL id as for a new event, so a returned event
			// is announced just like a fresh one.
			queueMgr.returnUnprocessedLocalEvent (event);

			// Now notify all the pool listeners that a local event has been returned to Pool..
			notifyListeners (new EventPoolNotificationEvent (event, EventPoolNotificationEvent.ASYNC_LOCAL_EVENT_ADDED_EVENT_INT));
		}
	}

	/**
	 * Method to return a remote event that was taken from QueueManager for processing.
	 * The event is dequeued from the queue manager.
	 *
	 * @param event - The async remote event to be returned
	 * @throws NullPointerException - If the passed event is null
	 */
	public void returnRemoteEvent (GatewayEvent event)
	{
		// Unlike returnLocalEvent, no success notification is raised for a remote event.
		queueMgr.dequeueRemoteEvent (event);
	}

	/**
	 * Method to return a broken remote event that was taken from QueueManager for processing.
	 * A failure notification is added if applicable and the event is then handed back
	 * to the queue manager as broken.
	 *
	 * @param event - The async remote event to be returned
	 * @throws NullPointerException - If the passed event is null
	 */
	public void returnBrokenRemoteEvent (GatewayEvent event)
	{
		addEventFailureNotification (event);
		queueMgr.returnBrokenRemoteEvent (event);
	}

	/**
	 * Method to return an unprocessed remote event that was taken from QueueManager.
	 * If the event is not configured as synchronous, it is handed back to the queue manager and
	 * the listeners are notified.
	 *
	 * @param event - The async remote event to be returned
	 * @throws NullPointerException - If the passed event is null
	 */
	public void returnUnprocessedRemoteEvent (GatewayEvent event)
	{
		CfgEvent evt = GatewayConfig.getInstance ().getEventConfig ().getEvent (event.getName ());

		// Same rule as the local case: synchronous events are left alone and raise no
		// notification.
		if (!evt.isSynchronous ())
		{
			queueMgr.returnUnprocessedRemoteEvent (event);

			// Now notify all the pool listeners that a remote event has been returned to Pool..
			notifyListeners (new EventPoolNotificationEvent (event, EventPoolNotificationEvent.ASYNC_REMOTE_EVENT_ADDED_EVENT_INT));
		}
	}

	/**
	 * Method to return a broken event that was taken from QueueManager for processing.
	 * Depending on whether the event is in a local processing state, it is returned as a
	 * broken local or a broken remote event.
	 *
	 * @param event - The async event to be returned
	 * @throws NullPointerException - If the passed event is null
	 */
	public void returnBrokenEvent (GatewayEvent event)
	{
		// The event's current state decides between the local and remote path, not the queue it
		// came from.
		if (event.getState ().isLocalProcessingState ())
			returnBrokenLocalEvent (event);
		else
			returnBrokenRemoteEvent (event);
	}

	/**
	 * Method to return an unprocessed async event that was taken from QueueManager for processing.
	 * Depending on whether the event is in a local processing state, it is returned as an
	 * unprocessed local or an unprocessed remote event.
	 *
	 * @param event - The async event to be returned
	 * @throws NullPointerException - If the passed event is null
	 */
	public void returnUnprocessedEvent (GatewayEvent event)
	{
		if (event.getState ().isLocalProcessingState ())
			returnUnprocessedLocalEvent (event);
		else
			returnUnprocessedRemoteEvent (event);
	}

	/**
	 * Method to notify all the registered listeners to this pool whenever an event is added.
	 *
         */
	private void notifyListeners (EventPoolNotificationEvent e)
	{
		EventPoolNotificationListener listener = null;
		// Listeners run on the calling thread in registration order; from the add methods this
		// pool's lock is held meanwhile. An exception from one listener skips the rest, and the
		// event stays queued.
		for (int i = 0; i < listeners.size (); i++)
		{
			listener = (EventPoolNotificationListener) listeners.get (i);
			switch (e.getId ())
			{
				case EventPoolNotificationEvent.ASYNC_LOCAL_EVENT_ADDED_EVENT_INT:
				{	listener.localEventAdded (e); break; }
				case EventPoolNotificationEvent.ASYNC_REMOTE_EVENT_ADDED_EVENT_INT:
				{	listener.remoteEventAdded (e); break; }
				case EventPoolNotificationEvent.SYNC_LOCAL_EVENT_ADDED_EVENT_INT:
				{	listener.localSyncEventAdded (e); break; }
				case EventPoolNotificationEvent.SYNC_REMOTE_EVENT_ADDED_EVENT_INT:
				{	listener.remoteSyncEventAdded (e); break; }
				// Ids other than the four add ids are ignored.
				default: break;
			}
		}
	}

	/**
	 * Method to add an EventFailureNotification for the specified GatewayEvent.
	 * A notification is added only if the event is not configured as synchronous.
	 *
	 * @param event  <code>GatewayEvent</code> for which failure notification
	 * 		is to be added.
         */
	private void addEventFailureNotification (GatewayEvent event)
	{
	    GatewayConfig cfg = GatewayConfig.getInstance ();
		CfgEvent e = cfg.getEventConfig ().getEvent (event.getName ());
		if (!e.isSynchronous ())
		{
			NotificationService.getInstance ().addNotification (
				new EventFailureNotification (event.getParameter ("EventTriggeredByUser"),
				event.toDisplayString (), event.getParameters (), event.toStateTransitionsDisplayString(),
				cfg.getLocalHostName (), event.getEventProcessingStatusOfTargetSites ())
			);
		}
	}

	/**
	 * Method to add an EventSuccessfulNotification for the specified GatewayEvent.
	 * A notification is added only if the event is not configured as synchronous,
	 * is configured to send success notifications and its state is LOCAL_PROCESSING_FINISHED,
	 * LOCAL_POST_PROCESSING_FINISHED or REMOTE_PROCESSING_RESPONSE_RECEIVED.
	 *
	 * @param event  <code>GatewayEvent</code> for which success notification
	 * 		is to be added.
         */
	private void addEventSuccessfulNotification (GatewayEvent event)
	{
	    GatewayConfig cfg = GatewayConfig.getInstance ();
		CfgEvent ce = cfg.getEventConfig ().getEvent (event.getName ());
		int st = event.getState ().getInt ();
		// All three conditions must hold, so a synchronous event with success notification
		// configured still raises none.
		if (!ce.isSynchronous () && ce.getSendNotificationOnSuccess () &&
			(st == EventState.LOCAL_PROCESSING_FINISHED_INT || st == EventState.LOCAL_POST_PROCESSING_FINISHED_INT || st == EventState.REMOTE_PROCESSING_RESPONSE_RECEIVED_INT))
		{
			NotificationService.getInstance ().addNotification (
				new EventSuccessfulNotification (event.getParameter ("EventTriggeredByUser"),
					event.toDisplayString (), event.getParameters (), event.toStateTransitionsDisplayString(),
					cfg.getLocalHostName (), event.getEventProcessingStatusOfTargetSites ())
			);
		}
	}
}
