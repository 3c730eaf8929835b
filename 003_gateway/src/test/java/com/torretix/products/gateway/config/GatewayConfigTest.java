package com.torretix.products.gateway.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torretix.products.gateway.core.config.event.CfgEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The test GATEWAY_HOME is src/test/resources/gateway-home (set by the module's surefire
 * configuration).
 */
public class GatewayConfigTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loadsPropertiesSiteMapAndEventConfigOfGatewayHome() throws Exception {
		GatewayConfig config = GatewayConfig.getInstance();

		assertEquals("JAVA", config.getEventProcessorType());
		assertEquals(4, config.getAsyncProcessorPoolMaxSize());
		assertEquals(600000L, config.getSyncProcessorPoolExpirationTime());
		assertEquals(1000L, config.getWaitForTestResponseTimeoutDuration());
		assertEquals(new File(GatewayConfig.getGatewayHome(), "shadow").getAbsolutePath(), config.getRootShadowDirPath());

		SiteMapConfig sites = config.getSiteMapConfig();
		assertEquals("1", sites.getSelfSite().getId());
		assertEquals(Arrays.asList(new String[] { "2" }), sites.getAllRemoteSites());
		assertEquals("http://127.0.0.1:8082/gateway", sites.getSite("2").getUrl());
		assertFalse(sites.isKnownSite("3"));

		CfgEvent release = config.getEventConfig().getEvent("Release");
		assertTrue(release.getKillProcessorAfterCompletion());
		assertTrue(release.getSendNotificationOnSuccess());
		assertTrue(release.isRetryOnBusinessFailure());
		assertEquals(2, release.getNumOfBusinessFailureRetries());
		assertEquals(5000L, release.getBusinessFailureRetryInterval());
		CfgEvent query = config.getEventConfig().getEvent("Query");
		assertFalse(query.getKillProcessorAfterCompletion());
		assertFalse(query.isRetryOnBusinessFailure());
		assertEquals(0, query.getNumOfBusinessFailureRetries());
	}

	@Test
	public void missingOrMalformedValuesAreRefused() throws Exception {
		File config = folder.newFolder("config");
		File source = new File(GatewayConfig.getGatewayHome(), "config");
		Files.copy(new File(source, "site-map.xml").toPath(), new File(config, "site-map.xml").toPath());
		String properties = new String(Files.readAllBytes(new File(source, GatewayConfig.PROPERTIES_FILE_NAME).toPath()), "ISO-8859-1");
		properties = properties.replace("AsyncProcessorPool.MinSize=1", "").replace("SyncProcessorPool.MaxSize=2", "SyncProcessorPool.MaxSize=two")
				.replace("EventDispatcherThread.SleepInterval=1000", "");
		Files.write(new File(config, GatewayConfig.PROPERTIES_FILE_NAME).toPath(), properties.getBytes("ISO-8859-1"));
		File eventConfig = new File(config, "event-config.xml");
		String root = "<EventConfig HasMetaData=\"true\" HasBulkData=\"false\" DeleteShadowDir=\"false\">";
		Files.write(eventConfig.toPath(), (root + "<Event Name=\"Bad\" Type=\"T\" IsSynchronous=\"false\" ProcessingLocations=\"LocalOnly\" "
				+ "NumOfBusinessFailureRetries=\"two\"/></EventConfig>").getBytes("UTF-8"));
		try {
			new GatewayConfig(folder.getRoot().getPath());
			fail("a non-numeric NumOfBusinessFailureRetries is refused");
		} catch (Exception expected) {
			assertTrue(expected.getMessage(), expected.getMessage().indexOf("NumOfBusinessFailureRetries") >= 0);
		}
		Files.write(eventConfig.toPath(), (root + "</EventConfig>").getBytes("UTF-8"));

		GatewayConfig gatewayConfig = new GatewayConfig(folder.getRoot().getPath());
		try {
			gatewayConfig.getAsyncProcessorPoolMinSize();
			fail("a missing pool value is refused");
		} catch (InvalidConfigPropertyValue expected) {
			assertTrue(expected.getMessage().indexOf("AsyncProcessorPool.MinSize") >= 0);
		}
		try {
			gatewayConfig.getSyncProcessorPoolMaxSize();
			fail("a non-numeric pool value is refused");
		} catch (InvalidConfigPropertyValue expected) {
			assertTrue(expected.getMessage().indexOf("[two]") >= 0);
		}
		try {
			gatewayConfig.getEventDispatcherSleepInterval();
			fail("a missing interval is refused");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage().indexOf("EventDispatcherThread.SleepInterval") >= 0);
		}
	}
}
