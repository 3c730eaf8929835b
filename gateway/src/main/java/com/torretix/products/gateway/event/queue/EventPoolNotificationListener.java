package com.torretix.products.gateway.event.queue;

/**
 * Interface which all clients interested in listening to notifications triggered by the
 * EventPool need to implement
 *
 */
public interface EventPoolNotificationListener
{
        /**
         * This event gets triggered if an asynchronous local event has been added to the EventPool
         * for processing.
         *
         * @param	e the event
         */
	public void localEventAdded (EventPoolNotificationEvent e);

        /**
         * This event gets triggered if an asynchronous remote event has been added to the EventPool
         * for processing.
         *
         * @param	e the event
         */
	public void remoteEventAdded (EventPoolNotificationEvent e);

        /**
         * This event gets triggered if an synchronous local event has been added to the EventPool
         * for processing.
         *
         * @param	e the event
         */
	public void localSyncEventAdded (EventPoolNotificationEvent e);

        /**
         * This event gets triggered if an synchronous remote event has been added to the EventPool
         * for processing.
         *
         * @param	e the event
         */
	public void remoteSyncEventAdded (EventPoolNotificationEvent e);
}
