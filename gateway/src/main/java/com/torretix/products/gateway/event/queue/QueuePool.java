package com.torretix.products.gateway.event.queue;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>A pool of event queues, keyed by the queue name.
 * </p>
 *
 * @see com.torretix.products.gateway.event.queue.QueueManager
 */
public class QueuePool
{
	/**
	 * Private Hashtable used to mantain references to the individual queues.
	 * The queue name is used as Hashtable key.
	 */
	private Hashtable queueMap;

	/**
	 * Default constructor used to create an instance.
	 *
	 */
	public QueuePool()
	{
		// As a Hashtable key, a null queue name makes add throw NullPointerException, and get or
		// remove with null throws too. A second queue with the same name replaces the first.
		queueMap = new Hashtable();
	}

	/**
	 * Returns the queue associated with the specified name from the Queue pool.
	 *
	 * @param name - Name of the queue to be fetched from the Queue pool.
	 *
	 * @return The queue associated with the specified name. Returns null
	 * 		if no queue with the specified name is present in the Queue pool.
         */
	public EventQueue get (String name)
	{
		return ((EventQueue) queueMap.get (name));
	}

	/**
	 * Gets the first non empty queue from the pool. If every queue is empty, the last
	 * queue examined is returned; null is returned if the pool has no queues.
	 *
	 * @return first non empty queue available.
         */
	public EventQueue getFirst()
	{
		EventQueue q = null;
		Enumeration keys = queueMap.keys();
		String keyCurr = null;

		// "First" follows the Hashtable's key order, which is neither insertion nor name order. So
		// which non-empty queue is returned can change as queues come and go.
		while(keys.hasMoreElements())
		{
			keyCurr = (String)keys.nextElement();
			q = (EventQueue) queueMap.get (keyCurr);

			if(q.size() > 0)
				break;
			else
				continue;
		}
		// If every queue is empty, this is the last one examined, not null, so callers must check
		// its size.
		return q;
	}

	/**
	 * Removes the queue associated with the specified name from the Queue pool.
	 *
	 * @param name - Name of the queue to be removed from the Queue pool.
	 *
	 * @return The removed queue associated with the specified name.
	 * 		Returns null if no queue with the specified name is present in the Queue pool.
         */
	public EventQueue remove (String name)
	{
		return ((EventQueue) queueMap.remove (name));
	}

	/**
	 * Removes queues from the pool until a non empty one has been removed, and returns
	 * the last removed queue. Empty queues examined on the way are removed as well.
	 *
	 * @return The first non empty queue, or the last removed queue if all were empty.
	 * 		Returns null if the pool has no queues.
         */
	public EventQueue removeFirst()
	{
		EventQueue q = null;
		Enumeration keys = queueMap.keys();
		String keyCurr = null;
		while(keys.hasMoreElements())
		{
			keyCurr = (String)keys.nextElement();
			// Each queue is removed before its size is checked, so any empty queues met before the
			// first non-empty one leave the pool too.
			q = (EventQueue) queueMap.remove(keyCurr);
			if(q.size() > 0)
				break;
			else
				continue;
		}//end while
		return q;
	}
   /**
         * Adds the specified queue to the queue pool. A null queue is ignored.
         *
         * @param queue - the queue to be added.
         */
	public void add (EventQueue queue)
	{
		if (queue != null)
			queueMap.put (queue.getName(), queue);
	}

	/**
	 * Returns the number of queues in the queue pool.
	 *
	 * @return The number of queues contained in the Queue pool.
         */
	public int size()
	{
		return (queueMap.size());
	}

	/**
	 * Method to check whether all queues in the queue pool are empty.
	 *
	 * @return False if the queue pool has even one queue which has even one event, else true.
	 */
	public boolean hasAllEmptyQueues()
	{
		boolean hasAllEmptyQueues = true;
		Enumeration keys = queueMap.keys();
		EventQueue q = null;
		while(keys.hasMoreElements())
		{
			q = (EventQueue)queueMap.get (keys.nextElement());
			if(q.size() > 0)
			{
				hasAllEmptyQueues = false;
				break;
			}
			else
				continue;
		}
		return hasAllEmptyQueues;
	}

	/**
	 * Get all the queues in the QueuePool.
	 *
	 * @return all queues
	 */
	public EventQueue[] getAllQs ()
	{
		// The array is sized to the current queue count, and its order follows the Hashtable.
		return ((EventQueue[])queueMap.values ().toArray (new EventQueue[size ()]));
	}

	/**
	 * Checks whether a given queue is already present in the queue pool
	 *
	 * @param userDisplayName	the name of the queue to be searched
	 * @return true			when the queue is present
	 */
	public boolean containsQueue (String userDisplayName)
	{
		return queueMap.containsKey (userDisplayName);
	}

	private int totalNumOfEventsInAllQs ()
	{
		int totalNumOfEvents = 0;
		Enumeration keys = queueMap.keys();
		EventQueue q = null;
		while(keys.hasMoreElements())
		{
			q = (EventQueue)queueMap.get (keys.nextElement());
			totalNumOfEvents += q.size();
		}

		return totalNumOfEvents;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("NumQueues=").append(size())
                .append(", NumEvents=").append(totalNumOfEventsInAllQs());

		return buf.toString();
	}
}
