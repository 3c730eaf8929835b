/*
 * Exercises JdbcPersistanceListener against the test home's database: events and queues are
 * inserted, changed, read back, looked up and deleted. Before each test a new listener is
 * registered with EventManager and every stored event and queue is deleted, so each test starts
 * from an empty database whatever earlier runs or tests left. Events are built by event(user)
 * already in LOCAL_RECEIVED, so their later state changes are the ones the stored event writes
 * itself. Queue changes, by contrast, reach the database only through an explicit updateQueue.
 */
package com.torretix.products.gateway.event.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.EventState;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.queue.EventQueue;
import com.torretix.products.gateway.event.queue.QueueState;
import com.torretix.products.gateway.event.queue.QueueType;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The test GATEWAY_HOME's Persistance.DbUrl puts the database in target/gateway-db.
 */
public class JdbcPersistanceListenerTest {
	private JdbcPersistanceListener listener;

	@Before
	public void emptyDatabase() throws Exception {
		listener = new JdbcPersistanceListener();
		// Registered so that a stored event's own state changes are written through this listener.
		EventManager.getInstance().setPersistanceListener(listener);
		List events = listener.findAllEvents();
		for (int i = 0; i < events.size(); i++) {
			listener.deleteEvent(((GatewayEvent) events.get(i)).getId());
		}
		List queues = listener.findAllQueues();
		for (int i = 0; i < queues.size(); i++) {
			EventQueue queue = (EventQueue) queues.get(i);
			listener.deleteQueue(queue.getName(), queue.getType());
		}
	}

	/**
	 * The state is set before insertion, when the event is not yet stored, so it reaches the
	 * database with the insert.
	 */
	private static GatewayEvent event(String user) throws Exception {
		GatewayEvent event = new GatewayEvent();
		event.setParameter(GatewayEvent.KEY_EVENT_NAME, "Release");
		event.setParameter(GatewayEvent.KEY_EVENT_TRIGGERED_BY_USER, user);
		event.setQueueType(QueueType.LOCAL);
		event.setState(EventState.LOCAL_RECEIVED);
		return event;
	}

	/**
	 * Keeps the text from the transition list onward, so two events' histories compare as strings.
	 */
	private static String transitions(GatewayEvent event) {
		String text = event.writeEventParametersToString();
		return text.substring(text.indexOf("StateTransitions[") + "StateTransitions[".length());
	}

	@Test
	public void eventIsStoredUpdatedReadBackAndDeleted() throws Exception {
		GatewayEvent event = event("alice");
		// insertEvent answers true when the row was written.
		assertTrue(listener.insertEvent(event));
		// the event itself writes its changes once it is stored
		event.setState(EventState.LOCAL_PRE_PROCESSING);
		event.registerRemoteProcessingResponse("2", EventState.REMOTE_PROCESSING_RESPONSE_RECEIVED);

		// The copy shows LOCAL_PRE_PROCESSING and the site 2 response, both changed after
		// insertion, so the event wrote them itself.
		GatewayEvent copy = listener.findEventById(event.getId());
		assertEquals(event.getId(), copy.getId());
		assertEquals("Release", copy.getName());
		assertEquals("alice", copy.getEventTriggeredByUser());
		assertEquals(EventState.LOCAL_PRE_PROCESSING, copy.getState());
		assertEquals(event.getReceivedTime(), copy.getReceivedTime());
		// after the CREATED transition that the copy's constructor records
		assertTrue(transitions(copy).endsWith(transitions(event)));
		assertEquals(event.getRemoteResponses(), copy.getRemoteResponses());
		// Events are found by queue name, which here is the triggering user.
		assertEquals(1, listener.findEventsByQueueName("alice").size());
		assertEquals(0, listener.findEventsByQueueName("bob").size());

		assertTrue(listener.deleteEvent(event.getId()));
		assertFalse(listener.isEventExists(event.getId()));
		assertNull(listener.findEventById(event.getId()));
		// A second delete finds no row and answers false.
		assertFalse(listener.deleteEvent(event.getId()));
	}

	@Test
	public void queuesAreKeptByNameAndType() throws Exception {
		EventQueue queue = new EventQueue("alice", QueueType.LOCAL);
		assertTrue(listener.insertQueue(queue));
		queue.setState(QueueState.BLOCKED);
		// The queue's state change reaches the database only through this explicit update.
		assertTrue(listener.updateQueue(queue));
		assertTrue(listener.isQueueExists("alice", QueueType.LOCAL));
		// The same name under the other type is a separate record.
		assertFalse(listener.isQueueExists("alice", QueueType.REMOTE));
		assertNull(listener.findQueueByName("alice", QueueType.REMOTE));

		assertTrue(listener.insertQueue(new EventQueue("alice", QueueType.REMOTE)));
		EventQueue found = listener.findQueueByName("alice", QueueType.LOCAL);
		assertEquals(QueueType.LOCAL, found.getType());
		assertTrue(found.getState().isBlockedState());
		// Alice now has one record per type, and the database was emptied before the test.
		assertEquals(2, listener.findAllQueues().size());

		assertTrue(listener.deleteQueue("alice", QueueType.LOCAL));
		assertFalse(listener.isQueueExists("alice", QueueType.LOCAL));
		// Deleting the LOCAL record leaves the REMOTE one of the same name.
		assertTrue(listener.isQueueExists("alice", QueueType.REMOTE));
	}

}
