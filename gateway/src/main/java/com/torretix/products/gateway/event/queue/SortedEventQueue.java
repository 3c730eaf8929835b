package com.torretix.products.gateway.event.queue;

import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.util.LoggerUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * <p>An instance of this class holds Gateway events in their natural sort order, backed by a
 * synchronized sorted set.
 * </p>
 *
 * @see com.torretix.products.gateway.event.queue.QueueManager
 */
public class SortedEventQueue
{
	/**
	 * The logger instance to be used by the SortedEventQueue class for logging debug statements in this
	 * class. It is created by passing the SortedEventQueue Class instance to getDebugLogger method of the
	 * LoggerUtil class.
	 */
	private static Logger debugLogger = LoggerUtil.getDebugLogger (SortedEventQueue.class);

	/**
	 * A sorted set of Gateway Events, kept in the natural order of the events.
	 */
	private SortedSet sortedQueue;

	/**
	 * Default constructor.
	 *
	 */
	public SortedEventQueue()
	{
		// The TreeSet orders events by their own compareTo, so every event added must be
		// Comparable. Two events comparing equal count as one, and the second add returns false.
		// Each single call is synchronized on the set.
		sortedQueue = Collections.synchronizedSortedSet (new TreeSet ());
	}

	/**
         * Adds the given event to the queue.
         *
         * @param event		the <code>GatewayEvent</code> object to be added to this queue
	 *
         * @return true		if  the given event is added.
         *            false	if the given event is not added.
         */
	public synchronized boolean add (GatewayEvent event)
	{
		return (sortedQueue.add (event));
	}

	/**
         * Returns an iterator over the events in this queue, in their sort order.
         *
         * @return The iterator over the elements in this collection.
         */
	public synchronized Iterator iterator()
	{
		return sortedQueue.iterator ();
	}

	/**
         * Tests whether or not a queue contains a specific event.
         *
         * @param event - The event to check.
         *
         * @return True if the specified event is present in th queue. Otherwise, false.
         */
	public boolean contains (GatewayEvent event)
	{
		return (sortedQueue.contains (event));
	}

	/**
         * Removes the first element in sort order from the collection.
         *
         * @return The first element or null if the collection is empty.
         */
	public synchronized GatewayEvent removeFirst()
	{
            GatewayEvent first = null;
		try
		{
			// first() throws NoSuchElementException on an empty set; that is caught below, so null
			// is returned instead.
			first = (GatewayEvent) sortedQueue.first ();
			sortedQueue.remove (first);
		}
		catch (NoSuchElementException nsee)
		{
			// Thrown if the collection is empty.
		}
		return first;
	}

	/**
         * Removes a specific element from the queue.
         *
         * @return true if the element was present in the queue and has been removed.
         */
	public synchronized boolean remove (GatewayEvent event)
	{
		return (sortedQueue.remove (event));
	}

	/**
         * Returns the size of the collection.
         *
         * @return The size of the collection.
         */
	public int size()
	{
		return (sortedQueue.size ());
	}

	/**
         * Returns the GatewayEvent at the specified position in this queue. If the index is
         * beyond the end of the queue, the last event is returned.
         *
         * @param nIndex		int, the index of Gateway event to return
         *
         * @return GatewayEvent, the Gateway event at the specified index, or null if the queue is empty
         */
   public synchronized GatewayEvent get(int nIndex)
   {
      GatewayEvent e = null;
      Iterator it = iterator ();
	  // Walks from the start, so the cost grows with the index. With three events, get(0) gives
	  // the first and get(5) gives the third. The walk holds this queue's lock, which every change
	  // of the set takes too.
	  for(int i=0; it.hasNext() && i<=nIndex; i++)
	  {
		e = (GatewayEvent)it.next();
	  }
      return e;
   }

   /**
         * Removes the GatewayEvent at the specified position in this queue.
         *
         * @return The element that was removed from the queue, or null if the queue is empty.
         */
   public synchronized GatewayEvent remove(int nIndex)
	{
       GatewayEvent e = get(nIndex);
	   // Removes by value, the event found at that position.
	   if (e != null)
		   sortedQueue.remove(e);
       return e;
	}

	/**
         * Removes all of the elements from this collection.
         * The collection will be empty after this method returns.
         */
	public synchronized void removeAllElements()
	{
		sortedQueue.clear ();
	}

	/**
         * Returns all the events of this queue in their sort order.
         *
         * @return An array with all the element from queue.
         */
	public synchronized GatewayEvent[] toArray()
	{
		// An array sized to the set is filled and returned in sort order.
		return (GatewayEvent[]) sortedQueue.toArray (new GatewayEvent[sortedQueue.size ()]);
	}
}
