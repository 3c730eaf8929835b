/*
 * Builds and owns the gateway's event-handling machinery as one lazily created instance.
 * initialize reads pool settings from GatewayConfig to build an async and a sync
 * EventProcessorPool. It then starts an async and a sync polling thread, each registered as a
 * listener on the EventPool from EventPool.getInstance and on its own processor pool, and finally
 * a dispatcher thread. The pools must exist before the polling threads start, because each start
 * step registers on them. close stops and closes these pieces, and a flag records the
 * application-initialized event.
 */
package com.torretix.products.gateway.event;

import com.torretix.products.gateway.GatewayApplicationEvent;
import com.torretix.products.gateway.GatewayApplicationEventListener;
import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.config.InvalidConfigPropertyValue;
import com.torretix.products.gateway.event.persistance.PersistanceListener;
import com.torretix.products.gateway.event.process.EventDispatcherThread;
import com.torretix.products.gateway.event.process.EventPollingThread;
import com.torretix.products.gateway.event.process.EventProcessingListenerThread;
import com.torretix.products.gateway.event.process.EventProcessorFactory;
import com.torretix.products.gateway.event.process.EventProcessorPool;
import com.torretix.products.gateway.event.process.Log4jPoolMessageListener;
import com.torretix.products.gateway.event.process.SyncEventPollingThread;
import com.torretix.products.gateway.event.queue.EventPool;
import com.torretix.products.gateway.event.retry.EventRetriesManager;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.pool.PoolException;
import com.torretix.products.util.pool.ResourcePool;

import org.apache.log4j.Logger;

/**
 * A Singleton class used to manage all Gateway Event related operations.
 */
public class EventManager implements GatewayApplicationEventListener {
	
    private static Logger startupLogger = LoggerUtil.getStartupLogger(EventManager.class);
    private static Logger shutdownLogger = LoggerUtil.getShutdownLogger(EventManager.class);
    private static Logger debugLogger = LoggerUtil.getDebugLogger(EventManager.class);

    /**
     * Stays null until the first getInstance call; after that every caller receives this same
     * object for the life of the class.
     */
    private static EventManager instance = null; 
    private EventPool eventPool;
    
    private EventProcessorPool asyncProcessorPool;
    private EventProcessorPool syncProcessorPool;
    
    private SyncEventResponseStorage syncEventResponseStorage;
    private EventPollingThread pollingThread; 
    private SyncEventPollingThread syncPollingThread; 
    private EventProcessingListenerThread processingListenerThread;
    private EventDispatcherThread eventDispatcherThread;
    
    private PersistanceListener persistanceListener;

    /**
     * False until appInitialized is called; nothing in this class sets it back to false.
     */
    private boolean appInitialized = false;

    private EventManager() {
    	
    }
    
    /**
     * Synchronized so that two threads making the first call at once cannot both see null and
     * build separate managers.
     */
    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        
        return instance;
    }
    
    // functie geter pentru persistenceListener 
    public PersistanceListener getPersistanceListener() {
		return persistanceListener;
	}

    // functie setter pentru persistenceListener
	public void setPersistanceListener(PersistanceListener persistanceListener) {
		this.persistanceListener = persistanceListener;
	}

	/**
	 * The order of steps matters. Both pools are built before startEventPollingThread and
	 * startSyncEventPollingThread, which call addListener on them and would fail on a null pool.
	 * If the async pool's configuration is invalid, the PoolException ends initialize before the
	 * sync pool, the response storage or any thread is created, and those fields stay null.
	 */
	public void initialize() throws PoolException {
        startupLogger.info("Initializing EventManager Started");
        
        // Initialize EventPool
        eventPool = EventPool.getInstance();
        
        // Initialize Event Processor Pools
        createAndInitializeAsyncEventProcessorPool();
        createAndInitializeSyncEventProcessorPool();
        
        // Initialize SyncEventResponseStorage
        syncEventResponseStorage = SyncEventResponseStorage.getInstance();  
        
        // Start EventPollingThread and the SyncEventPollingThread
        startEventPollingThread();
        startSyncEventPollingThread();
        
        // Start EventDispatcherThread
        startEventDispatcherThread();

        startupLogger.info("Initializing EventManager Finished");
    }
    
    /**
     * Each step is guarded by a null check, so close can run after an initialize that failed
     * partway or never ran; a field whose start step did not run is still null and is skipped. The
     * steps run in a fixed order: both polling threads, then both pools, the response storage, the
     * dispatcher, and last the retries manager. The retries manager is stopped unconditionally
     * through its own getInstance.
     */
    public void close() {
        shutdownLogger.info("Closing EventManager Started");
        
        if (pollingThread != null) {
        	pollingThread.stop();
        }
        
        if (syncPollingThread != null) {
        	syncPollingThread.stop();
        }
        
        if (asyncProcessorPool != null) {
        	asyncProcessorPool.close();
        }
        
        if (syncProcessorPool != null) {
        	syncProcessorPool.close();
        }
        
        if (syncEventResponseStorage != null) {
        	syncEventResponseStorage.close();
        }
        
        // Stop EventDispatcherThread
        if (eventDispatcherThread != null) {
        	eventDispatcherThread.stop();
        }
        
        // Stop EventRetriesManager
        EventRetriesManager.getInstance().stop();

        shutdownLogger.info("Closing EventManager Finished");
    }

    /**
     * Reads the async pool settings from GatewayConfig and builds the pool.
     */
    private void createAndInitializeAsyncEventProcessorPool() throws PoolException {
        startupLogger.info("Creating and Initializing AsyncEventProcessorPool Started");

        GatewayConfig config = GatewayConfig.getInstance();

        String eventProcessorType = config.getEventProcessorType();
        // Each pool gets its own factory, but both factories are built from the same processor
        // type setting. The async and sync pools therefore differ only in the sizing, expiration,
        // exhausted-action, cleanup and retry values read below.
        EventProcessorFactory eventProcessorFactory = new EventProcessorFactory(eventProcessorType);
        try {
            int minSize = config.getAsyncProcessorPoolMinSize();
            int maxSize = config.getAsyncProcessorPoolMaxSize();
            long expirationTime = config.getAsyncProcessorPoolExpirationTime();
            int exhaustedAction = config.getAsyncProcessorPoolExhaustedAction();
            long cleanupInterval = config.getAsyncProcessorPoolCleanupInterval();
            int retryCountForProcessorCreation = config.getAsyncProcessorPoolRetryCountForProcessorCreation();
            // The six numeric arguments come straight from the async-prefixed configuration
            // getters, in the order min size, max size, expiration time, exhausted action, cleanup
            // interval and creation retry count.
            asyncProcessorPool = new EventProcessorPool(  "AsyncEventProcessor",
            										      eventProcessorFactory,
                                                          minSize,
                                                          maxSize,
            
                                                          expirationTime,
            
                                                          exhaustedAction,
            
                                                          cleanupInterval,
                                                          retryCountForProcessorCreation,
                                                          new Log4jPoolMessageListener(ResourcePool.class)
            );
        }
        catch (InvalidConfigPropertyValue e) {
            // Wrapping InvalidConfigPropertyValue keeps PoolException as the only checked
            // exception that initialize declares; the original exception is handed to the
            // PoolException constructor.
            throw new PoolException(e);
        }

        startupLogger.info("Creating and Initializing AsyncEventProcessorPool Finished");
    }
    
    /**
     * Mirrors the async builder, but it reads the sync-prefixed properties, names the pool
     * SyncEventProcessor and assigns syncProcessorPool.
     */
    private void createAndInitializeSyncEventProcessorPool() throws PoolException {
        startupLogger.info("Creating and Initializing SyncEventProcessorPool Started");

        GatewayConfig config = GatewayConfig.getInstance();

        String eventProcessorType = config.getEventProcessorType();
        EventProcessorFactory eventProcessorFactory = new EventProcessorFactory(eventProcessorType);
        try {


            int minSize = config.getSyncProcessorPoolMinSize();
            int maxSize = config.getSyncProcessorPoolMaxSize();
            long expirationTime = config.getSyncProcessorPoolExpirationTime();
            int exhaustedAction = config.getSyncProcessorPoolExhaustedAction();
            long cleanupInterval = config.getSyncProcessorPoolCleanupInterval();
            int retryCountForProcessorCreation = config.getSyncProcessorPoolRetryCountForProcessorCreation();
            syncProcessorPool = new EventProcessorPool(  "SyncEventProcessor",
            											 eventProcessorFactory,
                                                         minSize,
                                                         maxSize,

                                                         expirationTime,

                                                         exhaustedAction,

                                                         cleanupInterval,
                                                         retryCountForProcessorCreation,
                                                         new Log4jPoolMessageListener(ResourcePool.class)
            );
        }
        catch (InvalidConfigPropertyValue e) {
            throw new PoolException(e);
        }

        startupLogger.info("Creating and Initializing SyncEventProcessorPool Finished");
    }

    private void startEventPollingThread() {
        startupLogger.info("Starting EventPollingThread");
        
        // Create the EventPollingThread and register as listener for EventPool and AsyncEventProcessorPool
        pollingThread = new EventPollingThread();
        // The same polling object is registered on the event pool and on the async processor pool,
        // so it can be notified by either one. Both registrations happen before its thread is
        // started.
        eventPool.addListener(this.pollingThread);
        asyncProcessorPool.addListener(this.pollingThread);

        // Run the EventPollingThread
        Thread thread = new Thread(pollingThread);
        thread.setName("AsyncEventPollingThread");
        // A non-daemon thread keeps the JVM from exiting on its own while it runs, which is why
        // close stops pollingThread.
        thread.setDaemon(false);
        thread.start();
    }
    
    private void startSyncEventPollingThread() {
        startupLogger.info("Starting SyncEventPollingThread");
        
        // Same pattern as the async poller, but it listens to syncProcessorPool rather than the
        // async pool.
        syncPollingThread = new SyncEventPollingThread();
        eventPool.addListener(this.syncPollingThread);
        syncProcessorPool.addListener(this.syncPollingThread);

        // Run the SyncEventPollingThread
        Thread thread = new Thread(syncPollingThread);
        thread.setName("SyncEventPollingThread");
        thread.setDaemon(false);
        thread.start();
    }

    private void startEventProcessingListenerThread() {
        startupLogger.info("Starting EventProcessingListenerThread");

        processingListenerThread = new EventProcessingListenerThread();
        Thread thread = new Thread(processingListenerThread);
        thread.setName("EventProcessingListenerThread");
        thread.setDaemon(false);
        thread.start();
    }
    
    private void startEventDispatcherThread() {
        startupLogger.info("Starting EventDispatcherThread");

        eventDispatcherThread = new EventDispatcherThread();
        Thread thread = new Thread(eventDispatcherThread);
        thread.setName("EventDispatcherThread");
        // Also non-daemon; close stops it through eventDispatcherThread.
        thread.setDaemon(false);
        thread.start();
    }

    /**
     * The getters below return null before initialize has reached the matching step, or if
     * initialize failed before it.
     */
    public EventProcessorPool getAsyncEventProcessorPool() {
        return asyncProcessorPool;
    }
    
    public EventProcessorPool getSyncEventProcessorPool() {
        return syncProcessorPool;
    }
    
    public EventDispatcherThread getEventDispatcherThread() {
		return eventDispatcherThread;
	}

    public EventPollingThread getEventPollingThread() {
    	return pollingThread;
    }
    
    public SyncEventPollingThread getSyncEventPollingThread() {
    	return syncPollingThread;
    }

    /**
     * The event argument is not read; the call only sets the flag that isAppInitialized reports.
     */
    public void appInitialized(GatewayApplicationEvent event) {
        appInitialized = true;
    }

    public boolean isAppInitialized() {
        return appInitialized;
    }

}
