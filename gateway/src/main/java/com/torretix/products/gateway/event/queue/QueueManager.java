/*
 * Keeps the gateway's pending asynchronous events and the per-user event queues they belong to, in
 * one pool of local and one pool of remote queues, plus a sorted list of events waiting to be
 * dispatched. Queuing an event puts it both into the queue named by its triggering user and into
 * the sorted list. peekAsyncEvent hands out the first listed event whose queue is READY and marks
 * that queue BUSY, so no other event of that queue is handed out until the queue is READY again.
 * Callers then dequeue the event on success, mark its queue BLOCKED when it broke, or return it
 * unprocessed, and blocked queues are released with an UnblockOption. Queue and event changes are
 * mirrored to the database through the EventManager's PersistanceListener, whose SQL errors are
 * only logged, and the Internal methods rebuild the in-memory state before the application is
 * initialized.
 */
package com.torretix.products.gateway.event.queue;

import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.EventState;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.persistance.PersistanceListener;
import com.torretix.products.gateway.util.LoggerUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class creates, manages and notifies event queues for GatewayEvents.
 *
 */
public class QueueManager 
{
    private static Logger startupLogger = LoggerUtil.getStartupLogger(QueueManager.class);
    private static Logger debugLogger 	= LoggerUtil.getDebugLogger(QueueManager.class);

    /**
     * Queues are looked up by name, one pool per QueueType; the fields are static but are assigned
     * in the constructor, so they hold the pools of the single instance.
     */
    private static QueuePool localQueuePool;
    private static QueuePool remoteQueuePool;

    /**
     * Events wait here until peekAsyncEvent hands them out, while they also stay in their
     * EventQueue until dequeued, so an event can be in both at once; the dispatch scan also locks
     * on this object.
     */
    private SortedEventQueue sortedEventQ; // pending events in sorted order
    /**
     * Events rejected by queueLocalEvent or queueRemoteEvent, mapped to a remark; putting the same
     * event again replaces its remark, and getStatus reports the entry count.
     */
    private static Hashtable invalidEvents;

    private static QueueManager instance;
    /**
     * Read by the dequeue, broken and unprocessed methods to skip events whose configuration marks
     * them as synchronous.
     */
    private GatewayConfig config;
 

    /**
     * Initializes QueueManager.
     */
    private QueueManager()
    {
        startupLogger.info("Initializing QueueManager Started");

        sortedEventQ = new SortedEventQueue();
        invalidEvents = new Hashtable();

        // Fetched once, so the GatewayConfig singleton must be available before the first call to
        // getInstance here.
        config = GatewayConfig.getInstance();

        // Initialize Local/Remote Queue Pools
        localQueuePool = new QueuePool();
        remoteQueuePool = new QueuePool();

        startupLogger.info("Initializing QueueManager Finished");
    }

    /**
     * Synchronized access for Singleton design pattern
     */
    public static synchronized QueueManager getInstance()
    {
        // Lazy creation under the class lock, so concurrent first calls still create only one
        // instance.
        if (instance == null)
        {
            instance = new QueueManager();
        }
        return instance;
    }

    /*******************************************************
     * LOCAL EVENTS HANDLING
     *******************************************************/
    /**
     * Returns the first asynchronous event whose queue is ready, removing it
     * from the sorted event queue and moving its queue to BUSY state
     *
     * @return the event, or null if none could be assigned
     */
    GatewayEvent peekAsyncEvent()
    {
        // Once set, assigned ends the scan at the first event whose queue is READY, whether or not
        // marking that queue BUSY then succeeds.
        boolean assigned = false;
        GatewayEvent event = null;

        // This is a cheap pre-check: with no pending events, or no READY queue in either pool, the
        // scan cannot assign anything. The scan holds sortedEventQ's lock, so no event is added or
        // removed while it iterates.
        if (sortedEventQ.size() > 0 && (hasReadyLocalQueue() || hasReadyRemoteQueue()))
        synchronized (sortedEventQ)
        {
            // Events are visited in the sorted queue's order, so the earliest pending event of a
            // READY queue wins; events of BUSY or BLOCKED queues are skipped, not removed.
            Iterator itr = sortedEventQ.iterator();
            String triggeredBy = "";
            while(!assigned && itr.hasNext())
            {
                event = (GatewayEvent)itr.next();
                triggeredBy = event.getEventTriggeredByUser();
                QueueType qtype = event.getQueueType();

                // A queue type other than LOCAL or REMOTE makes isReadyQueue throw
                // IllegalArgumentException out of this method.
                if (isReadyQueue(triggeredBy, qtype))
                {
                    assigned = true;
                    // Removed before the queue is marked so the event cannot be handed out twice;
                    // the loop stops right after because assigned is true, so the iterator is not
                    // advanced past this removal.
                    sortedEventQ.remove(event);
                    // Example: events A (user u1, BUSY queue) and B (user u2, READY queue) are
                    // listed in that order; A is skipped, B is removed, u2 goes BUSY and B is
                    // returned, but with no PersistanceListener B is listed again and null is
                    // returned.
                    if (!moveReadyQueueToBusyState(triggeredBy, qtype, event))
                    {
                        sortedEventQ.add(event); // couldn't mark queue busy, so can't assign event
                        event = null; // discarding it like it didn't exist
                    }
                }
            }

        }

        // An event scanned but not assigned is not returned.
        return assigned ? event : null;
    }

    /**
     * Changes state of supplied queue to busy
     */
    private boolean moveReadyQueueToBusyState(String queueName, QueueType qtype,
                                              GatewayEvent event)
    {
    	// Returns false only when EventManager has no PersistanceListener; a SQLException from the
    	// update is logged and still yields true.
    	boolean retVal = true;
        debugLogger.debug("Changing state of [" + qtype.getName() + "] queue [" +
                     queueName + "] from READY to BUSY");

        EventQueue q = null;
        // Any type other than LOCAL is looked up in the remote pool.
        if (qtype.equals(QueueType.LOCAL))
            q = getLocalQueue(queueName);
        else
            q = getRemoteQueue(queueName);

        // When no queue of that name exists, it is created and added to its pool in memory only,
        // whereas createLocalQueue and createRemoteQueue also write new queues to the database.
        if (q == null)
        {
            q = new EventQueue(queueName, qtype);
            // The new queue has to hold the event being assigned
            q.add(event);
            if (qtype.equals(QueueType.LOCAL))
                localQueuePool.add(q);
            else
                remoteQueuePool.add(q);
        }
        debugLogger.debug("Got "+qtype.getName() +" queue ["+q.getName()+"]");

        // change queue state to BUSY
        q.setState(QueueState.BUSY);
 
        try
        {
  
        	// updateQueue stores the queue's new BUSY state.
        	PersistanceListener pl = EventManager.getInstance().getPersistanceListener();
        	if( pl!=null )
        	{
        		debugLogger.debug("Got PersistanceListener");
        		pl.updateQueue(q);
        	}
        	else
        	{
        		retVal = false;
        	}
        }
        catch (SQLException e)
        {
            debugLogger.error("Error updating "+qtype.getName()+" queue state in database", e);
        }
        return retVal;
    }

    /**
     * Returns a local queue to ready state
     */
    void returnBusyLocalQueue(String queueName)
    {
        debugLogger.debug("Returning busy local Q ["+queueName+"]");
        // Null or empty names and names with no local queue are ignored silently; otherwise the
        // queue goes READY whatever its current state, and the change is stored.
        if (queueName != null && queueName.length() > 0)
        {
            EventQueue q = localQueuePool.get(queueName);
            if (q!=null)
            {
                q.setState(QueueState.READY);

                try
                {
                    EventManager.getInstance().getPersistanceListener().updateQueue(q);
                }
                catch (SQLException e)
                {
                    debugLogger.error("Error updating queue state in database(returnBusyLocalQ)", e);
                }
            }
        }
    }

    /**
     * Returns a remote queue to ready state
     */
    void returnBusyRemoteQueue(String queueName)
    {
        debugLogger.debug("Returning busy remote Q ["+queueName+"]");
        // Same steps as returnBusyLocalQueue, on the remote pool.
        if (queueName != null && queueName.length() > 0)
        {
            EventQueue q = remoteQueuePool.get(queueName);
            if (q!=null)
            {
                q.setState(QueueState.READY);

                try
                {
                    EventManager.getInstance().getPersistanceListener().updateQueue(q);
                }
                catch (SQLException e)
                {
                    debugLogger.error("Error updating queue state in database(returnBusyRemoteQ)", e);
                }
            }
        }
    }

    /**
     * Returns blocked local queue to ready state with blocking event depending upon option
     */
    public void returnBlockedLocalQueue(String queueName,
                                        UnblockOption option)
            throws NoSuchQueueException
    {
        debugLogger.debug("Returning blocked local Q ["+queueName+"] with" +
                     " unblock option [" + option + "]");

        PersistanceListener pl = EventManager.getInstance().getPersistanceListener();

        // An empty or null name returns quietly, while a name with no local queue throws
        // NoSuchQueueException.
        if (queueName == null || queueName.length() == 0)
            return;

        EventQueue q = localQueuePool.get(queueName);
        if (q == null)
        {
            throw new NoSuchQueueException("No local queue with name " + queueName
                                           + " found");
        }
        // REMOVE_FAILED_EVENT drops the queue's first event from memory and database, so the next
        // event becomes the head.
        if (option.equals(UnblockOption.REMOVE_FAILED_EVENT))
        {
            GatewayEvent event = q.poll();
            try
            {
                if (event != null)
                    pl.deleteEvent(event.getId());
            }
            catch (SQLException e)
            {
                debugLogger.error("Error in deleting event from database(returnBlockedLocalQ)", e);
            }
        }

        // The queue goes READY for every option; its other events are still in sortedEventQ unless
        // they were already handed out.
        q.setState(QueueState.READY);
        try
        {
            pl.updateQueue(q);
        }
        catch (SQLException e)
        {
            debugLogger.error("Error updating queue state in database(returnBlockedLocalQ)", e);
        }

        // With RETRY_FAILED_EVENT the first event, still in the queue because it was not polled,
        // is listed again so peekAsyncEvent can hand it out; with any other option no event is
        // listed again.
        if (option.equals(UnblockOption.RETRY_FAILED_EVENT))
            sortedEventQ.add(q.peek());
    }

    /**
     * Returns blocked remote queue to ready state with blocking event depending upon option
     */
    public void returnBlockedRemoteQueue(String queueName,
                                         UnblockOption option)
            throws NoSuchQueueException
    {
        debugLogger.debug("Returning blocked remote Q ["+queueName+"] with" +
                     " unblock option [" + option + "]");

        PersistanceListener pl = EventManager.getInstance().getPersistanceListener();
        // Mirrors returnBlockedLocalQueue on the remote pool, with the same name checks, option
        // handling and order of steps.
        if (queueName == null || queueName.length() == 0)
            return;

        EventQueue q = remoteQueuePool.get(queueName);
        if (q == null)
        {
            throw new NoSuchQueueException("No remote queue with name " +
                                          queueName +
                                           " found");
        }
        if (option.equals(UnblockOption.REMOVE_FAILED_EVENT))
        {
            GatewayEvent event = q.poll();
            try
            {
                if (event != null)
                    pl.deleteEvent(event.getId());
            }
            catch (SQLException e)
            {
                debugLogger.error("Error in deleting event from database(returnBlockedRemoteQ)", e);
            }
        }

        q.setState(QueueState.READY);
        try
        {
            pl.updateQueue(q);
        }
        catch (SQLException e)
        {
            debugLogger.error("Error updating queue state in database(returnBlockedRemoteQ)", e);
        }

        if (option.equals(UnblockOption.RETRY_FAILED_EVENT))
            sortedEventQ.add(q.peek());
    }
 
    /**
     * Queues a local event into the appropriate queue
     */
    boolean queueLocalEvent(GatewayEvent event)
    {
        // Returns true once the event is in memory, even if the database insert then fails; false
        // when the event is recorded as invalid.
        boolean queued = false;
        String triggeredByUser = event.getEventTriggeredByUser();
        EventState state = event.getState();

        // The triggering user names the queue, so an event without one cannot be queued and is
        // recorded as invalid instead.
        if (triggeredByUser != null && triggeredByUser.length() > 0)
        {
            // Only LOCAL_RECEIVED events are accepted; for example an event in REMOTE_RECEIVED
            // state lands in invalidEvents with a remark naming both states.
            if (state.equals(EventState.LOCAL_RECEIVED))
            {
                // Reuses the user's existing local queue or creates and stores a new one.
                EventQueue q = createLocalQueue(triggeredByUser);
                // No duplicate check is made here, unlike queueRemoteEvent.
                q.add(event);
                sortedEventQ.add(event);

                try {
                    EventManager.getInstance().getPersistanceListener().insertEvent(event);
                }
                catch (SQLException e)
                {
                    debugLogger.error("Error inserting local event in database", e);
                }
                queued = true;
            }
            else
            {
                String remarks = "Invalid state <" + event.getState() + ">." +
                                 " Expected state <" + EventState.LOCAL_RECEIVED + ">";
                invalidEvents.put(event, remarks);
                debugLogger.error("Local Event " + event.toDisplayString() + " has " + remarks);
            }
        }
        else
        {
            String remarks = "empty/null value for parameter TriggeredByUser.";
            invalidEvents.put(event, remarks);

            debugLogger.error("Local Event [Name<" + event.getName() + ">, Id<" +
            		event.getId() + ">" + " has " + remarks +
                         " Gateway cannot process this event as is." +
                         " This event is marked as INVALID and can be" +
                         " edited for correction through Gateway Admin Application.");
        }

        return queued;
    }

    /*******************************************************
     * REMOTE EVENTS HANDLING
     *******************************************************/
    /**
     * Queues a remote event into the appropriate queue
     */
    boolean queueRemoteEvent(GatewayEvent event)
    {
        // Returns true only when the database insert succeeds; a duplicate event, or an insert
        // failure after the event was already added in memory, returns false.
        boolean queued = false;
        String triggeredByUser = event.getEventTriggeredByUser();
        EventState state = event.getState();

        if (triggeredByUser != null && triggeredByUser.length() > 0)
        {
            if (state.equals(EventState.REMOTE_RECEIVED))
            {
                EventQueue q = createRemoteQueue(triggeredByUser);
                // An event already in this user's remote queue is ignored without being recorded
                // as invalid, so queueing it twice is harmless.
                if (!q.contains(event))
                {
                    q.add(event);
                    sortedEventQ.add(event);

                    try {
                        EventManager.getInstance().getPersistanceListener().insertEvent(event);
                        queued = true;
                    }
                    catch (SQLException e)
                    {
                        debugLogger.error("Error inserting remote event in database", e);
                    }
                }
            }
            else
            {
                String remarks = "Invalid state <" + event.getState() + ">." +
                                 " Expected state <" + EventState.REMOTE_RECEIVED + ">";
                invalidEvents.put(event, remarks);
                debugLogger.error("Remote Event " + event.toDisplayString() + " has " + remarks);
            }
        }
        else
        {
            String remarks = "empty/null value for parameter TriggeredByUser.";
            invalidEvents.put(event, remarks);
            debugLogger.error("Remote Event [Name<" + event.getName() + ">, Id<" +
            		event.getId() + ">" + " has " + remarks +
                         " Gateway cannot process this event as is." +
                         " This event is marked as INVALID and can be" +
                         " edited for correction through Gateway Admin Application.");
        }

        return queued;
    }

    /**
     * Dequeues a local event
     * Queue's state is made READY after dequeing the event
     */
    void dequeueLocalEvent(GatewayEvent event)
    {
        if (event == null)
            return;

        // synchronous events are not handled here
        if (this.config.getEventConfig().getEvent(event.getName()).isSynchronous())
            return;

        // Expects the event's local queue to exist; the event is removed from it, deleted from the
        // database and the queue returned to READY, and the last two steps run even when the event
        // was not found in the queue.
        String triggeredBy = event.getEventTriggeredByUser();
        if (localQueuePool.get(triggeredBy).remove(event) == false)
            debugLogger.error("A local event " + event + "received for " +
                         "dequeing that does not exist in queue " +
                         triggeredBy);

        try
        {
            EventManager.getInstance().getPersistanceListener().deleteEvent(event.getId());
        }
        catch (SQLException e)
        {
            debugLogger.error("Error deleting local event from database", e);
        }

        // The queue turns READY only after the event is gone from it, so peekAsyncEvent can next
        // hand out a later event of this queue.
        returnBusyLocalQueue(triggeredBy);
    }

    /**
     * Dequeues a remote event
     * Queue's state is made READY after dequeing the event
     */
    void dequeueRemoteEvent(GatewayEvent event)
    {
        if (event == null)
            return;

        // synchronous events are not handled here
        if (this.config.getEventConfig().getEvent(event.getName()).isSynchronous())
            return;

        // Same steps as dequeueLocalEvent, on the remote pool.
        String triggeredBy = event.getEventTriggeredByUser();
        if (remoteQueuePool.get(triggeredBy).remove(event) == false)
            debugLogger.error("A remote event " + event + "received for " +
                         "dequeing that does not exist in queue " +
                         triggeredBy);
        try
        {
            EventManager.getInstance().getPersistanceListener().deleteEvent(event.getId());
        }
        catch (SQLException e)
        {
            debugLogger.error("Error deleting remote event from database", e);
        }

        returnBusyRemoteQueue(triggeredBy);
    }

    /**
     * Returns a broken local event's queue to blocked state
     */
    void returnBrokenLocalEvent(GatewayEvent event)
    {
        if (event == null)
            return;

        // synchronous events are not handled here
        if (this.config.getEventConfig().getEvent(event.getName()).isSynchronous())
            return;

        // The event stays in its queue and out of sortedEventQ, and BLOCKED keeps peekAsyncEvent
        // from handing out any event of this queue until returnBlockedLocalQueue makes it READY.
        String queueName = event.getEventTriggeredByUser();
        EventQueue q = localQueuePool.get(queueName);
        if (q!=null)
        {
            q.setState(QueueState.BLOCKED);

            try
            {
                EventManager.getInstance().getPersistanceListener().updateQueue(q);
            }
            catch (SQLException e)
            {
                debugLogger.error("Error updating queue state in database(returnBrokenLocalEvent)", e);
            }
        }
    }

    /**
     * Returns a broken remote event's queue to blocked state
     */
    void returnBrokenRemoteEvent(GatewayEvent event)
    {
        if (event == null)
            return;

        // synchronous events are not handled here
        if (this.config.getEventConfig().getEvent(event.getName()).isSynchronous())
            return;

        // Same as returnBrokenLocalEvent; the remote queue stays BLOCKED until
        // returnBlockedRemoteQueue releases it.
        String queueName = event.getEventTriggeredByUser();
        EventQueue q = remoteQueuePool.get(queueName);
        if (q!=null)
        {
            q.setState(QueueState.BLOCKED);

            try
            {
                EventManager.getInstance().getPersistanceListener().updateQueue(q);
            }
            catch (SQLException e)
            {
                debugLogger.error("Error updating queue state in database(returnBrokenRemoteEvent)", e);
            }
        }
    }

    /**
     * Returns a local queue associated with unprocessed local event to ready state
     */
    void returnUnprocessedLocalEvent(GatewayEvent event)
    {
        debugLogger.debug("Returning unprocessed local event " + (event == null ? null : event.toDisplayString()));

        if (event == null)
            return;

        // synchronous events are not handled here
        if (this.config.getEventConfig().getEvent(event.getName()).isSynchronous())
            return;

        // This puts the event back among pending events, then reverses the BUSY marking from
        // peekAsyncEvent without removing the event from the queue, so the event is there before
        // its queue is READY again.
        String queueName = event.getEventTriggeredByUser();
        EventQueue q = localQueuePool.get(queueName);
        // A name with no local queue is ignored, and then the event is not listed again either.
        if (q!=null)
        {
            sortedEventQ.add(event);
            q.setState(QueueState.READY);

            try
            {
                EventManager.getInstance().getPersistanceListener().updateQueue(q);
            }
            catch (SQLException e)
            {
                debugLogger.error("Error updating queue state in database(returnUnprocessedLocalEvent)", e);
            }
        }
    }

    /**
     * Returns a remote queue associated with unprocessed remote event to ready state
     */
    void returnUnprocessedRemoteEvent(GatewayEvent event )
    {
        debugLogger.debug("Returning unprocessed remote event " + (event == null ? null : event.toDisplayString()));

        if (event == null)
            return;

        // synchronous events are not handled here
        if (this.config.getEventConfig().getEvent(event.getName()).isSynchronous())
            return;

        // Same order as returnUnprocessedLocalEvent: the event is listed again before its remote
        // queue is set READY.
        String queueName = event.getEventTriggeredByUser();
        EventQueue q = remoteQueuePool.get(queueName);
        if (q!=null)
        {
            sortedEventQ.add(event);
            q.setState(QueueState.READY);

            try
            {
                EventManager.getInstance().getPersistanceListener().updateQueue(q);
            }
            catch (SQLException e)
            {
                debugLogger.error("Error updating queue state in database(returnUnprocessedRemoteEvent)", e);
            }
        }
    }

    /*******************************************************
     * HELPER METHODS
     *******************************************************/
    /**
     * Creates and Returns a new local queue
     * */
    private EventQueue createLocalQueue(String queueName)
    {
        debugLogger.debug("Creating a local queue ["+queueName+"]");

        // An existing queue is returned unchanged, with no database call.
        EventQueue q = getLocalQueue(queueName);
        if (q == null)
        {
            q = new EventQueue(queueName, QueueType.LOCAL);
            // Added to the pool before the database step, so a failed insert or update still
            // leaves the queue usable in memory.
            localQueuePool.add(q);

            PersistanceListener pl = EventManager.getInstance().getPersistanceListener();

            try {
                // new queues have to be inserted in database;
                // queues already existing in database have to be updated
                if (!pl.isQueueExists(queueName, QueueType.LOCAL))
                    pl.insertQueue(q);
                else{
                    pl.updateQueue(q);                	
                }
                
            }
            catch (SQLException e)
            {
                debugLogger.error("Error in creating local queue " + queueName, e);
            }
        }
        return q;
    }

    /**
     * Creates and Returns a new remote queue
     */
    private EventQueue createRemoteQueue(String queueName)
    {
        debugLogger.debug("Creating a remote queue ["+queueName+"]");

        // Same as createLocalQueue, for the remote pool and QueueType.REMOTE.
        EventQueue q = getRemoteQueue(queueName);
        if (q == null)
        {
            q = new EventQueue(queueName, QueueType.REMOTE);
            remoteQueuePool.add(q);

            PersistanceListener pl = EventManager.getInstance().getPersistanceListener();

            try {
                // new queues have to be inserted in database;
                // queues already existing in database have to be updated
                if (!pl.isQueueExists(queueName, QueueType.REMOTE))
                    pl.insertQueue(q);
                else
                    pl.updateQueue(q);
            }
            catch (SQLException e)
            {
                debugLogger.error("Error in creating remote queue " + queueName, e);
            }
        }
        return q;
    }

    private EventQueue getLocalQueue(String queueName)
    {
        return localQueuePool.get(queueName);
    }

    private EventQueue getRemoteQueue(String queueName)
    {
        return remoteQueuePool.get(queueName);
    }
    /*******************************************************
     * NOTIFIER METHODS
     *******************************************************/
    /**
     * Returns true if a local queue having READY state exists
     */
    boolean hasReadyLocalQueue()
    {
        boolean qexists = false;
        EventQueue q;
        // Stops at the first READY queue; an empty pool gives false.
        EventQueue[] qs = localQueuePool.getAllQs();
        for (int i=0; i<qs.length; i++)
        {
        	q = qs[i];
            if (q.getState().isReadyState())
            {
                qexists = true;
                break;
            }
        }
        return qexists;
    }

    /**
     * Returns true if a remote queue having READY state exists
     */
    boolean hasReadyRemoteQueue()
    {
        boolean qexists = false;
        EventQueue q;
        // Same scan as hasReadyLocalQueue, over the remote pool.
        EventQueue[] qs = remoteQueuePool.getAllQs();
        for (int i=0; i<qs.length; i++)
        {
        	q = qs[i];
            if (q.getState().isReadyState())
            {
                qexists = true;
                break;
            }
        }
        return qexists;
    }

    /**
     * Returns true if event queue having READY state exists and has atleast one event
     */
    boolean hasAsyncEvent()
    {
        // Stricter than the pre-check in peekAsyncEvent, since a READY queue must also hold an
        // event; example: one empty READY local queue plus one listed event in a BUSY queue gives
        // false.
        if (sortedEventQ.size() > 0 &&
            (hasLocalAsyncEvent() || hasRemoteAsyncEvent()))
            return true;
        else
            return false;
    }

    /**
     * Returns true if a local queue exists which is in READY state
     * AND has atleast one event
     */
    private boolean hasLocalAsyncEvent()
    {
        boolean flag = false;

        // search in the existing local pool
        EventQueue q;
        EventQueue[] qs = localQueuePool.getAllQs();
        for (int i=0; i<qs.length; i++)
        {
        	q = qs[i];
            if (q.getState().isReadyState() && q.size() > 0)
            {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Returns true if a remote queue exists which is in READY state
     * AND has atleast one event
     */
    private boolean hasRemoteAsyncEvent()
    {
        boolean flag = false;

        // search in the existing remote pool
        EventQueue q;
        EventQueue[] qs = remoteQueuePool.getAllQs();
        for (int i=0; i<qs.length; i++)
        {
        	q = qs[i];
            if (q.getState().isReadyState() && q.size() > 0)
            {
                flag = true;
                break;
            }
        }

        return flag;
    }


    /*******************************************************
     * HELPER METHODS FOR APPLICATION CLIENT
     *******************************************************/

    /**
     * Returns true if a queue with provided qname and qtype is in READY state
     */
    public boolean isReadyQueue(String qname, QueueType qtype)
    {
        boolean retValue = false;
        // A name with no queue gives false; a type other than LOCAL or REMOTE throws
        // IllegalArgumentException.
        if (qtype.equals(QueueType.LOCAL))
            retValue = isReadyLocalQueue(qname);
        else if (qtype.equals(QueueType.REMOTE))
            retValue = isReadyRemoteQueue(qname);
        else
            throw new IllegalArgumentException("Invalid type of queue [" + qtype + "]");
        return retValue;
    }

    /**
     * Returns true if local queue with name qname exists and it is in ready state
     */
    public boolean isReadyLocalQueue(String qname)
    {
        boolean retVal = false;
        EventQueue q = getLocalQueue(qname);
        if (q!=null)
            retVal = q.getState().isReadyState();
        return retVal;
    }

    /**
     * Returns true if remote queue with name qname exists and it is in ready state
     */
    public boolean isReadyRemoteQueue(String qname)
    {
        boolean retVal = false;
        EventQueue q = getRemoteQueue(qname);
        if (q!=null)
            retVal = q.getState().isReadyState();
        return retVal;
    }

    /**
     * Returns all local queues which are in BLOCKED state
     */
    public EventQueue[] getBlockedLocalQs()
    {
        ArrayList qList = new ArrayList();
        EventQueue q;
        // Result order follows getAllQs, and the paged variant relies on that order for row
        // positions.
        EventQueue[] qs = localQueuePool.getAllQs();
        for (int i=0; i<qs.length; i++)
        {
        	q = qs[i];
            if (q.getState().isBlockedState())
            {
                qList.add(q);
            }
        }
        return (EventQueue [])qList.toArray(new EventQueue [qList.size()]); 
    }

    /**
     * Returns all remote queues which are in BLOCKED state
     */
    public EventQueue[] getBlockedRemoteQs()
    {
        ArrayList qList = new ArrayList();
        EventQueue q;
        EventQueue[] qs = remoteQueuePool.getAllQs();
        for (int i=0; i<qs.length; i++)
        {
        	q = qs[i];
            if (q.getState().isBlockedState())
            {
                qList.add(q);
            }
        }
        return (EventQueue [])qList.toArray(new EventQueue [qList.size()]);
    }

    /**
     * Returns blocked local queues from rowStart to rowEnd
     */
    public EventQueue[] getBlockedLocalQs(int rowStart, int rowEnd)
    {
        EventQueue[] qs = getBlockedLocalQs();
        ArrayList qList = new ArrayList();

        // Rows run from rowStart inclusive to rowEnd exclusive, clamped to the blocked list;
        // example: with 5 blocked queues, (-2, 10) gives rows 0 to 4, while (3, 2) or (7, 9) gives
        // an empty array.
        rowStart = rowStart < 0 ? 0 : rowStart;
        rowEnd = rowEnd > qs.length ? qs.length : rowEnd;

        for (int i = rowStart; i < rowEnd; i++)
            qList.add(qs[i]);

        return (EventQueue [])qList.toArray(new EventQueue [qList.size()]);
    }

    /**
     * Returns blocked remote queues from rowStart to rowEnd
     */
    public EventQueue[] getBlockedRemoteQs(int rowStart, int rowEnd)
    {
        EventQueue[] qs = getBlockedRemoteQs();

        // Same clamping and range rules as getBlockedLocalQs(int, int).
        rowStart = rowStart < 0 ? 0 : rowStart;
        rowEnd = rowEnd > qs.length ? qs.length : rowEnd;

        ArrayList qList = new ArrayList();
        for (int i = rowStart; i < rowEnd; i++)
            qList.add(qs[i]);

        return (EventQueue [])qList.toArray(new EventQueue [qList.size()]);
    }

    /**
     * Builds a queue in the given state and registers it through the overload below, which applies
     * the initialization check.
     */
    public void createQueueInternal(String name, QueueState qstate,
                                    QueueType qtype)
            throws RuntimeException
    {
        EventQueue q = new EventQueue(name, qtype);
        q.setState(qstate);
        createQueueInternal(q);
    }

    public void createQueueInternal(EventQueue q)
            throws RuntimeException
    {
        // Allowed only before EventManager reports the application initialized, so it serves to
        // rebuild pools from stored state; nothing is written to the database here.
        if (EventManager.getInstance().isAppInitialized())
            throw new RuntimeException("The method QueueManager.createQueueInternal" +
                                       " should not be called during application runtime.");

        QueueType qtype = q.getType();
        // A type matching neither case is dropped without error.
        switch (qtype.getInt())
        {
            case QueueType.LOCAL_INT:
                localQueuePool.add(q);
                break;

            case QueueType.REMOTE_INT:
                remoteQueuePool.add(q);
                break;
        }
    }

    /**
     * Queues an event reloaded from persistance into the queue of its
     * QueueType, creating the queue if needed
     */
    public void queueEventInternal(GatewayEvent event, QueueState qstate)
    {
        // Like createQueueInternal, this throws once the application is initialized.
        if (EventManager.getInstance().isAppInitialized())
            throw new RuntimeException("The method QueueManager.queueEventInternal" +
                                       " should not be called during application runtime.");

        // null event may be received during recovery
        if( event == null)
    	{
        	startupLogger.warn("null event received during reloading persistance state");
        	return;
    	}

        // The event's queue type picks the pool; a type matching neither case leaves qPool null
        // and the event is skipped.
        QueueType qtype = event.getQueueType();

        QueuePool qPool = null;
        switch (qtype.getInt())
        {
            case QueueType.LOCAL_INT:
                qPool = localQueuePool;
                break;

            case QueueType.REMOTE_INT:
                qPool = remoteQueuePool;
                break;
        }
        if (qPool != null )
        {
            String qname = event.getEventTriggeredByUser();
            // qstate is used only when the queue has to be created here; an existing queue keeps
            // its state.
            EventQueue q = qPool.get(qname);
            if (q == null)
            {
                // createQueueInternal adds the new queue to the same pool, so the second lookup
                // finds it.
                createQueueInternal(qname, qstate, qtype);
                q = qPool.get(qname);
            }
            q.addEventInternal(event);

            // an event in one of these states in a blocked queue is not
            // scheduled for execution again
            int estate = event.getState().getInt();
            // Example: a LOCAL_PROCESSING_ERROR event in a BLOCKED queue is not listed and waits
            // for an unblock, while the same event in a READY queue, or an event in any other
            // state in a BLOCKED queue, is listed for dispatch.
            boolean blkState = (estate == EventState.LOCAL_PRE_PROCESSING_ERROR_INT ||
                                estate == EventState.LOCAL_PROCESSING_ERROR_INT ||
                                estate == EventState.LOCAL_POST_PROCESSING_ERROR_INT ||
                                estate == EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR_INT ||
                                estate == EventState.REMOTE_PRE_PROCESSING_ERROR_INT ||
                                estate == EventState.REMOTE_PROCESSING_ERROR_INT ||
                                estate == EventState.REMOTE_POST_PROCESSING_ERROR_INT ||
                                estate == EventState.REMOTE_TO_LOCAL_COMMUNICATION_ERROR_INT);
            if (q.getState().isBlockedState() && blkState)
                ;
            else
            {
 
                    sortedEventQ.add(event);
                
            }
        }
    }

    public String[] getStatus()
    {
        // Each count array holds ready, busy and blocked counts in that order.
        int[] ls = countReadyBusyBlockedQs(localQueuePool);
        int[] rs = countReadyBusyBlockedQs(remoteQueuePool);
        // Example: two ready local queues, one blocked remote queue, no invalid events and three
        // pending events give the strings 2, 0, 0, 0, 0, 1, 0, 3.
        String[] qstatus = new String[8];
        int i = 0;
        qstatus[i++] = ls[0] + ""; //local ready qs
        qstatus[i++] = ls[1] + ""; //local busy qs
        qstatus[i++] = ls[2] + ""; //local blocked qs
        qstatus[i++] = rs[0] + ""; //remote ready qs
        qstatus[i++] = rs[1] + ""; //remote busy qs
        qstatus[i++] = rs[2] + ""; //remote blocked qs
        qstatus[i++] = invalidEvents.size() + ""; //invalid events
        qstatus[i++] = sortedEventQ.size() + ""; //pending events
        return qstatus;
    }

    /**
     * Returns ready local queues
     */
    public EventQueue[] getReadyLocalQs()
    {
        ArrayList qList = new ArrayList();
        EventQueue q;
        // Same scan as getBlockedLocalQs, keeping READY queues.
        EventQueue[] qs = localQueuePool.getAllQs();
        for (int i=0; i<qs.length; i++)
        {
        	q = qs[i];
            if (q.getState().isReadyState())
            {
                qList.add(q);
            }
        }
        return (EventQueue [])qList.toArray(new EventQueue [qList.size()]);
    }

    /**
     * Returns busy local queue
     */
    public EventQueue[] getBusyLocalQs()
    {
        ArrayList qList = new ArrayList();
        EventQueue q;
        // Same scan, keeping BUSY local queues.
        EventQueue[] qs = localQueuePool.getAllQs();
        for (int i=0; i<qs.length; i++)
        {
        	q = qs[i];
            if (q.getState().isBusyState())
            {
                qList.add(q);
            }
        }
        return (EventQueue [])qList.toArray(new EventQueue [qList.size()]);
    }

    /**
     * Returns Ready remote queue
     */
    public EventQueue[] getReadyRemoteQs()
    {
        ArrayList qList = new ArrayList();
        EventQueue q;
        // Same scan over the remote pool, keeping READY queues.
        EventQueue[] qs = remoteQueuePool.getAllQs();
        for (int i=0; i<qs.length; i++)
        {
        	q = qs[i];
            if (q.getState().isReadyState())
            {
                qList.add(q);
            }
        }
        return (EventQueue [])qList.toArray(new EventQueue [qList.size()]);
    }

    /**
     * Returns busy remote Queue
     */
    public EventQueue[] getBusyRemoteQs()
    {
        ArrayList qList = new ArrayList();
        EventQueue q;
        // Same scan over the remote pool, keeping BUSY queues.
        EventQueue[] qs = remoteQueuePool.getAllQs();
        for (int i=0; i<qs.length; i++)
        {
        	q = qs[i];
            if (q.getState().isBusyState())
            {
                qList.add(q);
            }
        }
        return (EventQueue [])qList.toArray(new EventQueue [qList.size()]);
    }

    /**
     * Return A desired Queue
     * @param qName
     * @param qType
     * @param state
     * @return the queue, or null if none matches
     */
    public EventQueue getQueue(String qName,String qType,String state) throws RuntimeException
    {
        // Both names are converted first; a type outside LOCAL and REMOTE leaves q null.
        QueueType qType1 = QueueType.fromName(qType);
        QueueState qState = QueueState.fromName(state);

        EventQueue q = null;
        switch(qType1.getInt())
        {
            case QueueType.LOCAL_INT:
            {
                q = localQueuePool.get(qName);
                break;
            }
            case QueueType.REMOTE_INT:
            {
                q = remoteQueuePool.get(qName);
                break;
            }
        }
        // A queue in another state does not match.
        if (q != null && q.getState().getInt() != qState.getInt())
            q = null;
        return q;
    }

    /**
     * Return A desired Queue
     * @param qName
     * @param qType1
     * @return the queue, or null if none matches
     */
    public EventQueue getQueue(String qName, QueueType qType1)
    {
        EventQueue q = null;
        // No state filter here; a type outside LOCAL and REMOTE gives null.
        switch(qType1.getInt())
        {
            case QueueType.LOCAL_INT:
            {
                q = localQueuePool.get(qName);
                break;
            }
            case QueueType.REMOTE_INT:
            {
                q = remoteQueuePool.get(qName);
                break;
            }
        }
        return q;
    }
    
    public Hashtable getInvalidEvents()
    {
        // The live table is returned, so callers see and can change the same entries that
        // getStatus counts.
        return invalidEvents;
    }

    /**
     * Queues in any state other than these three are counted nowhere, so the counts can sum to
     * less than the pool size.
     */
    private int[] countReadyBusyBlockedQs(QueuePool qPool)
    {
        int[] counts = new int[3];
        int blockedCount = 0, busyCount = 0, readyCount = 0;
        EventQueue q;
        EventQueue[] qs = qPool.getAllQs();
        for (int i=0; i<qs.length; i++)
        {
        	q = qs[i];
            switch (q.getState().getInt())
            {
                case QueueState.READY_INT:
                    readyCount++;
                    break;

                case QueueState.BUSY_INT:
                    busyCount++;
                    break;

                case QueueState.BLOCKED_INT:
                    blockedCount++;
                    break;
            }
        }
        counts[0] = readyCount;
        counts[1] = busyCount;
        counts[2] = blockedCount;
        return counts;
    }

    /**
     * Removes an event from its local queue, deletes it from the database and sets the queue
     * READY; sortedEventQ is not touched here.
     */
    public boolean removeEventFromBusyLocalQueue(GatewayEvent event)
    {
    	
        String triggeredBy = event.getEventTriggeredByUser();
        
        EventQueue eventQueue = localQueuePool.get(triggeredBy);
        
        // False when the event is no longer in the queue; then nothing is deleted and the queue
        // state is unchanged.
        if (eventQueue.remove(event) == false)
        {
        	debugLogger.error("A local event " + event + "has finished " +
                    		   "its execution. So not able to delete event.");
            return false;
        }
        
        try
        {
            EventManager.getInstance().getPersistanceListener().deleteEvent(event.getId());
        }
        catch (SQLException e)
        {
            debugLogger.error("Error deleting local event from database", e);
        }

        returnBusyLocalQueue(triggeredBy);
        return true;
    }
    
    public boolean removeEventFromQueue(GatewayEvent event)
    {

        // Works for either queue type and also takes the event out of sortedEventQ, so an event
        // can be withdrawn before it is handed out.
        String triggeredBy = event.getEventTriggeredByUser();
        EventQueue eventQueue = getQueue(triggeredBy, event.getQueueType());
        // The head is read before the removal so the code can tell afterwards whether the removed
        // event was first in its queue.
        GatewayEvent firstEventFromQueue =  eventQueue.peek();
        
        if (eventQueue.remove(event) == false)
        {

        	debugLogger.error("A event " + event + "does not exist" +
                    		   " in queue " + triggeredBy);
            return false;
        }
        sortedEventQ.remove(event);
        
        // Only removing the queue's first event, as judged by compareTo, sets the queue READY;
        // example: for a BUSY queue [E1, E2], removing E2 keeps it BUSY and removing E1 makes it
        // READY.
        if( event.compareTo(firstEventFromQueue) == 0 )
        {
        	debugLogger.debug("The removed event was the first of its queue, so the queue is set to READY");
        	if (event.getQueueType().equals(QueueType.REMOTE))
        	{
        		returnBusyRemoteQueue(triggeredBy);
        	}
        	else
        	{
        		returnBusyLocalQueue(triggeredBy);
        	}
        }
        
        try
        {
            EventManager.getInstance().getPersistanceListener().deleteEvent(event.getId());
        }
        catch (SQLException e)
        {
            debugLogger.error("Error deleting local event from database", e);
        }

        
        return true;
    }

    public boolean removeEventFromBusyRemoteQueue(GatewayEvent event)
    {
    	
        // Same steps and return values as removeEventFromBusyLocalQueue, on the remote pool.
        String triggeredBy = event.getEventTriggeredByUser();
        
        EventQueue eventQueue = remoteQueuePool.get(triggeredBy);
        
        if (eventQueue.remove(event) == false)
        {
        	debugLogger.error("A Remote event " + event + "has finished " +
                    		   "its execution. So not able to delete event.");
            return false;
        }
        
        try
        {
            EventManager.getInstance().getPersistanceListener().deleteEvent(event.getId());
        }
        catch (SQLException e)
        {
            debugLogger.error("Error deleting local event from database", e);
        }

        returnBusyRemoteQueue(triggeredBy);
        return true;
    }

}
