/*
 * Exercises StringTokenizer, seeded Random, Stack, Currency and Timer through their public calls.
 * The tokens helper drains a tokenizer into a list. Count is a TimerTask that records each
 * scheduled execution time and wakes waiters, so the timer test can wait up to five seconds for a
 * given number of runs.
 */
package tests.util;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;
import org.junit.Test;

/** StringTokenizer, Random, Stack, Timer, Currency. */
public class UtilTest {

	/**
	 * Consumes st: afterwards hasMoreTokens is false, so passing the same tokenizer again gives an
	 * empty list.
	 */
	static List<String> tokens(StringTokenizer st) {
		List<String> l = new ArrayList<String>();
		while (st.hasMoreTokens())
			l.add(st.nextToken());
		return l;
	}

	@Test
	public void stringTokenizer() {
		StringTokenizer st = new StringTokenizer("  a b\tc\n");
		// Default delimiters include space, tab and newline, and leading or trailing ones produce
		// no empty tokens.
		assertEquals(3, st.countTokens());
		assertEquals(Arrays.asList("a", "b", "c"), tokens(st));
		// With returnDelims true each comma is its own token, and no empty token appears between
		// the two commas.
		assertEquals(Arrays.asList("a", ",", ",", "b"), tokens(new StringTokenizer("a,,b", ",", true)));
		// a new delimiter set: the old delimiter becomes part of the next token
		st = new StringTokenizer("a,b;c", ",");
		assertEquals("a", st.nextToken());
		// The new delimiter set stays in force, so the next call skips ';' and returns "c".
		assertEquals(",b", st.nextToken(";"));
		assertEquals("c", st.nextToken());
		assertFalse(st.hasMoreTokens());
		try {
			st.nextToken(",");
			fail();
		} catch (NoSuchElementException expected) {
		}
	}

	@Test
	public void randomSeededSequences() {
		// the values of the documented generator for seed 42
		Random r = new Random(42);
		assertEquals(-1170105035, r.nextInt());
		assertEquals(1008396158678580193L, r.nextLong());
		assertEquals(0.047939305137387644, r.nextDouble(), 0);
		assertTrue(r.nextBoolean());
		assertEquals(0.27707845f, r.nextFloat(), 0);
		// Reseeding restarts the sequence from the same state as after construction.
		r.setSeed(42);
		assertEquals(0, r.nextInt(10));
		assertEquals(763, r.nextInt(1000));
		// nextGaussian computes two values at once and keeps the second for the following call.
		double g = r.nextGaussian();
		assertEquals(1.102744497787456, g, 1e-12);
		assertEquals(-1.151236608168695, r.nextGaussian(), 1e-12);
		// Replaying the same calls after setSeed must give the first gaussian again, which shows
		// the kept second value was dropped.
		r.setSeed(42);
		r.nextInt(10);
		r.nextInt(1000);
		assertEquals("setSeed drops the kept second gaussian", g, r.nextGaussian(), 0);
		try {
			// The bound must be positive, so zero throws.
			r.nextInt(0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void stack() {
		Stack s = new Stack();
		assertTrue(s.empty());
		s.push("a");
		s.push("b");
		s.push("a");
		// search counts 1-based from the top and stops at the nearest match, so "a" is 1 although
		// another "a" lies at the bottom.
		assertEquals(1, s.search("a"));
		assertEquals(2, s.search("b"));
		assertEquals(-1, s.search("z"));
		assertEquals("a", s.pop());
		assertEquals("b", s.peek());
		s.pop();
		s.pop();
		try {
			s.pop();
			fail();
		} catch (EmptyStackException expected) {
		}
		try {
			s.peek();
			fail();
		} catch (EmptyStackException expected) {
		}
	}

	@Test
	public void currency() {
		Currency eur = Currency.getInstance("EUR");
		assertEquals("EUR", eur.getCurrencyCode());
		assertEquals(2, eur.getDefaultFractionDigits());
		assertEquals("\u20ac", eur.getSymbol(Locale.GERMANY));
		assertEquals("EUR", eur.getSymbol(Locale.JAPAN));
		Currency yen = Currency.getInstance(Locale.JAPAN);
		assertEquals("JPY", yen.getCurrencyCode());
		assertEquals(0, yen.getDefaultFractionDigits());
		assertSame(eur, Currency.getInstance(Locale.FRANCE));
		try {
			Currency.getInstance(new Locale("xx", "YY"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	/**
	 * run executes on the timer thread, so times is a synchronized list and thread is volatile for
	 * the test thread reading them.
	 */
	static class Count extends TimerTask {
		final List<Long> times = Collections.synchronizedList(new ArrayList<Long>());
		volatile Thread thread;

		public void run() {
			thread = Thread.currentThread();
			times.add(scheduledExecutionTime());
			// notifyAll needs this object's monitor, the same one await waits on.
			synchronized (this) {
				notifyAll();
			}
		}

		/**
		 * Re-checks every 50 ms for up to five seconds, so a missed notify costs one poll at most.
		 * It fails the test if fewer than n runs were recorded.
		 */
		synchronized void await(int n) throws InterruptedException {
			long end = System.currentTimeMillis() + 5000;
			while (times.size() < n && System.currentTimeMillis() < end)
				wait(50);
			assertTrue("ran " + times.size() + " of " + n, times.size() >= n);
		}
	}

	@Test
	public void timer() throws InterruptedException {
		// A daemon timer thread does not keep the JVM alive if a timer is left running.
		Timer t = new Timer(true);
		Count once = new Count(), delay = new Count(), rate = new Count();
		long start = System.currentTimeMillis();
		// once runs after 50 ms, delay every 20 ms after 10 ms with fixed delay, and rate every 30
		// ms from now at a fixed rate.
		t.schedule(once, 50);
		t.schedule(delay, 10, 20);
		t.scheduleAtFixedRate(rate, 0, 30);
		once.await(1);
		assertTrue(System.currentTimeMillis() - start >= 50);
		delay.await(3);
		rate.await(3);
		// Cancelling a repeating task that is still scheduled returns true.
		assertTrue(delay.cancel());
		int n = delay.times.size();
		// a fixed rate keeps to its schedule, one period apart
		assertEquals(rate.times.get(0) + 60, (long) rate.times.get(2));
		// A run already under way at cancel time may still add one entry, hence n + 1.
		Thread.sleep(100);
		assertTrue(delay.times.size() <= n + 1);
		assertFalse("a task that ran once is done", once.cancel());
		// Cancelling the timer also stops the rate task, again allowing one run in progress.
		t.cancel();
		int r = rate.times.size();
		Thread.sleep(100);
		assertTrue(rate.times.size() <= r + 1);
		// cancel wakes the thread of a timer that waits for a later task, and it ends
		Timer idle = new Timer(true);
		Count first = new Count();
		idle.schedule(first, 0);
		// This task is due a minute away, so the timer thread is still waiting when cancel comes.
		idle.schedule(new Count(), 60000);
		first.await(1);
		Thread.sleep(100);
		idle.cancel();
		// first.thread is the timer thread recorded by run, and it must have ended within two
		// seconds.
		first.thread.join(2000);
		assertFalse(first.thread.isAlive());
	}
}
