/*
 * Tests ResourcePool with TestResourceFactory. The cases are: the minimum of resources made at
 * start; the maximum with its exhausted action, failing at once or waiting for a return; a broken
 * return destroyed and replaced; a return to a pool that does not own the resource; creation
 * failures that lock the pool until a later creation works; and cleanup of expired idle resources
 * above the minimum. The test is itself the pool's message and notification listener and counts
 * destroy notifications. Every pool built through pool() is closed after each test, and the
 * Timeout rule stops any test after 10 seconds.
 */
package com.torretix.products.util.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class ResourcePoolTest implements PoolMessageListener, PoolNotificationListener {

	@Rule
	public Timeout timeout = Timeout.seconds(10);

	private TestResourceFactory factory = new TestResourceFactory();
	private List pools = new ArrayList();
	/**
	 * Counts resourceDestroyed notifications; it is changed only under this test's lock.
	 */
	private int destroyed = 0;

	public void messageReceived(PoolMessageEvent event) {
	}

	public void resourceReady(PoolNotificationEvent event) {
	}

	public synchronized void resourceDestroyed(PoolNotificationEvent event) {
		destroyed++;
	}

	private ResourcePool pool(int min, int max, int exhaustedAction, long expiration, long cleanup, int retries) {
		// The constructor takes expiration before exhaustedAction, which is not the order of
		// pool()'s parameters.
		ResourcePool pool = new ResourcePool("Test", factory, min, max, expiration, exhaustedAction, cleanup, retries, this);
		pools.add(pool);
		return pool;
	}

	@After
	public void closePools() {
		for (Iterator it = pools.iterator(); it.hasNext();) {
			((ResourcePool) it.next()).close();
		}
	}

	@Test
	public void minResourcesAreCreatedAtStartAndHandedOut() throws Exception {
		ResourcePool pool = pool(2, 4, ResourcePool.EXHAUSTED_FAIL, 60000, 0, 3);
		// Both minimum resources exist before anything is asked for.
		assertEquals(2, factory.createdCount());

		Resource first = pool.getObject();
		Resource second = pool.getObject();

		assertNotSame(first, second);
		assertTrue(factory.created.contains(first));
		assertTrue(factory.created.contains(second));
		assertEquals(2, factory.createdCount());
	}

	@Test
	public void maxIsRespectedAndTheExhaustedActionApplies() throws Exception {
		ResourcePool failing = pool(0, 2, ResourcePool.EXHAUSTED_FAIL, 60000, 0, 3);
		failing.getObject();
		failing.getObject();
		long start = System.currentTimeMillis();
		try {
			failing.getObject();
			fail("a third resource past max 2");
		} catch (PoolException e) {
			// EXHAUSTED_FAIL throws at once instead of waiting.
			assertTrue(System.currentTimeMillis() - start < 1000);
		}
		assertEquals(2, factory.createdCount());

		final ResourcePool waiting = pool(0, 1, ResourcePool.EXHAUSTED_WAIT, 60000, 0, 3);
		final Resource only = waiting.getObject();
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				waiting.returnObject(only);
			}
		}.start();
		assertSame(only, waiting.getObject());
		// The waiting pool made one resource, adding to the failing pool's two, and handed the
		// returned one out again.
		assertEquals(3, factory.createdCount());
	}

	@Test
	public void brokenReturnIsDestroyedAndReplaced() throws Exception {
		ResourcePool pool = pool(1, 1, ResourcePool.EXHAUSTED_FAIL, 60000, 0, 3);
		// Registers for notifications so resourceDestroyed can count.
		pool.addListener(this);
		Resource broken = pool.getObject();

		pool.returnBrokenObject(broken);

		assertEquals(1, factory.destroyedCount());
		assertEquals(1, destroyed);
		// The replacement keeps the pool at its minimum of 1, so two resources have been created.
		assertEquals(2, factory.createdCount());
		Resource replacement = pool.getObject();
		assertNotSame(broken, replacement);

		// A second broken return of the same resource, and one after close, do nothing.
		pool.returnBrokenObject(broken);
		pool.close();
		pool.returnBrokenObject(replacement);
		// Counts stay at two each: neither the repeat broken return nor the one after close adds a
		// creation or a destruction.
		assertEquals(2, factory.createdCount());
		assertEquals(2, factory.destroyedCount());
	}

	@Test
	public void returnToAnotherPoolGoesToTheOwningPool() throws Exception {
		ResourcePool owner = pool(1, 1, ResourcePool.EXHAUSTED_FAIL, 60000, 0, 3);
		// A pool with max 0 can never hand out a resource of its own.
		ResourcePool other = pool(0, 0, ResourcePool.EXHAUSTED_FAIL, 60000, 0, 3);
		Resource resource = owner.getObject();

		other.returnObject(resource);

		// Returned to the wrong pool, the resource still goes back to its owner.
		assertSame(resource, owner.getObject());
		try {
			other.getObject();
			fail("the other pool kept a resource it does not own");
		} catch (PoolException e) {
		}
	}

	@Test
	public void creationFailuresLockThePoolUntilACreationSucceeds() throws Exception {
		// A retry limit of 2 and a cleanup run every 50.
		ResourcePool pool = pool(0, 5, ResourcePool.EXHAUSTED_FAIL, 60000, 50, 2);
		factory.failCreation = true;
		for (int i = 0; i < 2; i++) {
			assertTrue(pool.canCreateResource());
			try {
				pool.getObject();
				fail("creation should fail");
			} catch (PoolException e) {
			}
		}
		// After two failed creations, the retry limit, the pool takes no more creations.
		assertFalse(pool.canCreateResource());

		// The pollers take nothing from a locked pool, so the cleanup run must try again.
		factory.failCreation = false;
		// Waits for a cleanup run to create successfully and unlock the pool; the Timeout rule
		// ends the wait if it never comes.
		while (!pool.canCreateResource()) {
			Thread.sleep(10);
		}
		assertTrue(factory.created.contains(pool.getObject()));
	}

	@Test
	public void cleanupDestroysExpiredIdleResourcesBeyondMin() throws Exception {
		// Expiration and cleanup are both 50, with a minimum of 1 and a maximum of 3.
		ResourcePool pool = pool(1, 3, ResourcePool.EXHAUSTED_FAIL, 50, 50, 3);
		Resource[] taken = new Resource[] {pool.getObject(), pool.getObject(), pool.getObject()};
		for (int i = 0; i < taken.length; i++) {
			pool.returnObject(taken[i]);
		}

		Thread.sleep(400);

		// All three idle resources have expired, and cleanup keeps the minimum of one: 3 - 1 = 2
		// destroyed.
		assertEquals(2, factory.destroyedCount());
		assertEquals(3, factory.createdCount());
	}
}
