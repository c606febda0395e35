package com.solnonia.vtlib.livedata

/**
 * Wraps a value delivered through LiveData so that it is handled once: getContentIfNotHandled
 * returns it the first time only, while peekContent always returns it.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    fun peekContent(): T = content
}
