/*
 * ResourceFactory that builds event processors of one type, fixed when the factory is constructed.
 * NATIVE produces a NativeEventProcessor and JAVA produces a JavaEventProcessor. Each pool hook is
 * forwarded to the processor: validation calls validate, destruction calls stop, and
 * initialization calls initialize and then starts the processor on its own thread.
 */
package com.torretix.products.gateway.event.process;

import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.pool.PoolException;
import com.torretix.products.util.pool.Resource;
import com.torretix.products.util.pool.ResourceFactory;

import org.apache.log4j.Logger;

public class EventProcessorFactory extends ResourceFactory {

	private static Logger debugLogger = LoggerUtil.getDebugLogger(EventProcessorFactory.class);

	public static final String NATIVE = "NATIVE";
	public static final String JAVA = "JAVA";

	private String processorType;

	public EventProcessorFactory(String processorType) {
		super();
		// Only the exact, case-sensitive strings NATIVE or JAVA are accepted. Null, empty or
		// "native" throws a RuntimeException here, so createObject can treat anything that is not
		// NATIVE as JAVA.
		if (processorType != null && processorType.length() > 0 && (processorType.equals(NATIVE) || processorType.equals(JAVA))) {
			this.processorType = processorType;
		} else {
			throw new RuntimeException("Invalid value ["+processorType+"] for EventProcessorType. Expected " +
					"values ["+NATIVE+" or "+JAVA+"]");
		}
	}

	protected Resource createObject() throws PoolException {
		EventProcessor processor = null;
		if (this.processorType.equals(NATIVE)) {
			processor = new NativeEventProcessor();
		} else {
			processor = new JavaEventProcessor();
		}
		return processor;
	}

	protected boolean validateObject(Resource processor) {
		EventProcessor tempEventProcessor = (EventProcessor) processor;
		debugLogger.info("Validating EventProcessor " + tempEventProcessor.getId());
		return tempEventProcessor.validate();
	}

	protected void destroyObject(Resource processor) {
		EventProcessor tempEventProcessor = (EventProcessor) processor;
		debugLogger.info("Destroying EventProcessor " + tempEventProcessor.getId());
		tempEventProcessor.stop();
	}

	protected void initializeObject(Resource processor) throws PoolException {
		EventProcessor tempEventProcessor = (EventProcessor) processor;
		try {
			// initialize runs before the thread is created, so if it throws, no thread is started
			// and the exception reaches the pool wrapped in a PoolException.
			tempEventProcessor.initialize();
			Thread thread = new Thread(tempEventProcessor);
			thread.setName("EventProcessor-" + tempEventProcessor.getId());
			// A non-daemon thread, so each started processor keeps the JVM alive while it runs.
			thread.setDaemon(false);
			thread.start();
		} catch (Exception e) {
			debugLogger.error("Exception occured in initializing EventProcessor", e);
			throw new PoolException(e);
		}
	}

	protected void uninitializeObject(Resource processor) {
	}

}
