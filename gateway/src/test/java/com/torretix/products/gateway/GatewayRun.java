package com.torretix.products.gateway;

import static org.junit.Assert.assertTrue;

import com.torretix.products.gateway.config.GatewayConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * A gateway run on its own GATEWAY_HOME, which the module's surefire configuration points under
 * target/ for these tests, one test class a JVM (the gateway's parts are singletons). The home is
 * built afresh from the sample home gateway-home/site1, with this site on a free port, the given
 * event processor and short business-failure retry intervals.
 */
class GatewayRun {
	static final File HOME = new File(GatewayConfig.getGatewayHome());

	static String servletUrl;

	static void prepareHome(String processorType, String processorPath) throws IOException {
		if (HOME.exists()) {
			try (Stream<Path> paths = Files.walk(HOME.toPath())) {
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		File sample = new File("gateway-home/site1/config");
		File config = new File(HOME, "config");
		config.mkdirs();
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		copy(sample, config, "log4j.properties", "", "");
		copy(sample, config, "site-map.xml", ":8081/", ":" + port + "/");
		copy(sample, config, "event-config.xml", "BusinessFailureRetryInterval=\"2000\"", "BusinessFailureRetryInterval=\"300\"");
		copy(sample, config, "perfo-config.properties", "EventProcessor.Type=JAVA\nEventProcessor.Path=com.torretix.products.gateway.stubs.PdmEventHandler",
				"EventProcessor.Type=" + processorType + "\nEventProcessor.Path=" + processorPath);
		servletUrl = "http://127.0.0.1:" + port + "/gateway/LocalEventReceiverServlet";
	}

	private static void copy(File from, File to, String name, String text, String replacement) throws IOException {
		String content = new String(Files.readAllBytes(new File(from, name).toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(name + " holds " + text, content.contains(text));
		Files.write(new File(to, name).toPath(), content.replace(text, replacement).getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Posts the form fields (name=value&amp;...) as the local PDM does.
	 *
	 * @return the HTTP status, a line break and the answer
	 */
	static String post(String fields) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(servletUrl).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(fields.getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return status + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	/**
	 * @return the id that the gateway answered for an asynchronous event
	 */
	static String postEvent(String fields) throws IOException {
		String answer = post(fields);
		assertTrue(answer, answer.startsWith("200\n"));
		return answer.substring(4);
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call().booleanValue()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	static File dataFile(String eventId) {
		return new File(HOME, "shadow/" + eventId + "/" + eventId + "_data.xml");
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * @return the notification logged for the event whose first line holds the given words, or null
	 *         while there is none
	 */
	static String notification(String eventId, String words) throws IOException {
		File log = new File(HOME, "logs/notifications.log");
		String[] notifications = log.exists() ? read(log).split("Notification for user ") : new String[0];
		for (int i = 0; i < notifications.length; i++) {
			String firstLine = notifications[i].split("\n")[0];
			if (firstLine.contains("[EventId: " + eventId + ",") && firstLine.contains(words)) {
				return notifications[i];
			}
		}
		return null;
	}
}
