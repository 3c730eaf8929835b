/*
 * Wraps the generic resource pool so callers borrow and hand back EventProcessor instances through
 * typed methods instead of raw objects. Each constructor passes its arguments unchanged to the
 * matching ResourcePool constructor, so sizing, timeout, idle period, priority and retry limits
 * are all handled by the superclass. A processor taken with getEventProcessor goes back through
 * returnEventProcessor when it is still usable, or through returnBrokenEventProcessor, which calls
 * returnBrokenObject instead of returnObject.
 */
package com.torretix.products.gateway.event.process;

import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.pool.PoolException;
import com.torretix.products.util.pool.PoolMessageListener;
import com.torretix.products.util.pool.ResourceFactory;
import com.torretix.products.util.pool.ResourcePool;

import org.apache.log4j.Logger;

/**
 * <code>EventProcessorPool</code> is an object pool of EventProcessors which encapsulates the
 * requisition and deposition of EventProcessors to and from the pool.
 */
public class EventProcessorPool extends ResourcePool {

    private static Logger startupLogger = LoggerUtil.getStartupLogger(EventProcessorPool.class);
    private static Logger debugLogger = LoggerUtil.getDebugLogger(EventProcessorPool.class);
    private static Logger shutdownLogger = LoggerUtil.getShutdownLogger(EventProcessorPool.class);

    /**
     * Only name, factory and listener are given here; every other setting is left to the
     * superclass constructor.
     */
    public EventProcessorPool(String name, ResourceFactory factory,
                              PoolMessageListener poolMessageListener) throws PoolException {
        super(name, factory, poolMessageListener);
    }

    public EventProcessorPool(String name, ResourceFactory factory, int minIn,
                              int maxIn, PoolMessageListener poolMessageListener)
            throws PoolException {
        super(name, factory, minIn, maxIn, poolMessageListener);
    }

    public EventProcessorPool(String name, ResourceFactory factory, int minIn,
                              int maxIn, long timeOutIn, PoolMessageListener poolMessageListener)
            throws PoolException {
        super(name, factory, minIn, maxIn, timeOutIn, poolMessageListener);
    }

    public EventProcessorPool(String name, ResourceFactory factory, int minIn,
                              int maxIn, long timeOutIn, long inIdlePeriod, PoolMessageListener poolMessageListener)
            throws PoolException {
        super(name, factory, minIn, maxIn, timeOutIn, inIdlePeriod, poolMessageListener);
    }

    /**
     * Here priorityIn comes between timeOutIn and inIdlePeriod, while the shorter overload puts
     * inIdlePeriod right after timeOutIn, so callers must match this order.
     */
    public EventProcessorPool(String name, ResourceFactory factory, int minIn,
                              int maxIn, long timeOutIn, int priorityIn, long inIdlePeriod,
                              int maxRetry, PoolMessageListener poolMessageListener)
            throws PoolException {
        super(name, factory, minIn, maxIn, timeOutIn, priorityIn, inIdlePeriod,
                maxRetry, poolMessageListener);
    }

    public EventProcessor getEventProcessor() throws PoolException {
        // The cast requires the factory to create EventProcessor objects; any other type makes
        // this throw ClassCastException.
        return (EventProcessor)getObject();
    }

    public void returnEventProcessor(EventProcessor obj) {
        returnObject(obj);
    }

    /**
     * Use this instead of returnEventProcessor for a processor that failed, so the pool gets it
     * through its broken-object path.
     */
    public void returnBrokenEventProcessor(EventProcessor obj) {
        returnBrokenObject(obj);
    }

    public void close() {
        super.close();
    }
}
