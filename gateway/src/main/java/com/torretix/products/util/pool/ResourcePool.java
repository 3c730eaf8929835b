package com.torretix.products.util.pool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A pool of resources made by a ResourceFactory. It creates the minimum number of resources at
 * start, hands out available ones and creates more up to the maximum. A resource counts as
 * available only once it has called resourceInitialized. A cleanup timer destroys idle resources
 * older than the expiration time beyond the minimum and tops the pool up to the minimum.
 * Resources are told apart by identity, never by their ids.
 */
public class ResourcePool {

	/**
	 * Exhausted action: getObject throws PoolException at once when no resource can be had.
	 */
	public static final int EXHAUSTED_FAIL = 0;

	/**
	 * Exhausted action: getObject waits for a returned resource, up to MAX_WAIT_TIME.
	 */
	public static final int EXHAUSTED_WAIT = 1;

	/**
	 * The longest time in milliseconds that getObject waits before it throws PoolException.
	 */
	public static final long MAX_WAIT_TIME = 5000;

	public static final int DEFAULT_MIN_SIZE = 1;
	public static final int DEFAULT_MAX_SIZE = 10;
	public static final int DEFAULT_RETRY_COUNT_FOR_CREATION = 3;

	/**
	 * The pool that set each live resource's pool reference, so that a resource handed back to
	 * another pool goes to its own.
	 */
	private static Map owners = Collections.synchronizedMap(new IdentityHashMap());

	private String name;
	private ResourceFactory factory;
	private int min;
	private int max;
	private long expirationTime;
	private int exhaustedAction;
	private int retryCountForCreation;
	private PoolMessageListener messageListener;

	/**
	 * Every live resource of this pool: initializing, available or handed out.
	 */
	private ArrayList resources = new ArrayList();

	/**
	 * Created resources that have not yet called resourceInitialized.
	 */
	private ArrayList initializing = new ArrayList();

	private ArrayList available = new ArrayList();

	private ArrayList listeners = new ArrayList();

	/**
	 * Creations failed in a row. Reset by a successful creation.
	 */
	private int failedCreations = 0;

	private boolean closed = false;

	private Timer cleanupTimer;

	public ResourcePool(String name, ResourceFactory factory, PoolMessageListener messageListener) {
		this(name, factory, DEFAULT_MIN_SIZE, DEFAULT_MAX_SIZE, messageListener);
	}

	public ResourcePool(String name, ResourceFactory factory, int min, int max, PoolMessageListener messageListener) {
		this(name, factory, min, max, 0, messageListener);
	}

	public ResourcePool(String name, ResourceFactory factory, int min, int max, long expirationTime,
			PoolMessageListener messageListener) {
		this(name, factory, min, max, expirationTime, 0, messageListener);
	}

	public ResourcePool(String name, ResourceFactory factory, int min, int max, long expirationTime,
			long cleanupInterval, PoolMessageListener messageListener) {
		this(name, factory, min, max, expirationTime, EXHAUSTED_FAIL, cleanupInterval,
				DEFAULT_RETRY_COUNT_FOR_CREATION, messageListener);
	}

	/**
	 * Creates the minimum number of resources and, for a cleanupInterval above 0, starts the
	 * cleanup timer. Creation failures are reported to the message listener and turn
	 * canCreateResource false; they do not fail the constructor.
	 *
	 * @param exhaustedAction EXHAUSTED_FAIL or EXHAUSTED_WAIT; any other value fails.
	 * @param retryCountForCreation failed creations in a row after which canCreateResource is
	 *        false; 0 or less never makes it false.
	 */
	public ResourcePool(String name, ResourceFactory factory, int min, int max, long expirationTime,
			int exhaustedAction, long cleanupInterval, int retryCountForCreation, PoolMessageListener messageListener) {
		this.name = name;
		this.factory = factory;
		this.min = min;
		this.max = max;
		this.expirationTime = expirationTime;
		this.exhaustedAction = exhaustedAction;
		this.retryCountForCreation = retryCountForCreation;
		this.messageListener = messageListener;

		message(PoolMessageEvent.STARTUP_MESSAGE, PoolMessageEvent.INFO_LEVEL, "Starting pool " + name + " (min " + min
				+ ", max " + max + ", expiration time " + expirationTime + ", exhausted action " + exhaustedAction
				+ ", cleanup interval " + cleanupInterval + ", retry count for creation " + retryCountForCreation + ")", null);
		createResources(min);
		if (cleanupInterval > 0) {
			// A daemon timer: the pool's housekeeping alone does not keep the JVM running.
			cleanupTimer = new Timer(name + "PoolCleanup", true);
			cleanupTimer.schedule(new TimerTask() {
				public void run() {
					cleanup();
				}
			}, cleanupInterval, cleanupInterval);
		}
		message(PoolMessageEvent.STARTUP_MESSAGE, PoolMessageEvent.INFO_LEVEL, "Pool " + name + " started", null);
	}

	/**
	 * Hands out an available resource that is ready and passes validateObject, or creates one up
	 * to the maximum and waits for it to be initialized. When the pool is exhausted it throws at
	 * once or, with EXHAUSTED_WAIT, waits; it never waits longer than MAX_WAIT_TIME in all.
	 */
	protected Resource getObject() throws PoolException {
		long deadline = System.currentTimeMillis() + MAX_WAIT_TIME;
		while (true) {
			Resource resource = null;
			synchronized (this) {
				long waitTime = deadline - System.currentTimeMillis();
				if (closed) {
					throw new PoolException("Pool " + name + " is closed");
				} else if (waitTime <= 0) {
					throw new PoolException("Pool " + name + ": no resource became available within "
							+ MAX_WAIT_TIME + " ms");
				} else if (!available.isEmpty()) {
					resource = (Resource) available.remove(0);
				} else if (!initializing.isEmpty() || (resources.size() >= max && exhaustedAction == EXHAUSTED_WAIT)) {
					try {
						wait(waitTime);
					} catch (InterruptedException e) {
						throw new PoolException(e);
					}
					continue;
				} else if (resources.size() >= max) {
					throw new PoolException("Pool " + name + " is exhausted: all " + max + " resources are in use");
				}
			}
			if (resource == null) {
				// The resource is available only after its resourceInitialized call.
				createResource(max);
			} else if (resource.isReady() && factory.validateObject(resource)) {
				return resource;
			} else {
				message(PoolMessageEvent.DEBUG_MESSAGE, PoolMessageEvent.WARN_LEVEL, resource.toDisplayString()
						+ "failed validation in pool " + name + " (state " + resource.getState() + ")", null);
				returnBrokenObject(resource);
			}
		}
	}

	/**
	 * Makes the resource available again. A resource of another pool goes to that pool; one this
	 * pool no longer holds (destroyed, or the pool closed) is ignored.
	 */
	protected void returnObject(Resource resource) {
		ResourcePool owner = (ResourcePool) owners.get(resource);
		if (owner != null && owner != this) {
			owner.returnObject(resource);
			return;
		}
		synchronized (this) {
			if (!resources.contains(resource) || available.contains(resource)) {
				return;
			}
			available.add(resource);
			notifyAll();
		}
		notifyListeners(resource, true);
	}

	/**
	 * Destroys the resource and tops the pool up to the minimum. A resource of another pool goes to
	 * that pool; one this pool no longer holds is ignored, so a second return or a return after
	 * close does nothing.
	 */
	protected void returnBrokenObject(Resource resource) {
		ResourcePool owner = (ResourcePool) owners.get(resource);
		if (owner != null && owner != this) {
			owner.returnBrokenObject(resource);
		} else if (destroy(resource)) {
			createResources(min);
		}
	}

	/**
	 * Called by a resource, on its own thread, once it is ready for use.
	 */
	public void resourceInitialized(Resource resource) {
		synchronized (this) {
			if (!initializing.remove(resource)) {
				return;
			}
			available.add(resource);
			notifyAll();
		}
		notifyListeners(resource, true);
	}

	/**
	 * False once retryCountForCreation creations in a row have failed, true again after a
	 * successful one.
	 */
	public synchronized boolean canCreateResource() {
		return retryCountForCreation <= 0 || failedCreations < retryCountForCreation;
	}

	public synchronized void addListener(PoolNotificationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Stops the cleanup timer and destroys all resources, the handed out ones too. Returns that
	 * arrive afterwards are ignored.
	 */
	public void close() {
		ArrayList all;
		synchronized (this) {
			if (closed) {
				return;
			}
			closed = true;
			if (cleanupTimer != null) {
				cleanupTimer.cancel();
			}
			all = new ArrayList(resources);
			notifyAll();
		}
		message(PoolMessageEvent.SHUTDOWN_MESSAGE, PoolMessageEvent.INFO_LEVEL, "Closing pool " + name + " with "
				+ all.size() + " resources", null);
		for (Iterator it = all.iterator(); it.hasNext();) {
			destroy((Resource) it.next());
		}
		message(PoolMessageEvent.SHUTDOWN_MESSAGE, PoolMessageEvent.INFO_LEVEL, "Pool " + name + " closed", null);
	}

	/**
	 * Destroys idle resources older than the expiration time, keeping the minimum, then tops the
	 * pool up to the minimum. While creation is failing it tries at least one creation, so that
	 * canCreateResource turns true again once creation works.
	 */
	private void cleanup() {
		ArrayList expired = new ArrayList();
		synchronized (this) {
			long now = System.currentTimeMillis();
			for (Iterator it = available.iterator(); it.hasNext() && resources.size() - expired.size() > min;) {
				Resource resource = (Resource) it.next();
				if (now - resource.getCreationTime() > expirationTime) {
					it.remove();
					expired.add(resource);
				}
			}
		}
		for (Iterator it = expired.iterator(); it.hasNext();) {
			Resource resource = (Resource) it.next();
			message(PoolMessageEvent.DEBUG_MESSAGE, PoolMessageEvent.DEBUG_LEVEL, resource.toDisplayString()
					+ "expired in pool " + name, null);
			destroy(resource);
		}
		createResources(canCreateResource() ? min : Math.max(min, 1));
	}

	/**
	 * Creates resources while the pool holds fewer than count. Stops at the first failure, which
	 * createResource has already reported.
	 */
	private void createResources(int count) {
		try {
			while (createResource(count)) {
				// one more created
			}
		} catch (PoolException e) {
			// already reported by createResource
		}
	}

	/**
	 * Creates one resource if the pool is open and holds fewer than limit: createObject, then
	 * setPoolReference, then initializeObject, which may start the thread that calls
	 * resourceInitialized.
	 *
	 * @return false if nothing was to be created
	 */
	private boolean createResource(int limit) throws PoolException {
		Resource resource = null;
		try {
			synchronized (this) {
				if (closed || resources.size() >= limit) {
					return false;
				}
				// Created under the lock, so that no two callers pass the limit together.
				resource = factory.createObject();
				resource.setPoolReference(this);
				resources.add(resource);
				initializing.add(resource);
				owners.put(resource, this);
			}
			factory.initializeObject(resource);
			synchronized (this) {
				failedCreations = 0;
			}
			return true;
		} catch (PoolException e) {
			int failures;
			synchronized (this) {
				failures = ++failedCreations;
			}
			if (resource != null) {
				forget(resource);
			}
			message(PoolMessageEvent.DEBUG_MESSAGE, PoolMessageEvent.ERROR_LEVEL, "Could not create a resource in pool "
					+ name + " (" + failures + " failures in a row)", e);
			throw e;
		}
	}

	/**
	 * Uninitializes and destroys a resource this pool holds and tells the listeners.
	 *
	 * @return false if the pool did not hold it
	 */
	private boolean destroy(Resource resource) {
		if (!forget(resource)) {
			return false;
		}
		message(PoolMessageEvent.DEBUG_MESSAGE, PoolMessageEvent.DEBUG_LEVEL, "Destroying " + resource.toDisplayString()
				+ "(state " + resource.getState() + ") in pool " + name, null);
		try {
			factory.uninitializeObject(resource);
			factory.destroyObject(resource);
		} catch (Exception e) {
			message(PoolMessageEvent.DEBUG_MESSAGE, PoolMessageEvent.ERROR_LEVEL, "Error while destroying "
					+ resource.toDisplayString() + "in pool " + name, e);
		}
		notifyListeners(resource, false);
		return true;
	}

	/**
	 * Drops the resource from this pool's bookkeeping.
	 *
	 * @return false if the pool did not hold it
	 */
	private boolean forget(Resource resource) {
		synchronized (this) {
			if (!resources.remove(resource)) {
				return false;
			}
			initializing.remove(resource);
			available.remove(resource);
			owners.remove(resource);
			notifyAll();
		}
		return true;
	}

	/**
	 * Calls the listeners outside the pool's lock.
	 */
	private void notifyListeners(Resource resource, boolean ready) {
		ArrayList copy;
		synchronized (this) {
			copy = new ArrayList(listeners);
		}
		PoolNotificationEvent event = new PoolNotificationEvent(resource);
		for (Iterator it = copy.iterator(); it.hasNext();) {
			PoolNotificationListener listener = (PoolNotificationListener) it.next();
			if (ready) {
				listener.resourceReady(event);
			} else {
				listener.resourceDestroyed(event);
			}
		}
	}

	private void message(int messageType, int messageLevel, String message, Throwable exception) {
		messageListener.messageReceived(new PoolMessageEvent(this, messageType, messageLevel, message, exception));
	}

}
