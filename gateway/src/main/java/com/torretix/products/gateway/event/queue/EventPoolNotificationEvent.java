package com.torretix.products.gateway.event.queue;

import java.util.EventObject;

/**
 * EventPoolNotificationEvent class indicates the arrival of events in the EventPool. This class also
 * defines the IDs for each kind of notification.
 *
 */
public class EventPoolNotificationEvent extends EventObject
{
	/**
	 * ID used to notify that an Asynchronous Local Event was added to the Pool
         */
	public static final int ASYNC_LOCAL_EVENT_ADDED_EVENT_INT		= 0x00000002;

	/**
	 * ID used to notify that an Asynchronous Remote Event was added to the Pool
         */
	public static final int ASYNC_REMOTE_EVENT_ADDED_EVENT_INT		= 0x00000003;

	/**
	 * ID used to notify that a Synchronous Local Event was added to the Pool
         */
	public static final int SYNC_LOCAL_EVENT_ADDED_EVENT_INT		= 0x00000004;

	/**
	 * ID used to notify that a Synchronous Remote Event was added to the Pool
         */
	public static final int SYNC_REMOTE_EVENT_ADDED_EVENT_INT		= 0x00000005;

	/**
	 * Member Fields for the Event ID
         */
	private int eventId;

	/**
	 * Constructs an instance using the object and id specified
	 *
	 * @param	source		an object - the source of the event
	 * @param	eventId		an id - id of the event
	 */
	public EventPoolNotificationEvent (Object source, int eventId)
	{
		// The pool passes the GatewayEvent as source; EventObject rejects a null source with
		// IllegalArgumentException.
		super (source);
		// The id is not checked against the four constants, and notifyListeners ignores any other
		// value.
		this.eventId = eventId;
	}

	/**
	 * Get the id, which denotes the type of the
	 * events triggered.
	 *
	 * @return	the id
	 */
	public int getId ()
	{
		return eventId;
	}
}
