package com.torretix.products.gateway.event.queue;

import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.util.LoggerUtil;

import org.apache.log4j.Logger;

/**
 * <p>An instance of this class represents a named, typed (local or remote) queue of Gateway
 * events with a queue state. The events are held in a SortedEventQueue.
 * </p>
 *
 * @see com.torretix.products.gateway.event.queue.QueueManager
 */
public class EventQueue
{
	/**
	 * The logger instance to be used by the EventQueue class for logging debug statements in this
	 * class. It is created by passing the EventQueue Class instance to getDebugLogger method of the
	 * LoggerUtil class.
	 */
	private static Logger debugLogger = LoggerUtil.getDebugLogger (EventQueue.class);

	/**
	 * A sorted queue of Gateway Events.
	 */
	private SortedEventQueue queue;

	/**
	 * The name of the queue.
	 */
	private String name;

	/**
	 * The state of the queue. It is Ready, Blocked or Busy.
	 */
	private QueueState state;

	/**
	 * The type of the queue - Local or Remote.
	 */
	private QueueType type;

	/**
	 * Constructs an event queue with the specified name and type. The
	 * queue is created in Ready state.
	 *
	 * @param name - name of the queue.
	 * @param type - type of the queue.
 	 */
	public EventQueue (String name, QueueType type)
	{
		// Events are kept in sort order, so this queue is not first-in-first-out. Two events that
		// compare equal cannot both be held.
		queue = new SortedEventQueue ();
		this.name = name;
		// add, peek and poll never read the state. It is only stored and reported, for callers
		// that decide whether to use the queue.
		this.state = QueueState.READY;
		this.type = type;
	}

	/**
	 * @return The name of this queue.
	 */
	public String getName()
	{
		return (name);
	}

	/**
	 * Returns the state of the queue.
	 *
	 */
	public QueueState getState ()
	{
            return (state);
        }

	/**
	 * Method to obtain the type of queue.
	 *
	 */
	public QueueType getType ()
	{
            return (type);
        }

	/**
	 * Sets the state of the queue.
	 *
	 * @param state - The new state.
	 */
        public void setState (QueueState state)
	{
            this.state = state;
	}
	/**
	 * This method adds an event to the queue. The event is placed
	 * in the queue according to its sort order.
	 *
	 * @param event - Gateway event to be added to the Queue
	 * @return boolean
	 */
	public boolean add(GatewayEvent event)
	{
		// Returns false when an equal event is already present; the debug line is written either
		// way.
		debugLogger.debug ("Adding event " + event.toDisplayString () + " to " + type.getName () + " queue [" + name + "]");

		return (queue.add (event));
	}

	/**
	 * Method to view the first event of the queue without removing it.
	 *
	 * @return The first GatewayEvent in this queue. Returns null
	 * if no event is currently in this queue..
         */
	public GatewayEvent peek()
	{
		if (queue.size() <= 0)
			return null;

		// Index 0 is the first event in sort order.
		return (queue.get (0));
	}

	/**
	 * Method to retrieve and remove the first event from the queue.
	 *
	 * @return The GatewayEvent in this queue. Returns null
	 * if no event is currently in this queue.
         */
	public GatewayEvent poll()
	{
		if (queue.size() <= 0)
			return null;

		// The size check comes first, so remove(0) is never asked for an element of an empty
		// queue.
		return queue.remove (0);
	}

	/**
	 * Method to get number of events currently in the queue.
	 *
	 * @return The number of events in this queue. Returns 0
	 * if no events are currently in this queue.
         */
	public int size()
	{
		return (queue.size());
	}

	/**
         * Returns the event at the specified position in the queue.
         * @param	nIndex	the position of the event
         *
         * @return The event at the specified position.
         */
        private GatewayEvent get(int nIndex)
	{
		return (queue.get (nIndex));
	}

	/**
	 * Removes all events from the queue.
	 */
	public void empty()
	{
        	 queue.removeAllElements();
	}

	/**
	 * Returns true if this event is in queue.
	 *
	 * @param e - Event object to match
	 * @return boolean
	 */
	public boolean contains (GatewayEvent e)
	{
		return (queue.contains (e));
	}

	/**
	 * Removes the specified Gateway event from the queue
	 *
	 * @param e - GatewayEvent object to remove.
	 * @return true - if the queue contianed the specified element.
	 */
	public boolean remove (GatewayEvent e)
	{
		return (queue.remove (e));
	}

	/**
	 * This method is used only during the application initialization to populate the
	 * queue. It does not log the addition or notify any of the Pool listeners
	 * that an event has been added. A null event is logged as an error and ignored.
	 *
	 * @param event - The event to be added.
	 * @throws RuntimeException - If called after the application has been initialized
	 */
	void addEventInternal (GatewayEvent event)
	{
		// Once the application reports itself initialized, this path throws rather than adding
		// without logging or notification.
		if( EventManager.getInstance().isAppInitialized() == true ) {
			String excMsg = "The method EventQueue.addEventInternal should not be called during application runtime.";
			throw new RuntimeException( excMsg );
		}

		// Unlike add, a duplicate dropped here leaves no trace.
		if( event != null ) queue.add (event);
		else {
			debugLogger.error( "Null event received for adding in queue ["+ name +"]" );
		}
	}

        public String toString()
        {
      		StringBuffer buf = new StringBuffer();
		buf.append("Queue [")
		.append("Name:").append(name).append(", ")
		.append("StateInt:").append(state.getInt()).append(", ")
		.append("StateName:").append(state.getName()).append("]");

		GatewayEvent e = null;
		// Each get walks the set from its start, so this loop costs time quadratic in the queue
		// length.
		for (int i = 0; i < size(); i++)
		{
			e = queue.get (i);
			buf.append("\n\t").append(e);
		}
		return buf.toString();
	}

	public GatewayEvent[] getAllEvents()
	{
            // Returns a new array in sort order; changing it does not change the queue.
            return queue.toArray();
        }
}
