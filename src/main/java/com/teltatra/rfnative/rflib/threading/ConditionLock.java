/*
 * Wraps a ReentrantLock and one of its conditions, so callers can lock, wait and signal through a
 * single object. As Condition requires, await and signal must be called while holding the lock.
 */
package com.teltatra.rfnative.rflib.threading;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class ConditionLock {

	private final ReentrantLock lock = new ReentrantLock();
	private final Condition condition = lock.newCondition();

	public static ConditionLock create() {
		return new ConditionLock();
	}

	public void unlock() {
		lock.unlock();
		
	}

	public void lock() {
		lock.lock();
	}

	/**
	 * An interruption is rethrown as a RuntimeException with no message or cause.
	 */
	public void await() {
		try {
			condition.await();
		} catch (InterruptedException e) {
			throw new RuntimeException();

		}
		
	}

	public void signal() {

		// Wakes every waiting thread, not just one.
		condition.signalAll();
	}

}
