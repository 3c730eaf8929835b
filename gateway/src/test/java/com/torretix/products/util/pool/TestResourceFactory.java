/*
 * A ResourceFactory for the pool tests that records every created and destroyed resource in lists
 * changed under the factory's lock. Setting failCreation makes initializeObject throw a
 * PoolException. Otherwise initializeObject starts a thread on the resource, which reports itself
 * to its pool as initialized, so initialization ends after initializeObject returns.
 */
package com.torretix.products.util.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * A small factory for the pool tests. Like the gateway's processor factory, initializeObject
 * starts a thread that reports the resource as initialized to its pool.
 */
public class TestResourceFactory extends ResourceFactory {

	/**
	 * Volatile because tests change it while pool threads create resources.
	 */
	volatile boolean failCreation = false;
	List created = new ArrayList();
	List destroyed = new ArrayList();

	static class TestResource implements Resource, Runnable {
		/**
		 * Set when the resource is made and returned by getCreationTime.
		 */
		long creationTime = System.currentTimeMillis();
		ResourcePool pool;

		public long getCreationTime() {
			return creationTime;
		}

		public void setPoolReference(ResourcePool pool) {
			this.pool = pool;
		}

		public boolean isReady() {
			return true;
		}

		public String getState() {
			return "READY";
		}

		public String toDisplayString() {
			return "TestResource ";
		}

		public void run() {
			// Uses the pool given through setPoolReference, so that call must come before the
			// thread starts.
			pool.resourceInitialized(this);
		}
	}

	protected Resource createObject() throws PoolException {
		Resource resource = new TestResource();
		synchronized (this) {
			created.add(resource);
		}
		return resource;
	}

	protected boolean validateObject(Resource resource) {
		return true;
	}

	protected synchronized void destroyObject(Resource resource) {
		destroyed.add(resource);
	}

	protected void initializeObject(Resource resource) throws PoolException {
		if (failCreation) {
			throw new PoolException("creation failure");
		}
		// The thread reports the resource initialized on its own, after this method has returned.
		new Thread((TestResource) resource).start();
	}

	protected void uninitializeObject(Resource resource) {
	}

	synchronized int createdCount() {
		return created.size();
	}

	synchronized int destroyedCount() {
		return destroyed.size();
	}
}
