package com.solnonia.vtlib.livedata

/**
 * Wraps a value delivered through LiveData; peekContent returns it.
 */
open class Event<out T>(private val content: T) {

    /**
     * Returns the same value on every call; nothing marks it as handled.
     */
    fun peekContent(): T = content
}
