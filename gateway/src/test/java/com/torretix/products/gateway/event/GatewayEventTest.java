/*
 * Checks that an event survives being written to its text forms and read into a fresh event: id,
 * hash code, parameters, state, transitions and remote responses come back equal. Remote responses
 * travel in a string of their own, apart from the parameter string. A proxy listener that answers
 * FALSE to every call is set once for the class, so no database is touched.
 */
package com.torretix.products.gateway.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torretix.products.gateway.event.persistance.PersistanceListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class GatewayEventTest {

	@BeforeClass
	public static void storeNoEvents() {
		// isEventExists answers false, so state changes are not written anywhere
		EventManager.getInstance().setPersistanceListener((PersistanceListener) Proxy.newProxyInstance(
				PersistanceListener.class.getClassLoader(), new Class[] { PersistanceListener.class },
				(proxy, method, args) -> Boolean.FALSE));
	}

	/**
	 * Each transition becomes "state@time" text, so lists compare by value.
	 */
	private static List transitions(GatewayEvent event) {
		List list = new ArrayList();
		StateTransition[] all = event.getAllTransitions();
		for (int i = 0; i < all.length; i++) {
			list.add(all[i].stateName + "@" + all[i].time);
		}
		return list;
	}

	@Test
	public void eventStringRoundTrip() throws Exception {
		GatewayEvent event = new GatewayEvent();
		event.setParameter(GatewayEvent.KEY_EVENT_NAME, "Release");
		event.setParameter(GatewayEvent.KEY_TARGET_SITE_IDS, "2,3");
		event.setState(EventState.LOCAL_RECEIVED);
		event.setState(EventState.LOCAL_PROCESSING);
		// Of the four "*"-separated entries only sites 2 and 3 are kept: the unknown state name
		// and the entry without '=' are dropped, which the size check of 2 below confirms.
		event.readRemoteResponsesFromString("2=REMOTE_PROCESSING_RESPONSE_RECEIVED*3=LOCAL_TO_REMOTE_COMMUNICATION_ERROR*4=NO_SUCH_STATE*junk");
		String eventString = event.writeEventParametersToString();

		GatewayEvent copy = new GatewayEvent();
		copy.readEventParametersFromString(eventString);
		copy.readRemoteResponsesFromString(event.writeRemoteResponsesToString());

		assertEquals(event.getId(), copy.getId());
		assertEquals(event.hashCode(), copy.hashCode());
		assertEquals(event.getParameters(), copy.getParameters());
		assertEquals(EventState.LOCAL_PROCESSING, copy.getState());
		// containsAll rather than equality, because the copy also holds the CREATED transition
		// from its own constructor.
		assertTrue(transitions(copy).containsAll(transitions(event)));
		assertEquals(2, copy.getRemoteResponses().size());
		assertEquals(event.getRemoteResponses(), copy.getRemoteResponses());
		// Only site 3 holds LOCAL_TO_REMOTE_COMMUNICATION_ERROR, so only "3" is listed.
		assertEquals(Arrays.asList(new String[] { "3" }), copy.getSiteIdsWithLocalToRemoteCommError());

		// reading an event's own string back adds no transition twice
		List before = transitions(event);
		event.readEventParametersFromString(eventString);
		assertEquals(before, transitions(event));
	}

}
