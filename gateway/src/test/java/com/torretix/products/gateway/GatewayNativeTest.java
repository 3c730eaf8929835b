/*
 * Starts one gateway for the whole class after GatewayRun.prepareHome has rebuilt its home with
 * the shell script as the NATIVE processor, then drives it over HTTP and checks what it leaves
 * behind. An asynchronous event gets only its id in the HTTP answer, so that test polls the
 * notifications log until the outcome appears and then reads the event's data file. A synchronous
 * event carries its result in the answer body. prepareHome runs before start, so the gateway
 * starts on the freshly written config.
 */
package com.torretix.products.gateway;

import static com.torretix.products.gateway.GatewayRun.dataFile;
import static com.torretix.products.gateway.GatewayRun.notification;
import static com.torretix.products.gateway.GatewayRun.post;
import static com.torretix.products.gateway.GatewayRun.postEvent;
import static com.torretix.products.gateway.GatewayRun.read;
import static com.torretix.products.gateway.GatewayRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The gateway with the native stand-in event handler, stubs/pdm-event-handler.sh (EventProcessor.Type
 * NATIVE): started and tested by the processor pools, spoken to over its stdin and stdout, and told
 * to STOP when the gateway stops.
 */
public class GatewayNativeTest {
	private static Gateway gateway = new Gateway();

	@BeforeClass
	public static void startGateway() throws Exception {
		GatewayRun.prepareHome("NATIVE", new File("../stubs/pdm-event-handler.sh").getCanonicalPath());
		gateway.start();
	}

	@AfterClass
	public static void stopGatewayAndItsEventHandlers() throws Exception {
		gateway.stop();
		// The handler scripts are child processes of this JVM, so a count of zero means each one
		// has exited after STOP.
		waitFor("the event handlers to exit on STOP", () -> ProcessHandle.current().children().count() == 0);
	}

	@Test
	public void localEventIsPreProcessedProcessedAndPostProcessedByTheExecutable() throws Exception {
		// postEvent asserts status 200 and returns the body after "200\n", which is the new
		// event's id.
		String export = postEvent("EventName=Export&EventTriggeredByUser=alice&Part=P-100");

		waitFor("the success notification", () -> notification(export, "processed successfully") != null);
		// Empty words match any notification for this event, since every first line contains "".
		String notification = notification(export, "");
		assertTrue(notification, notification.contains("LOCAL_PRE_PROCESSING_FINISHED="));
		assertTrue(notification, notification.contains("LOCAL_POST_PROCESSING_FINISHED="));
		// On success the script's last reply still reaches the notification through its
		// ErrorMessage field.
		assertTrue(notification, notification.contains("ErrorMessage=POST_PROCESS_EVENT of Export done"));
		assertTrue(read(dataFile(export)).contains("<entry key=\"Part\">P-100</entry>"));
	}

	@Test
	public void synchronousEventIsAnsweredWithTheMultilineResponse() throws Exception {
		// post puts the status first, so the lines are status, EventId=..., EventState=..., the
		// script's message and the data file line.
		String[] answer = post("EventName=Query&EventTriggeredByUser=bob").split("\n");

		assertEquals("200", answer[0]);
		String eventId = answer[1].substring("EventId=".length());
		// subList(2, 5) takes the three lines after the id line, indexes 2 to 4.
		assertEquals(Arrays.asList(new String[] { "EventState=LOCAL_PROCESSING_FINISHED", "PROCESS_EVENT of Query done",
				"DataFile " + dataFile(eventId).getPath() }), Arrays.asList(answer).subList(2, 5));
	}
}
