/*
 * FIFO of tasks in a circular array. enqueue writes at tail and dequeue reads at head, and both
 * wrap modulo the buffer length. size tells a full buffer (head == tail, size == length) apart
 * from an empty one. A full buffer is copied into a larger array with the oldest task moved to
 * index 0.
 */
package com.teltatra.pool;

import com.teltatra.tasks.Task;

// ===========================================================================
// RingQueue -- simple FIFO queue of tasks backed by a growable ring buffer.
//
// When the buffer is full it grows to 200% capacity (at least +4 slots).
// ===========================================================================
public class RingQueue {
    public static Task[] EMPTY_BUFFER = null;

    public Task[] buffer;
    public int head;
    public int tail;
    public int size;

    public static void initEmptyBuffer() {
        EMPTY_BUFFER = new Task[0];
    }

    public static RingQueue create() {
        RingQueue rq = new RingQueue();
        rq.reset();
        return rq;
    }

    /**
     * Takes the shared EMPTY_BUFFER, so initEmptyBuffer must run first; the first enqueue then
     * grows the zero-length buffer to 4 slots.
     */
    public final RingQueue reset() {
        buffer = EMPTY_BUFFER;
        return this;
    }

    /**
     * Expects size > 0; clearing the slot drops the queue's reference to the task.
     */
    public final Task dequeue() {
        Task t = buffer[head];
        buffer[head] = null;
        head = (head + 1) % buffer.length;
        size--;
        return t;
    }

    public final void enqueue(Task task) {
        if (size == buffer.length) {
            int newCap = (buffer.length * 200) / 100;
            if (newCap < buffer.length + 4) {
                newCap = buffer.length + 4;
            }
            grow(newCap);
        }
        buffer[tail] = task;
        tail = (tail + 1) % buffer.length;
        size++;
    }

    public final int getSize() {
        return size;
    }

    public final void grow(int newCap) {
        Task[] newBuf = new Task[newCap];
        if (size > 0) {
            if (head < tail) {
                for (int i = 0; i < size; i++) {
                    newBuf[i] = buffer[head + i];
                }
            } else {
                // When called from a full enqueue, head == tail, so this branch does the copy:
                // with length 4 and head 2 it copies slots 2 and 3, then 0 and 1.
                int rearPart = buffer.length - head;
                for (int i = 0; i < rearPart; i++) {
                    newBuf[i] = buffer[head + i];
                }
                for (int i = 0; i < tail; i++) {
                    newBuf[i + rearPart] = buffer[i];
                }
            }
        }
        buffer = newBuf;
        head = 0;
        tail = (size != newCap) ? size : 0;
    }
}
