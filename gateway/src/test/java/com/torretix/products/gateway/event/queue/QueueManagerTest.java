/*
 * Tests how the QueueManager singleton hands out queued events through peekAsyncEvent, using a
 * PersistanceListener built as a dynamic proxy in place of real persistence. The first test queues
 * two events of one user, takes the first and returns it unprocessed. The proxy records what
 * peekAsyncEvent gives at the moment updateQueue sees that queue ready again, and that must be the
 * returned event, not the second one. The second test checks that no event comes from a busy queue
 * or from a ready but empty one. The singleton lives across tests, so each test uses users of its
 * own.
 */
package com.torretix.products.gateway.event.queue;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.EventState;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.persistance.PersistanceListener;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class QueueManagerTest {
	/**
	 * Written by the first test's listener proxy on each updateQueue call for a ready queue, and
	 * read back after the return call.
	 */
	private static GatewayEvent takenWhenReady;

	@Test
	public void returnedUnprocessedEventRunsBeforeTheNextOfItsQueue() throws Exception {
		// the polling thread's view the moment the returned event's queue is READY again
		EventManager.getInstance().setPersistanceListener((PersistanceListener) Proxy.newProxyInstance(
				PersistanceListener.class.getClassLoader(), new Class[] { PersistanceListener.class },
				(proxy, method, args) -> {
					// Only updateQueue calls for a queue in a ready state trigger a peek, so the
					// value seen is the first event offered once the queue is free again.
					if (method.getName().equals("updateQueue") && ((EventQueue) args[0]).getState().isReadyState())
						takenWhenReady = QueueManager.getInstance().peekAsyncEvent();
					// Every listener call gets Boolean.FALSE back, and a proxy ignores the value
					// for void methods.
					return Boolean.FALSE;
				}));
		QueueManager queues = QueueManager.getInstance();

		GatewayEvent[] local = events(EventState.LOCAL_RECEIVED, "erin");
		queues.queueLocalEvent(local[0]);
		queues.queueLocalEvent(local[1]);
		// The peek takes local[0], the first in sort order, and returning it unprocessed must put
		// it ahead of local[1] again.
		queues.returnUnprocessedLocalEvent(queues.peekAsyncEvent());
		assertSame(local[0], takenWhenReady);

		GatewayEvent[] remote = events(EventState.REMOTE_RECEIVED, "erin");
		queues.queueRemoteEvent(remote[0]);
		queues.queueRemoteEvent(remote[1]);
		// The same check through the remote queue of the same user, with events in REMOTE_RECEIVED
		// state.
		queues.returnUnprocessedRemoteEvent(queues.peekAsyncEvent());
		assertSame(remote[0], takenWhenReady);
	}

	@Test
	public void noEventIsTakenWhoseQueueIsNotReady() throws Exception {
		// A listener that answers false to every call and records nothing.
		EventManager.getInstance().setPersistanceListener((PersistanceListener) Proxy.newProxyInstance(
				PersistanceListener.class.getClassLoader(), new Class[] { PersistanceListener.class },
				(proxy, method, args) -> Boolean.FALSE));
		QueueManager queues = QueueManager.getInstance();

		GatewayEvent[] frank = events(EventState.LOCAL_RECEIVED, "frank");
		queues.queueLocalEvent(frank[0]);
		queues.queueLocalEvent(frank[1]);
		// The first peek takes the first event in sort order.
		assertSame(frank[0], queues.peekAsyncEvent());
		// gail's queue is READY and empty, frank's BUSY
		GatewayEvent gail = events(EventState.LOCAL_RECEIVED, "gail")[0];
		queues.queueLocalEvent(gail);
		// Queuing and then removing gail's only event leaves her queue with nothing in it.
		queues.removeEventFromQueue(gail);
		// frank[1] waits behind a busy queue and gail's queue is empty, so nothing can be taken.
		assertNull(queues.peekAsyncEvent());
	}

	@Test
	public void removingByIndexFromAnEmptyQueueGivesNull() {
		assertNull(new SortedEventQueue().remove(0));
	}

	/** Two Release events of the user's, in their sort order */
	private static GatewayEvent[] events(EventState received, String user) {
		GatewayEvent[] events = new GatewayEvent[2];
		for (int i = 0; i < 2; i++) {
			Map parameters = new HashMap();
			parameters.put(GatewayEvent.KEY_EVENT_NAME, "Release");
			parameters.put(GatewayEvent.KEY_EVENT_TRIGGERED_BY_USER, user);
			events[i] = new GatewayEvent(parameters);
			// Puts the event straight into the received state a queue would give it, without the
			// normal state steps.
			events[i].setStateForce(received);
			events[i].setQueueType(received == EventState.LOCAL_RECEIVED ? QueueType.LOCAL : QueueType.REMOTE);
		}
		// The two events differ only in what GatewayEvent sets on its own, so their order is not
		// known in advance; swapping puts first the one compareTo ranks lower, which is the one
		// the TreeSet behind the queue gives first.
		if (events[1].compareTo(events[0]) < 0) {
			events = new GatewayEvent[] { events[1], events[0] };
		}
		return events;
	}
}
