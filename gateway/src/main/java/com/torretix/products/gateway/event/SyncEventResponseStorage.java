package com.torretix.products.gateway.event;

import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.util.uuid.Uuid;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Process-wide store of SyncEventResponse objects keyed by Uuid. A background thread drops entries
 * older than the configured timeout.
 */
public class SyncEventResponseStorage {

    private static Logger startupLogger = LoggerUtil.getStartupLogger(SyncEventResponseStorage.class);
    private static Logger debugLogger   = LoggerUtil.getDebugLogger(SyncEventResponseStorage.class);
    private static Logger shutdownLogger = LoggerUtil.getShutdownLogger(SyncEventResponseStorage.class);

    private static SyncEventResponseStorage instance = null;

    /**
     * Storage in the form <SyncEventResponseId, SyncEventResponse>
     */
    private Hashtable storage;
    private CleanUpThread cleanupThread;
    private GatewayConfig config;
    private long cleanupInterval;
    private long responseTimeoutDuration;

    /**
     * private constructor
     */
    private SyncEventResponseStorage() {
        startupLogger.info("Creating SyncEventResponseStorage Started");
        this.storage = new Hashtable();
        this.config = GatewayConfig.getInstance();
        this.cleanupInterval = config.getSyncEventResponseStorageCleanupInterval();
        this.responseTimeoutDuration = config.getSyncEventResponseTimeoutDuration();
        this.cleanupThread = new CleanUpThread();
        startupLogger.info("Starting SyncEventResponseStorage.CleanUpThread");
        Thread thread = new Thread(this.cleanupThread);
        thread.setName("SyncEventResponseStorage_CleanUpThread");
        // This is a non-daemon thread, so a normal JVM exit waits until close() stops it.
        thread.setDaemon(false);
        thread.start();
        startupLogger.info("Creating SyncEventResponseStorage Finished");
    }

    /**
     * Synchronized so that concurrent first calls create only one storage and only one cleanup
     * thread.
     */
    public static synchronized SyncEventResponseStorage getInstance() {
        if (instance == null) {
            instance = new SyncEventResponseStorage();
        }
        return instance;
    }

    /**
     * Add a new <code>SyncEventResponse</code> to the storage
     *
     * @param syncEventResponseId SyncEventResponseId
     * @param syncEventResponse SyncEventResponse
     */
    public void addResponse(Uuid syncEventResponseId, SyncEventResponse syncEventResponse) {
        // Null responses are ignored. A repeated id replaces the earlier response.
        if (syncEventResponse != null) {
            storage.put(syncEventResponseId, syncEventResponse);
        }
    }

    /**
     * Return the number of elements in this SyncEventResponseStorage
     *
     * @return Number of elements in SyncEventResponseStorage
     */
    public int size() {
        return storage.size();
    }

    /**
     * Removes and returns the SyncEventResponse for this id.
     *
     * @param id SyncEventResponseId to search for.
     * @return If exists return SyncEventResponse otherwise null
     */
    public SyncEventResponse removeResponse(Uuid id) {
        // Returns null when the id was never added, was already removed, or was expired by
        // cleanup.
        return (SyncEventResponse) storage.remove(id);
    }

    public void close() {
        if (cleanupThread != null) {
            cleanupThread.stop();
        }
    }

    /**
     * Cleanup worker method to clear the timed out responses in the storage.
     */
    private void doCleanup() {

        debugLogger.info("SyncEventResponseStorage cleanup Started");

        Enumeration iterator = storage.keys();
        int expiredCount = 0;
        while (iterator.hasMoreElements()) {
            Uuid id = (Uuid) iterator.nextElement();
            SyncEventResponse response = (SyncEventResponse) storage.get(id);
            // An entry expires once its age reaches the timeout. For example, created at 1000 with
            // a 30000 ms timeout, it is removed by any cleanup from 31000 on. One removed meanwhile
            // by removeResponse is gone already.
            if (response != null && ((System.currentTimeMillis() - response.getCreationTime()) >= responseTimeoutDuration)) {
                // this response is expired, delete it
                storage.remove(id);
                expiredCount++;
            }
        }
        // Seconds are truncated, so a 1500 ms timeout is logged as 1 sec.
        debugLogger.warn("Removed " + expiredCount + " timed out " +
                "responses that were older than " + (responseTimeoutDuration/1000) + " sec");
        debugLogger.info("SyncEventResponseStorage cleanup Finished");
    }

    //inner class for expunging expired responses
    class CleanUpThread implements Runnable {
        boolean cancelled = false;

        public void stop() {
            synchronized(this) {
                cancelled = true;
                notify();
            }
        }

        public void run() {
            SyncEventResponseStorage.startupLogger.info("SyncEventResponseStorage.CleanUpThread Started");
            while (cancelled == false) {
                try {
                    synchronized(this) {
                        // Wakes after cleanupInterval or on stop(). An interval of 0 waits until
                        // stop(). After stop(), one more cleanup runs before the loop exits.
                        wait(cleanupInterval);
                    }
                } catch (InterruptedException ex) {
                    // continue and do cleanup
                }
                doCleanup();
            }
            SyncEventResponseStorage.shutdownLogger.info("SyncEventResponseStorage.CleanUpThread Stopped");
        }
    }
}
