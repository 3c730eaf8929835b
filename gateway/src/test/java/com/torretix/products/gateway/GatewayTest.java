/*
 * Runs one gateway with the Java stub handler for the whole class, after writing two queues and
 * their events straight into the database as an earlier run would have left them. The tests then
 * post events over HTTP, or add remote ones to EventPool, and check the outcome through
 * QueueManager, the notifications log and the data files. All tests share one gateway and one
 * database, so each works on its own user's queues, and count checks compare getStatus against a
 * snapshot taken first. After stop, the class waits until every gateway thread named in the
 * pattern has ended.
 */
package com.torretix.products.gateway;

import static com.torretix.products.gateway.GatewayRun.dataFile;
import static com.torretix.products.gateway.GatewayRun.notification;
import static com.torretix.products.gateway.GatewayRun.post;
import static com.torretix.products.gateway.GatewayRun.postEvent;
import static com.torretix.products.gateway.GatewayRun.read;
import static com.torretix.products.gateway.GatewayRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.EventState;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.persistance.JdbcPersistanceListener;
import com.torretix.products.gateway.event.queue.EventPool;
import com.torretix.products.gateway.event.queue.EventQueue;
import com.torretix.products.gateway.event.queue.QueueManager;
import com.torretix.products.gateway.event.queue.QueueState;
import com.torretix.products.gateway.event.queue.QueueType;
import com.torretix.products.gateway.event.queue.UnblockOption;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The gateway with the Java stand-in event handler (EventProcessor.Type JAVA), as the sample home
 * has it.
 */
public class GatewayTest {
	private static Gateway gateway = new Gateway();

	/**
	 * Read only after start, so it is the manager that reloaded the stored queues.
	 */
	private static QueueManager queues;

	/**
	 * Event ids kept as text, the form in which notifications and queue heads are compared.
	 */
	private static String carolsFailedEvent;

	private static String davesPendingEvent;

	@BeforeClass
	public static void startGateway() throws Exception {
		GatewayRun.prepareHome("JAVA", "com.torretix.products.gateway.stubs.PdmEventHandler");
		// what an earlier run left in the database: carol's queue blocked on a failed event, dave's
		// busy with a received one
		JdbcPersistanceListener earlierRun = new JdbcPersistanceListener();
		// Registered before the events are built, because GatewayEvent reports its state changes
		// through EventManager's persistance listener.
		EventManager.getInstance().setPersistanceListener(earlierRun);
		carolsFailedEvent = store(earlierRun, "Promote", "carol", EventState.LOCAL_PROCESSING_ERROR, QueueState.BLOCKED);
		davesPendingEvent = store(earlierRun, "Checkin", "dave", EventState.LOCAL_RECEIVED, QueueState.BUSY);

		// Start comes after the seeding, so that it reloads carol's and dave's queues and events.
		gateway.start();
		queues = QueueManager.getInstance();
	}

	private static String store(JdbcPersistanceListener listener, String eventName, String user, EventState state, QueueState queueState)
			throws Exception {
		// The queue is named after the triggering user, which is how the gateway finds a user's
		// queue.
		EventQueue queue = new EventQueue(user, QueueType.LOCAL);
		queue.setState(queueState);
		listener.insertQueue(queue);
		Map parameters = new HashMap();
		parameters.put(GatewayEvent.KEY_EVENT_NAME, eventName);
		parameters.put(GatewayEvent.KEY_EVENT_TRIGGERED_BY_USER, user);
		GatewayEvent event = new GatewayEvent(parameters);
		// setStateForce puts the event straight into the stored state; CREATED cannot step
		// directly into states such as LOCAL_PROCESSING (see EventStateTest).
		event.setStateForce(state);
		event.setQueueType(QueueType.LOCAL);
		listener.insertEvent(event);
		return event.getId().toString();
	}

	@AfterClass
	public static void stopGatewayCleanly() throws Exception {
		gateway.stop();
		// Polls every 100 ms for up to 20 s until no thread is left whose name matches the
		// polling, dispatcher, processor, clean-up or qtp threads.
		waitFor("the gateway's threads to end", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName()
				.matches("(Async|Sync)EventPollingThread|EventDispatcherThread|EventProcessor-.*|SyncEventResponseStorage_CleanUpThread|qtp.*")));
	}

	@Test
	public void startReloadsThePersistedQueuesAndEventsAndRunsThem() throws Exception {
		// The reloaded blocked queue stays blocked, with the failed event still at its head.
		assertTrue(isBlocked("carol"));
		assertEquals(carolsFailedEvent, localQueue("carol").peek().getId().toString());
		// Dave's BUSY queue with a received event is run again after the reload.
		waitFor("dave's reloaded event processed", () -> notification(davesPendingEvent, "processed successfully") != null);
	}

	private static EventQueue localQueue(String user) {
		return queues.getQueue(user, QueueType.LOCAL);
	}

	private static boolean isBlocked(String user) {
		// No local queue at all counts as not blocked; synchronous events create none.
		return localQueue(user) != null && localQueue(user).getState().isBlockedState();
	}

	@Test
	public void localEventsAreProcessedAsConfiguredAndNotified() throws Exception {
		String checkin = postEvent("EventName=Checkin&EventTriggeredByUser=alice&Part=P-100");
		String export = postEvent("EventName=Export&EventTriggeredByUser=alice");

		waitFor("the success notifications", () -> notification(checkin, "processed successfully") != null
				&& notification(export, "processed successfully") != null);
		// Checkin notifications carry no LOCAL_PRE_PROCESSING states, while Export's carry both
		// the pre- and post-processing finished states.
		assertFalse(notification(checkin, "").contains("LOCAL_PRE_PROCESSING"));
		assertTrue(notification(export, "").contains("LOCAL_PRE_PROCESSING_FINISHED="));
		assertTrue(notification(export, "").contains("LOCAL_POST_PROCESSING_FINISHED="));
		assertTrue(read(dataFile(checkin)).contains("<entry key=\"Part\">P-100</entry>"));
		assertTrue(dataFile(export).exists());
		// An emptied queue stays registered with size 0 and goes back to ready.
		waitFor("alice's queue emptied", () -> localQueue("alice").size() == 0);
		assertTrue(localQueue("alice").getState().isReadyState());
	}

	@Test
	public void synchronousEventIsAnsweredWithTheHandlersResponse() throws Exception {
		String answer = post("EventName=Query&EventTriggeredByUser=bob");

		String[] lines = answer.split("\n");
		assertEquals(answer, "200", lines[0]);
		assertEquals("EventState=LOCAL_PROCESSING_FINISHED", lines[2]);
		String eventId = lines[1].substring("EventId=".length());
		// The Java stub answers with the bare data file path, where the native script adds a
		// "DataFile " prefix.
		assertEquals(dataFile(eventId).getPath(), lines[3]);
		assertTrue(dataFile(eventId).exists());
		// getQueue returns null for a user who has had only synchronous events.
		assertNull("a synchronous event has no queue", localQueue("bob"));
	}

	@Test
	public void unknownEventsAreRefusedAndFailedSynchronousEventsAnsweredWithTheError() throws Exception {
		// Refused events get status 400; post trims the body, so the whole answer compares
		// exactly.
		assertEquals("400\nRefused: event [Unknown] is not in the event config", post("EventName=Unknown&EventTriggeredByUser=bob"));

		// FailOn names the step the stub is to fail; a failed synchronous event gets status 500
		// with the state, code and message lines.
		String[] answer = post("EventName=Query&EventTriggeredByUser=bob&FailOn=PROCESS_EVENT").split("\n");
		assertEquals("500", answer[0]);
		assertEquals(Arrays.asList(new String[] { "EventState=LOCAL_PROCESSING_ERROR", "ErrorCode=1",
				"ErrorMessage=PROCESS_EVENT of Query failed as its FailOn asks" }), Arrays.asList(answer).subList(2, 5));
	}

	@Test
	public void businessFailuresAreRetriedThenBlockTheQueueUntilItIsUnblocked() throws Exception {
		// prepareHome shortens the retry interval from 2000 to 300 ms, so the retries end well
		// inside waitFor's 20 seconds.
		String failing = postEvent("EventName=Promote&EventTriggeredByUser=erin&FailOn=PROCESS_EVENT");

		waitFor("erin's queue blocked", () -> isBlocked("erin"));
		String failure = notification(failing, "failed");
		assertNotNull(failure);
		// the first run and the two configured retries
		assertEquals(4, failure.split("LOCAL_PROCESSING_ERROR=").length);
		// peek leaves the event in place; a blocked queue keeps the failed event at its head.
		GatewayEvent event = localQueue("erin").peek();
		assertEquals(failing, event.getId().toString());

		// corrected, as the admin application would, and retried
		event.setParameter("FailOn", "none");
		// RETRY_FAILED_EVENT runs the head event again, now with FailOn=none, so it succeeds.
		queues.returnBlockedLocalQueue("erin", UnblockOption.RETRY_FAILED_EVENT);
		waitFor("the retried event processed", () -> notification(failing, "processed successfully") != null);
		waitFor("erin's queue emptied", () -> localQueue("erin").size() == 0);

		String removed = postEvent("EventName=Promote&EventTriggeredByUser=erin&FailOn=PROCESS_EVENT");
		waitFor("erin's queue blocked again", () -> isBlocked("erin"));
		// REMOVE_FAILED_EVENT drops the failed head, and the queue is empty and ready at once,
		// with no wait.
		queues.returnBlockedLocalQueue("erin", UnblockOption.REMOVE_FAILED_EVENT);
		assertEquals(0, localQueue("erin").size());
		assertTrue(localQueue("erin").getState().isReadyState());
		assertNotNull(notification(removed, "failed"));
		// A removed event keeps its failure notification and is never processed afterwards.
		assertNull(notification(removed, "processed successfully"));
	}

	@Test
	public void queuesAndInvalidEventsCanBeInspectedAndEventsRemoved() throws Exception {
		// Index 2 counts blocked local queues, 6 invalid events and 7 pending events, as the
		// messages below name them.
		String[] before = queues.getStatus();
		postEvent("EventName=Checkin&EventTriggeredByUser=gina&FailOn=PROCESS_EVENT");
		waitFor("gina's queue blocked", () -> isBlocked("gina"));
		// Queued behind the failed head of gina's blocked queue, so it stays pending.
		String waiting = postEvent("EventName=Checkin&EventTriggeredByUser=gina");
		// Lacking EventTriggeredByUser, the event is still answered 200 but counted as invalid.
		String invalid = postEvent("EventName=Checkin&Part=P-200");

		String[] status = queues.getStatus();
		assertEquals("blocked local queues", Integer.parseInt(before[2]) + 1, Integer.parseInt(status[2]));
		assertEquals("invalid events", Integer.parseInt(before[6]) + 1, Integer.parseInt(status[6]));
		assertEquals("pending events", Integer.parseInt(before[7]) + 1, Integer.parseInt(status[7]));
		assertTrue(Arrays.asList(queues.getBlockedLocalQs()).contains(localQueue("gina")));
		assertTrue(queues.getInvalidEvents().toString().contains(invalid));
		// Events come in queue order: the failed head first, then the waiting one.
		GatewayEvent[] events = localQueue("gina").getAllEvents();
		assertEquals(2, events.length);
		assertEquals(waiting, events[1].getId().toString());

		assertTrue(queues.removeEventFromQueue(events[1]));
		assertEquals(1, localQueue("gina").size());
		// Removing the waiting event brings the pending count back to the snapshot.
		assertEquals(before[7], queues.getStatus()[7]);
		queues.returnBlockedLocalQueue("gina", UnblockOption.REMOVE_FAILED_EVENT);
		assertTrue(Arrays.asList(queues.getReadyLocalQs()).contains(localQueue("gina")));

		// removing the failed first event of a blocked remote queue lets the next one run
		GatewayEvent failed = remoteEvent("Transfer", "gina", "PROCESS_EVENT");
		waitFor("gina's remote queue blocked", () -> queues.getQueue("gina", QueueType.REMOTE).getState().isBlockedState());
		GatewayEvent next = remoteEvent("Transfer", "gina", "none");
		assertTrue(queues.removeEventFromQueue(failed));
		// The next event leaves REMOTE_RECEIVED only once the queue runs it.
		waitFor("the next remote event run", () -> next.getState().getInt() != EventState.REMOTE_RECEIVED_INT);
	}

	private static GatewayEvent remoteEvent(String eventName, String user, String failOn) {
		Map parameters = new HashMap();
		parameters.put(GatewayEvent.KEY_EVENT_NAME, eventName);
		parameters.put(GatewayEvent.KEY_EVENT_TRIGGERED_BY_USER, user);
		parameters.put("FailOn", failOn);
		GatewayEvent event = new GatewayEvent(parameters);
		event.setStateForce(EventState.REMOTE_RECEIVED);
		EventPool.getInstance().addRemoteEvent(event);
		return event;
	}
}
