package com.torretix.products.gateway.event.queue;

import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.util.LoggerUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class SortedEventQueue {
	private static Logger debugLogger = LoggerUtil.getDebugLogger(SortedEventQueue.class);
	
	private SortedSet sortedQueue;
	
	
	/**
	 * Creates a new queue object for storing events.
	 */
	public SortedEventQueue() {
		// The TreeSet keeps events in their natural ordering, so they must be mutually comparable,
		// and add returns false for an event that compares equal to one already held.
		sortedQueue = Collections.synchronizedSortedSet(new TreeSet());
	}
	
	
	/**
	 * Adds a GatewayEvents onto the sortedQueue structure.
	 */
	public synchronized boolean add(GatewayEvent event) {
		return sortedQueue.add(event); 
	}
	
	
	/**
	 * Returns an Iterator through the items within the
	 * sortedQueue structure.
	 */	
	public synchronized Iterator iterator() {
		return sortedQueue.iterator();	
	}
	
	
	/**
	 * Returns whether or not the sortedQueue structure contains the
	 * following GatewayEvent object.
	 */
	public boolean contains(GatewayEvent event) {
		return sortedQueue.contains(event);	
	}
	
	
	/**
	 * removes the first GatewayEvent object in the sortedQueue structure.
	 */
	public synchronized GatewayEvent removeFirst() {
		GatewayEvent evt = null;
		
		try {
			// first() throws NoSuchElementException on an empty queue, which is swallowed so null
			// is returned; this method's lock covers both steps.
			evt = (GatewayEvent) sortedQueue.first();
			sortedQueue.remove(evt);
		}
		catch(NoSuchElementException ex) { }
		
		return evt;
	}
	
	
	/**
	 * Removes the GatewayEvent object from the sortedQueue structure.
	 */
	public synchronized boolean remove(GatewayEvent event) {
		return sortedQueue.remove(event);	
	}
	
	
	/**
	 * Returns the amount of items in the sortedQueue structure.
	 */
	public int size() {
		return sortedQueue.size();	
	}
	
	
	/**
	 * Returns the GatewayEvent at position i in sorted order, the last one
	 * if i is past the end, or null when the queue is empty. The walk holds
	 * this queue's lock, which every change of the set takes too.
	 */
	public synchronized GatewayEvent get(int i) {
		GatewayEvent evt = null;
		
		Iterator iterator = iterator();
		// index<=i makes i zero-based: i=0 stops after one next(), i=2 after three.
		for(int index=0; iterator.hasNext() && index<=i; index++) {
			evt = (GatewayEvent) iterator.next();	
		}
		
		return evt;
	}
	
	
	public synchronized GatewayEvent remove(int i) {
		// An index past the end selects and removes the last event; an empty
		// queue gives null.
		GatewayEvent evt = get(i);
		if (evt != null)
			sortedQueue.remove(evt);
		return evt;	
	}
	
	
	public synchronized void removeAllElements() {
		sortedQueue.clear();
	}
	
	
	public synchronized GatewayEvent[] toArray() {
		return (GatewayEvent[]) sortedQueue.toArray(new GatewayEvent[sortedQueue.size()]);	
	}
}
