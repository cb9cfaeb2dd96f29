/*
 * Fixed-size ring buffer of objects shared across threads: push writes at tail, pop reads at head,
 * and both wrap modulo capacity while count tracks how many slots are filled. Every operation
 * locks on the lock field. release empties and drops both buffer and lock, so it is the last call
 * on an instance.
 */
package app.util;

import logging.Logger;

import java.util.Vector;

public final class CircularQueue {
    public Object[] buffer = null;
    // also serves as the monitor for every operation
    public Vector<Object> lock = null;
    public int capacity, head, tail, count;

    public CircularQueue(int capacity) {
        this.buffer = null;
        this.lock = null;
        this.head = 0;
        this.tail = 0;
        this.count = 0;

        this.capacity = capacity;
        // Values of 1 or less, or above 256, fall back to 256; e.g. 300 becomes 256, while 10
        // stays 10.
        if (this.capacity <= 1 || this.capacity > 256)
            this.capacity = 256;

        this.lock = new Vector<>();

        if (null == this.buffer)
            this.buffer = new Object[this.capacity];
        this.head = 0;
        this.tail = 0;
        this.count = 0;
    }

    public final void clear() {
        synchronized (this.lock) {
            if (null != this.buffer && this.buffer.length > 0) {
                for (int x = 0; x < buffer.length; ++x)
                    buffer[x] = null;
            }
            this.head = 0;
            this.tail = 0;
            this.count = 0;
        }
    }

    public final void release() {
        synchronized (this.lock) {
            this.head = 0;
            this.tail = 0;
            this.count = 0;

            if (null != this.lock) {
                this.lock.clear();
                this.lock = null;
            }
            if (null != this.buffer && this.buffer.length > 0) {
                for (int x = 0; x < buffer.length; ++x)
                    buffer[x] = null;
            }
            this.buffer = null;
        }
    }

    public final Object pop() {
        synchronized (this.lock) {
            Object object = null;
            // An empty queue gives null instead of throwing.
            if (count < 1 && tail == head)
                return null;

            if (null != this.buffer && this.buffer.length > head)
                object = this.buffer[head];
            // Wraps the read index, e.g. with capacity 4, head 3 moves to 0.
            head = ++head % capacity;
            this.count--;
            return object;
        }
    }

    public final void push(Object o) {
        synchronized (this.lock) {
            // Null elements are refused and logged rather than stored.
            if (null == o) {
                Logger.error("CircularQueue", "CircularQueue, push(" + this.count + ") Object is null... [qMax:" + this.capacity + "]");
                return;
            }
            // The queue is full when count equals capacity; the item is then dropped with an error
            // log and no exception, so the caller can't detect the loss from the return.
            if (capacity - count < 1) {
                Logger.error("CircularQueue", "CircularQueue, push(" + this.count + ") Object Buffer Overflow~!!! [qMax:" + capacity + "]");
                return;
            }
            if (null != this.buffer)
                this.buffer[tail] = o;
            tail = ++tail % capacity;
            this.count++;
            return;
        }
    }
}
