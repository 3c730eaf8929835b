/*
 * Starts one gateway: log4j is configured from the config folder of GATEWAY_HOME, the persisted
 * queues and events are reloaded through a JDBC listener before the EventManager initializes, and
 * only then does Jetty start the two receiver servlets on the host, port and path of this site's
 * URL. main registers the shutdown hook before start, so stop also runs when a failed start ends
 * the process, and stop has to cope with a server that was never created.
 */
package com.torretix.products.gateway;

import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.config.Site;
import com.torretix.products.gateway.core.util.Environment;
import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.persistance.JdbcPersistanceListener;
import com.torretix.products.gateway.servlet.LocalEventReceiverServlet;
import com.torretix.products.gateway.servlet.RemoteEventReceiverServlet;
import com.torretix.products.gateway.util.LoggerUtil;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * The gateway program, one instance a site. It reads the configuration of GATEWAY_HOME, reloads the
 * persisted queues and events, starts the EventManager and then serves the LocalEventReceiverServlet
 * and the RemoteEventReceiverServlet on the port and path of its own site's URL in site-map.xml. A
 * shutdown hook stops both.
 */
public class Gateway {
	private static Logger startupLogger = LoggerUtil.getStartupLogger(Gateway.class);

	private static Logger shutdownLogger = LoggerUtil.getShutdownLogger(Gateway.class);

	/**
	 * Stays null until start reaches the HTTP setup, which is why stop checks it.
	 */
	private Server server;

	public static void main(String[] args) {
		final Gateway gateway = new Gateway();
		// The hook is registered before start, so the System.exit after a failed start also runs
		// stop.
		Runtime.getRuntime().addShutdownHook(new Thread("GatewayShutdownHook") {
			public void run() {
				gateway.stop();
			}
		});
		try {
			gateway.start();
		} catch (Exception e) {
			startupLogger.fatal("Gateway start failed", e);
			System.exit(1);
		}
	}

	public void start() throws Exception {
		GatewayConfig config = GatewayConfig.getInstance();
		// log4j.properties places its files under ${GATEWAY_HOME}, which log4j reads from the system
		// properties.
		System.setProperty(Environment.GATEWAY_HOME_KEY, GatewayConfig.getGatewayHome());
		PropertyConfigurator.configure(new File(new File(GatewayConfig.getGatewayHome(), "config"), "log4j.properties").getPath());
		startupLogger.info("Starting Gateway with GATEWAY_HOME " + GatewayConfig.getGatewayHome());

		JdbcPersistanceListener persistanceListener = new JdbcPersistanceListener();
		EventManager eventManager = EventManager.getInstance();
		// The listener is attached before the reload and the reload runs before initialize, so the
		// persisted queues and events exist when the manager initializes.
		eventManager.setPersistanceListener(persistanceListener);
		persistanceListener.reloadQueuesAndEvents();
		eventManager.initialize();
		// The manager learns that the application is initialized before the HTTP server starts, so
		// no request arrives before that.
		eventManager.appInitialized(new GatewayApplicationEvent(this));

		Site self = config.getSiteMapConfig().getSelfSite();
		URL url = new URL(self.getUrl());
		// The URL needs an explicit port: URL.getPort returns -1 without one, and
		// InetSocketAddress rejects -1.
		server = new Server(new InetSocketAddress(url.getHost(), url.getPort()));
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath(url.getPath());
		context.addServlet(LocalEventReceiverServlet.class, "/LocalEventReceiverServlet");
		context.addServlet(RemoteEventReceiverServlet.class, "/RemoteEventReceiverServlet");
		server.setHandler(context);
		server.start();
		startupLogger.info("Gateway started as " + self);
	}

	public void stop() {
		shutdownLogger.info("Stopping Gateway");
		try {
			if (server != null) {
				// The HTTP server stops first, so no request reaches the EventManager while it
				// closes.
				server.stop();
			}
		} catch (Exception e) {
			// A failure here is only logged, so the EventManager is still closed.
			shutdownLogger.error("Error in stopping the HTTP server", e);
		}
		EventManager.getInstance().close();
		shutdownLogger.info("Gateway stopped");
	}
}
