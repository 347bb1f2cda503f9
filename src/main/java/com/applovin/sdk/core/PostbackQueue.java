/*
 * Holds ads in a bounded first-in, first-out queue. enqueue adds an ad only while the queue is
 * below its cap, and dequeue takes the oldest ad or returns null. Every access holds one shared
 * lock.
 */
package com.applovin.sdk.core;

import com.applovin.api.AppLovinAd;
import java.util.LinkedList;
import java.util.Queue;

class PostbackQueue {

    private final int maxSize;
    private final Queue queue;
    private final Object lock;

    PostbackQueue(int options) {
        super();

        // Caps capacity at 4: options 10 gives 4 and options 3 gives 3. With zero or a negative
        // value, isFull is always true, so nothing is ever queued.
        maxSize = options > 4 ? 4 : options;

        queue = new LinkedList();

        lock = new Object();
    }

    int size() {
        synchronized (lock) {
            return queue.size();
        }
    }

    int getMaxSize() {
        return maxSize;
    }

    void enqueue(AppLovinAd ad) {
        synchronized (lock) {
            // A full queue drops the ad silently, and the caller gets no signal. The nested calls
            // re-enter the same lock, which Java monitors allow.
            if (!isFull()) {
                queue.offer(ad);
            }
        }
    }

    boolean isFull() {
        synchronized (lock) {
            return size() >= maxSize;
        }
    }

    boolean isEmpty() {
        synchronized (lock) {
            return size() == 0;
        }
    }

    AppLovinAd dequeue() {
        AppLovinAd ad = null;

        try {
            synchronized (lock) {
                if (!isEmpty()) {
                    ad = (AppLovinAd) queue.poll();
                }
            }
        } catch (Exception ignored) {
            // A failed poll yields no ad.
            ad = null;
        }

        return ad;
    }

}
