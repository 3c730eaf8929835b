/*
 * Checks that two threads taking numbers at once from the shared SequenceGenerator never receive
 * the same number, by recording every number taken and looking for repeats after sorting.
 */
package com.torretix.products.gateway.core.util;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class SequenceGeneratorTest {

    @Test
    public void threadsTakingNumbersAtOnceGetDistinctNumbers() throws Exception {
        final SequenceGenerator generator = SequenceGenerator.getInstance();
        // The latch holds both threads until the main thread counts down after starting them all,
        // so their calls overlap instead of running one after the other.
        final CountDownLatch start = new CountDownLatch(1);
        // Ten million slots split into halves: thread 0 fills 0 to 4,999,999 and thread 1 fills
        // 5,000,000 to 9,999,999, so no slot is written twice.
        final long[] taken = new long[10000000];
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            final int from = t * taken.length / threads.length;
            final int to = from + taken.length / threads.length;
            threads[t] = new Thread() {
                public void run() {
                    try {
                        start.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                    for (int i = from; i < to; i++) {
                        taken[i] = generator.getNextNumber();
                    }
                }
            };
            threads[t].start();
        }
        start.countDown();
        for (int t = 0; t < threads.length; t++) {
            threads[t].join();
        }
        // After sorting, equal numbers sit next to each other, so comparing each with the one
        // before it finds any repeat.
        Arrays.sort(taken);
        for (int i = 1; i < taken.length; i++) {
            assertTrue("twice: " + taken[i], taken[i] != taken[i - 1]);
        }
    }
}
