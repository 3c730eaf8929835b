/*
 * End-to-end tests of events sent between two gateway sites. startSites picks two free ports and
 * copies each sample site's config into a temporary home, rewriting the ports and shortening the
 * retry intervals. It then starts a Site process per home and waits for its "started" reply. Tests
 * post events to site 1's LocalEventReceiverServlet over HTTP and poll queue states on either site
 * through the Site command protocol until the expected answer comes or 30 seconds pass. The sites
 * run for the whole class, so each test uses its own user and their queues stay apart; ports,
 * processes and reply queues are kept in arrays indexed by site id, with index 0 unused.
 */
package com.torretix.products.gateway.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torretix.products.gateway.Gateway;
import com.torretix.products.gateway.event.GatewayEvent;
import com.torretix.products.gateway.event.queue.EventQueue;
import com.torretix.products.gateway.event.queue.QueueManager;
import com.torretix.products.gateway.event.queue.QueueType;
import com.torretix.products.gateway.event.queue.UnblockOption;
import com.torretix.products.gateway.util.HttpRequester;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Two sites on free ports, each a Gateway in its own JVM (the gateway's configuration and managers
 * are singletons) with a copy of the sample home gateway-home/site1 or site2. A site's JVM
 * answers queue lookups and unblocks queues, as the admin application would, over its stdin and
 * stdout.
 */
public class RemoteEventReceiverServletTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Indexed by site id 1 or 2; slot 0 is unused.
	 */
	private static int[] ports = new int[3];

	private static Process[] sites = new Process[3];

	/**
	 * Per site, the reply lines the reader thread found, without their leading "="; ask takes the
	 * next one as the answer to its command.
	 */
	private static BlockingQueue[] replies = new BlockingQueue[3];

	@BeforeClass
	public static void startSites() throws Exception {
		for (int id = 1; id <= 2; id++) {
			// Port 0 gets a free port from the system; the socket is closed so the site can bind
			// it later.
			ServerSocket socket = new ServerSocket(0);
			ports[id] = socket.getLocalPort();
			socket.close();
		}
		for (int id = 1; id <= 2; id++) {
			File config = new File(home(id), "config");
			config.mkdirs();
			// Read from the sample homes under gateway-home, relative to the working directory.
			File[] files = new File("gateway-home/site" + id + "/config").listFiles();
			for (int i = 0; i < files.length; i++) {
				String text = new String(Files.readAllBytes(files[i].toPath()), "UTF-8");
				// Points the sample URLs for ports 8081 and 8082 at the chosen ports, and cuts the
				// business retry interval from 2000 to 300 so retries come well within await's 30
				// seconds.
				text = text.replace(":8081/", ":" + ports[1] + "/").replace(":8082/", ":" + ports[2] + "/")
						.replace("BusinessFailureRetryInterval=\"2000\"", "BusinessFailureRetryInterval=\"300\"");
				if (files[i].getName().equals("perfo-config.properties")) {
					// Two retries, 300 apart, for communication failures, so an unreachable site
					// blocks the queue soon.
					text += "\nEventRetriesManager.RetryCountForCommuFailure=2\nEventRetriesManager.RetryIntervalForCommuFailure=300\n";
				}
				Files.write(new File(config, files[i].getName()).toPath(), text.getBytes("UTF-8"));
			}
			// Started only after its config is written, since the site reads its home at start.
			startSite(id);
		}
	}

	@AfterClass
	public static void stopSites() throws Exception {
		// Closing each site's stdin ends its command loop, which then exits.
		stopSite(1);
		stopSite(2);
	}

	@Test
	public void eventIsProcessedAtItsTargetSiteAndAnswered() throws Exception {
		// Targets site 2 alone.
		post("Release", "alice", GatewayEvent.KEY_TARGET_SITE_IDS, "2");
		// Received and processed at site 2, then finished here: the user's queue is free again.
		await(2, "queue REMOTE alice", "READY");
		await(1, "queue LOCAL alice", "READY");
	}

	@Test
	public void eventWithoutTargetsIsSentToAllRemoteSites() throws Exception {
		// Without a target id the event goes to every remote site, here only site 2.
		post("Release", "bob", "Part", "P-1");
		await(2, "queue REMOTE bob", "READY");
		await(1, "queue LOCAL bob", "READY");
	}

	@Test
	public void remoteOnlyEventIsNotProcessedAtItsSource() throws Exception {
		// post returns the response's first line, trimmed, which this test uses as the event id.
		String id = post("Transfer", "carol", "Part", "P-2");
		await(2, "queue REMOTE carol", "READY");
		await(1, "queue LOCAL carol", "READY");
		// Local processing would have written the event's data file here.
		assertFalse(new File(home(1), "shadow/" + id).exists());
	}

	@Test
	public void synchronousEventIsAnsweredWithTheRemoteSitesResponse() throws Exception {
		// The answer has three lines: the event id after its key and one separator, the event
		// state, and the path of site 2's data file.
		String[] answer = post("Lookup", "kim", "Part", "P-3").split("\n");
		assertEquals("EventState=REMOTE_PROCESSING_RESPONSE_RECEIVED", answer[1].trim());
		String id = answer[0].substring(GatewayEvent.KEY_EVENT_ID.length() + 1).trim();
		// the data file of site 2's event handler
		assertEquals(new File(home(2), "shadow/" + id + "/" + id + "_data.xml").getPath(), answer[2].trim());
	}

	@Test
	public void eventForAnUnreachableSiteBlocksItsUsersQueueUntilRetried() throws Exception {
		// With site 2 down, sending fails until the two communication retries are used up and the
		// queue blocks.
		stopSite(2);
		post("Release", "dave", GatewayEvent.KEY_TARGET_SITE_IDS, "2");
		await(1, "queue LOCAL dave", "BLOCKED LOCAL_TO_REMOTE_COMMUNICATION_ERROR");
		// Site 2 must be up again before the retry, or the retry would fail as well.
		startSite(2);
		ask(1, "unblock LOCAL dave");
		await(2, "queue REMOTE dave", "READY");
		await(1, "queue LOCAL dave", "READY");
	}

	@Test
	public void eventFailedAtTheRemoteSiteIsAnsweredOnceRetriedThere() throws Exception {
		// The FailOn parameter makes processing fail at site 2; the unblock command below drops it
		// so the retry runs without it.
		post("Transfer", "erin", "FailOn", "PROCESS_EVENT");
		// No response while the event is blocked at site 2.
		await(2, "queue REMOTE erin", "BLOCKED REMOTE_PROCESSING_ERROR");
		// While site 2 holds the event blocked, site 1's queue stays busy waiting to hear back.
		assertEquals("BUSY SENDING_TO_REMOTE", ask(1, "queue LOCAL erin"));
		ask(2, "unblock REMOTE erin FailOn");
		await(2, "queue REMOTE erin", "READY");
		await(1, "queue LOCAL erin", "READY");
	}

	@Test
	public void localFailureRetriedIsNotTakenForARemoteOne() throws Exception {
		// The same FailOn parameter on an event that site 1 processes itself blocks the local
		// queue instead.
		post("Release", "gina", "FailOn", "PROCESS_EVENT");
		await(1, "queue LOCAL gina", "BLOCKED LOCAL_PROCESSING_ERROR");
		ask(1, "unblock LOCAL gina FailOn");
		await(1, "queue LOCAL gina", "READY");
	}

	@Test
	public void malformedEventStringIsRefused() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("action", "event");
		// An event string the servlet must refuse, with HTTP status 400.
		properties.setProperty("eventString", "EventName=Release*EventTriggeredByUser=frank");
		try {
			new HttpRequester(new URL("http://127.0.0.1:" + ports[1] + "/gateway/RemoteEventReceiverServlet"))
					.sendPostMessage(properties);
			fail("A malformed event string was accepted");
		} catch (IOException e) {
			// HttpRequester's exception message carries the status as " answered 400 ".
			assertTrue(e.getMessage(), e.getMessage().indexOf(" answered 400 ") > 0);
		}
		// Site answers a lone "=" for a user without a queue, which trims to "", so the refused
		// event made no remote queue for frank.
		assertEquals("", ask(1, "queue REMOTE frank"));
	}

	private static File home(int id) {
		return new File(folder.getRoot(), "site" + id);
	}

	private static void startSite(int id) throws Exception {
		// Runs Site with the same java and class path as the test JVM.
		ProcessBuilder builder = new ProcessBuilder(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), Site.class.getName() });
		// GATEWAY_HOME selects the home that the site's Gateway reads.
		builder.environment().put("GATEWAY_HOME", home(id).getPath());
		// Stderr joins stdout, so the one reader thread drains both pipes and the child is not
		// held up by a full pipe.
		builder.redirectErrorStream(true);
		final Process process = builder.start();
		final BlockingQueue reply = new LinkedBlockingQueue();
		Thread reader = new Thread() {
			public void run() {
				BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
				try {
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						// Only lines that start with "=" are replies; other output is ignored.
						if (line.startsWith("=")) {
							reply.add(line.substring(1).trim());
						}
					}
				} catch (IOException e) {
					// the site has stopped
				}
			}
		};
		// A daemon thread does not keep the test JVM alive after the tests end.
		reader.setDaemon(true);
		reader.start();
		sites[id] = process;
		replies[id] = reply;
		// poll gives null after 60 seconds without a reply, which fails this assertion.
		assertEquals("started", reply.poll(60, TimeUnit.SECONDS));
	}

	private static void stopSite(int id) throws Exception {
		// Closing stdin ends Site's loop; the wait is limited to 30 seconds.
		sites[id].getOutputStream().close();
		sites[id].waitFor(30, TimeUnit.SECONDS);
	}

	/**
	 * Posts an event to site 1 as the local PDM system does.
	 * 
	 * @return the event id
	 */
	private static String post(String eventName, String user, String name, String value) throws Exception {
		Properties properties = new Properties();
		properties.setProperty(GatewayEvent.KEY_EVENT_NAME, eventName);
		properties.setProperty(GatewayEvent.KEY_EVENT_TRIGGERED_BY_USER, user);
		properties.setProperty(name, value);
		return new HttpRequester(new URL("http://127.0.0.1:" + ports[1] + "/gateway/LocalEventReceiverServlet"))
				.sendPostMessage(properties).getResponseString().trim();
	}

	private static String ask(int id, String command) throws Exception {
		OutputStream out = sites[id].getOutputStream();
		out.write((command + "\n").getBytes("UTF-8"));
		out.flush();
		// Each command draws exactly one "=" line, so replies come back in command order; null
		// after 30 seconds without one.
		return (String) replies[id].poll(30, TimeUnit.SECONDS);
	}

	private static void await(int id, String command, String expected) throws Exception {
		String reply = ask(id, command);
		// Asks again every 200 ms until the reply matches or 30 seconds have passed, plus the time
		// each ask takes.
		for (long end = System.currentTimeMillis() + 30000; !expected.equals(reply) && System.currentTimeMillis() < end;) {
			Thread.sleep(200);
			reply = ask(id, command);
		}
		// The command serves as the failure message.
		assertEquals(command, expected, reply);
	}

	/**
	 * One site: starts the Gateway of GATEWAY_HOME, then reads commands, one a line, and answers
	 * each with a line "= [queue state] [state of each event]":
	 * <ul>
	 * <li>queue LOCAL|REMOTE user: the user's queue</li>
	 * <li>unblock LOCAL|REMOTE user [parameter]: drops the parameter from the event that blocks the
	 * queue, then returns the queue with RETRY_FAILED_EVENT</li>
	 * </ul>
	 * Stops at the end of its input.
	 */
	public static class Site {
		public static void main(String[] args) throws Exception {
			// Starts the gateway from GATEWAY_HOME inside this JVM, so QueueManager.getInstance
			// below reaches its queues.
			Gateway.main(args);
			System.out.println("= started");
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// words[0] is the command, words[1] the queue type, words[2] the user, and the
				// optional words[3] a parameter name.
				String[] words = line.split(" ");
				QueueType type = QueueType.fromName(words[1]);
				EventQueue queue = QueueManager.getInstance().getQueue(words[2], type);
				if (words[0].equals("unblock")) {
					if (words.length > 3) {
						// The first event in the queue is the one that blocks it, so the parameter
						// is dropped before the retry.
						queue.peek().getParameters().remove(words[3]);
					}
					// Any type other than LOCAL goes to the remote return.
					if (words[1].equals("LOCAL")) {
						QueueManager.getInstance().returnBlockedLocalQueue(words[2], UnblockOption.RETRY_FAILED_EVENT);
					} else {
						QueueManager.getInstance().returnBlockedRemoteQueue(words[2], UnblockOption.RETRY_FAILED_EVENT);
					}
				}
				StringBuffer reply = new StringBuffer("=");
				if (queue != null) {
					// The queue state name, then the state of each event it holds, in queue order.
					reply.append(' ').append(queue.getState().getName());
					GatewayEvent[] events = queue.getAllEvents();
					for (int i = 0; i < events.length; i++) {
						reply.append(' ').append(events[i].getState());
					}
				}
				System.out.println(reply);
			}
			// Exits once input ends, whatever gateway threads are still running.
			System.exit(0);
		}
	}
}
