package com.torretix.products.gateway;

/**
 * Listener of the application's life. The start-up calls appInitialized once the persisted queues
 * and events are reloaded.
 */
public interface GatewayApplicationEventListener {

	public void appInitialized(GatewayApplicationEvent event);
}
