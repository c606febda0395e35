package com.solnonia.vtlib.util

import java.util.ArrayDeque

/**
 * Keeps the last [capacity] values added, oldest first; adding to a full buffer drops the oldest.
 */
class SlidingBuffer<T>(private val capacity: Int) {

    private val values = ArrayDeque<T>(capacity)

    @Synchronized
    fun add(value: T) {
        // With capacity 3, adding a, b, c and d leaves [b, c, d].
        if (values.size == capacity) {
            values.removeFirst()
        }
        values.addLast(value)
    }

    @Synchronized
    override fun toString(): String = values.toString()
}
