package com.torretix.products.gateway.config;

import com.torretix.products.gateway.core.config.event.EventConfig;
import com.torretix.products.gateway.core.config.event.EventConfigParser;
import com.torretix.products.gateway.core.util.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * Singleton holding the gateway's settings, loaded from the GATEWAY_HOME directory:
 * <ul>
 * <li>config/perfo-config.properties - keys &lt;Component&gt;.&lt;Property&gt;, intervals and
 * durations in milliseconds</li>
 * <li>config/event-config.xml - the event config, read with core's EventConfigParser</li>
 * <li>config/site-map.xml - the known sites, see SiteMapConfig</li>
 * <li>config/event-handler-env.properties - the native event handler's environment, read only
 * when NativeEventProcessor.SetEnvFromFile is true</li>
 * </ul>
 * The root shadow directory is GATEWAY_HOME/shadow. Property values are checked when they are
 * read: the processor pool getters throw InvalidConfigPropertyValue for a missing or
 * non-numeric value, the other numeric getters an IllegalStateException.
 */
public class GatewayConfig {
	public static final String PROPERTIES_FILE_NAME = "perfo-config.properties";

	private static final String H2_URL_PREFIX = "jdbc:h2:";

	private static GatewayConfig instance = null;

	private File configDir;

	private Properties properties;

	private EventConfig eventConfig;

	private SiteMapConfig siteMapConfig;

	/**
	 * Loads the configuration of GATEWAY_HOME on first use.
	 * 
	 * @return the only GatewayConfig
	 * @throws IllegalStateException if GATEWAY_HOME is not set or its configuration cannot be read
	 */
	public static synchronized GatewayConfig getInstance() {
		if (instance == null) {
			String gatewayHome = getGatewayHome();
			if (gatewayHome == null) {
				throw new IllegalStateException("Environment variable " + Environment.GATEWAY_HOME_KEY + " is not set");
			}
			try {
				instance = new GatewayConfig(gatewayHome);
			} catch (Exception e) {
				throw new IllegalStateException("Failed to load the gateway configuration from " + gatewayHome, e);
			}
		}
		return instance;
	}

	/**
	 * @return The value of the GATEWAY_HOME environment variable.
	 */
	public static String getGatewayHome() {
		return Environment.getEnv(Environment.GATEWAY_HOME_KEY);
	}

	GatewayConfig(String gatewayHome) throws Exception {
		configDir = new File(gatewayHome, "config");
		properties = loadProperties(new File(configDir, PROPERTIES_FILE_NAME));
		siteMapConfig = new SiteMapConfig(new File(configDir, "site-map.xml"));
		eventConfig = new EventConfigParser().parse(new File(configDir, "event-config.xml"));
	}

	private static Properties loadProperties(File file) throws IOException {
		Properties loaded = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			loaded.load(in);
		} finally {
			in.close();
		}
		return loaded;
	}

	private String getRequiredProperty(String name) throws InvalidConfigPropertyValue {
		String value = properties.getProperty(name);
		if (value == null || value.trim().length() == 0) {
			throw new InvalidConfigPropertyValue("Value for config property [" + name + "] not provided in "
					+ PROPERTIES_FILE_NAME);
		}
		return value.trim();
	}

	private long getNumberProperty(String name) throws InvalidConfigPropertyValue {
		String value = getRequiredProperty(name);
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw new InvalidConfigPropertyValue("Invalid value [" + value + "] for config property [" + name
					+ "] in " + PROPERTIES_FILE_NAME + ". Expected a whole number.");
		}
	}

	/**
	 * For the getters whose callers take no checked exception.
	 */
	private long getSetting(String name) {
		try {
			return getNumberProperty(name);
		} catch (InvalidConfigPropertyValue e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public EventConfig getEventConfig() {
		return eventConfig;
	}

	public SiteMapConfig getSiteMapConfig() {
		return siteMapConfig;
	}

	/**
	 * @return The name of this machine, for notifications.
	 */
	public String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}

	public String getRootShadowDirPath() {
		return new File(configDir.getParentFile(), "shadow").getAbsolutePath();
	}

	/**
	 * @return NATIVE or JAVA
	 */
	public String getEventProcessorType() {
		return properties.getProperty("EventProcessor.Type");
	}

	/**
	 * @return The executable of a NATIVE processor, or the class name of a JAVA one.
	 */
	public String getEventProcessorPath() throws InvalidConfigPropertyValue {
		return getRequiredProperty("EventProcessor.Path");
	}

	public String getLoginUserId() {
		return properties.getProperty("EventProcessor.LoginUserId");
	}

	public String getLoginPassword() {
		return properties.getProperty("EventProcessor.LoginPassword");
	}

	public String getLoginRole() {
		return properties.getProperty("EventProcessor.LoginRole");
	}

	/**
	 * @return true when the native event handler's whole environment comes from
	 *         getEventHandlerEnvProperties.
	 */
	public boolean setEnvFromFile() {
		return Boolean.valueOf(properties.getProperty("NativeEventProcessor.SetEnvFromFile")).booleanValue();
	}

	public Properties getEventHandlerEnvProperties() throws InvalidConfigPropertyValue {
		File file = new File(configDir, "event-handler-env.properties");
		try {
			return loadProperties(file);
		} catch (IOException e) {
			throw new InvalidConfigPropertyValue("NativeEventProcessor.SetEnvFromFile is true but " + file
					+ " cannot be read: " + e.getMessage());
		}
	}

	/**
	 * @return The JDBC URL of the event and queue database. The path of an H2 URL that is not
	 *         absolute lies under GATEWAY_HOME, so jdbc:h2:db/gateway is GATEWAY_HOME/db/gateway.
	 */
	public String getPersistanceDbUrl() {
		String url = properties.getProperty("Persistance.DbUrl");
		String path = url.substring(H2_URL_PREFIX.length());
		if (url.startsWith(H2_URL_PREFIX) && !new File(path).isAbsolute()) {
			url = H2_URL_PREFIX + new File(configDir.getParentFile(), path).getAbsolutePath();
		}
		return url;
	}

	public String getPersistanceDbUser() {
		return properties.getProperty("Persistance.DbUser");
	}

	public String getPersistanceDbPassword() {
		return properties.getProperty("Persistance.DbPassword");
	}

	public boolean useProxy() {
		return Boolean.valueOf(properties.getProperty("Gateway.UseProxy")).booleanValue();
	}

	/**
	 * @return The HTTP proxy at Gateway.ProxyHost and Gateway.ProxyPort.
	 */
	public Proxy getProxy() {
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(properties.getProperty("Gateway.ProxyHost"),
				(int) getSetting("Gateway.ProxyPort")));
	}

	public long getAsyncEventPollingThreadWaitForEventInterval() {
		return getSetting("AsyncEventPollingThread.WaitForEventInterval");
	}

	public long getAsyncEventPollingThreadWaitForProcessorInterval() {
		return getSetting("AsyncEventPollingThread.WaitForProcessorInterval");
	}

	public long getSyncEventPollingThreadWaitForEventInterval() {
		return getSetting("SyncEventPollingThread.WaitForEventInterval");
	}

	public long getSyncEventPollingThreadWaitForProcessorInterval() {
		return getSetting("SyncEventPollingThread.WaitForProcessorInterval");
	}

	public long getNativeCommunicatorWaitInterval() {
		return getSetting("EventProcessor.NativeCommunicatorWaitInterval");
	}

	public long getWaitForTestResponseInterval() {
		return getSetting("NativeEventProcessor.WaitForTestResponseInterval");
	}

	public long getWaitForTestResponseTimeoutDuration() {
		return getSetting("NativeEventProcessor.WaitForTestResponseTimeoutDuration");
	}

	public long getOutputStreamReaderSleepInterval() {
		return getSetting("NativeEventProcessor.OutputStreamReaderSleepInterval");
	}

	public long getErrorStreamReaderSleepInterval() {
		return getSetting("NativeEventProcessor.ErrorStreamReaderSleepInterval");
	}

	public long getEventDispatcherSleepInterval() {
		return getSetting("EventDispatcherThread.SleepInterval");
	}

	public long getSyncEventResponseStorageCleanupInterval() {
		return getSetting("SyncEventResponseStorage.CleanupInterval");
	}

	public long getSyncEventResponseTimeoutDuration() {
		return getSetting("SyncEventResponseStorage.ResponseTimeoutDuration");
	}

	public long getRetryIntervalForCommuFailure() {
		return getSetting("EventRetriesManager.RetryIntervalForCommuFailure");
	}

	public int getRetryCountForCommuFailure() {
		return (int) getSetting("EventRetriesManager.RetryCountForCommuFailure");
	}

	public int getAsyncProcessorPoolMinSize() throws InvalidConfigPropertyValue {
		return (int) getNumberProperty("AsyncProcessorPool.MinSize");
	}

	public int getAsyncProcessorPoolMaxSize() throws InvalidConfigPropertyValue {
		return (int) getNumberProperty("AsyncProcessorPool.MaxSize");
	}

	public long getAsyncProcessorPoolExpirationTime() throws InvalidConfigPropertyValue {
		return getNumberProperty("AsyncProcessorPool.ExpirationTime");
	}

	public int getAsyncProcessorPoolExhaustedAction() throws InvalidConfigPropertyValue {
		return (int) getNumberProperty("AsyncProcessorPool.ExhaustedAction");
	}

	public long getAsyncProcessorPoolCleanupInterval() throws InvalidConfigPropertyValue {
		return getNumberProperty("AsyncProcessorPool.CleanupInterval");
	}

	public int getAsyncProcessorPoolRetryCountForProcessorCreation() throws InvalidConfigPropertyValue {
		return (int) getNumberProperty("AsyncProcessorPool.RetryCountForProcessorCreation");
	}

	public int getSyncProcessorPoolMinSize() throws InvalidConfigPropertyValue {
		return (int) getNumberProperty("SyncProcessorPool.MinSize");
	}

	public int getSyncProcessorPoolMaxSize() throws InvalidConfigPropertyValue {
		return (int) getNumberProperty("SyncProcessorPool.MaxSize");
	}

	public long getSyncProcessorPoolExpirationTime() throws InvalidConfigPropertyValue {
		return getNumberProperty("SyncProcessorPool.ExpirationTime");
	}

	public int getSyncProcessorPoolExhaustedAction() throws InvalidConfigPropertyValue {
		return (int) getNumberProperty("SyncProcessorPool.ExhaustedAction");
	}

	public long getSyncProcessorPoolCleanupInterval() throws InvalidConfigPropertyValue {
		return getNumberProperty("SyncProcessorPool.CleanupInterval");
	}

	public int getSyncProcessorPoolRetryCountForProcessorCreation() throws InvalidConfigPropertyValue {
		return (int) getNumberProperty("SyncProcessorPool.RetryCountForProcessorCreation");
	}
}
