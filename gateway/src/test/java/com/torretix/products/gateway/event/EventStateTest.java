/*
 * Checks EventState.isValidTransition on chosen pairs: forward steps, a state to itself, error
 * states back into the state they failed in, and refused skips and reversals.
 */
package com.torretix.products.gateway.event;

import static com.torretix.products.gateway.event.EventState.isValidTransition;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventStateTest {

	@Test
	public void forwardStepsAreValid() {
		// CREATED is built before LOCAL_RECEIVED exists, so its own list is incomplete
		assertTrue(isValidTransition(EventState.CREATED, EventState.LOCAL_RECEIVED));
		assertTrue(isValidTransition(EventState.LOCAL_RECEIVED, EventState.LOCAL_PROCESSING));
		assertTrue(isValidTransition(EventState.LOCAL_PROCESSING_FINISHED, EventState.SENDING_TO_REMOTE));
		assertTrue(isValidTransition(EventState.REMOTE_PROCESSING_ERROR, EventState.SENDING_REMOTE_PROCESSING_ERROR_RESPONSE));
		// A state may step to itself.
		assertTrue(isValidTransition(EventState.LOCAL_PROCESSING, EventState.LOCAL_PROCESSING));
	}

	@Test
	public void backwardStepsAreValid() {
		// An error state may lead back into its working state, so the event can be run again.
		assertTrue(isValidTransition(EventState.LOCAL_PROCESSING_ERROR, EventState.LOCAL_PROCESSING));
		assertTrue(isValidTransition(EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR, EventState.SENDING_TO_REMOTE));
		assertTrue(isValidTransition(EventState.REMOTE_TO_LOCAL_COMMUNICATION_ERROR, EventState.REMOTE_PROCESSING));
	}

	@Test
	public void otherStepsAreRefused() {
		assertFalse(isValidTransition(EventState.LOCAL_PROCESSING_FINISHED, EventState.LOCAL_PROCESSING));
		// CREATED cannot skip LOCAL_RECEIVED.
		assertFalse(isValidTransition(EventState.CREATED, EventState.LOCAL_PROCESSING));
		assertFalse(isValidTransition(EventState.LOCAL_TO_REMOTE_COMMUNICATION_ERROR, EventState.REMOTE_RECEIVED));
		assertFalse(isValidTransition(EventState.REMOTE_PROCESSING_RESPONSE_RECEIVED, EventState.CREATED));
	}
}
