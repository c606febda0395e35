package com.solnonia.vtlib.coroutine

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers the app runs its coroutines on, so tests can swap them.
 */
interface CoroutineDispatcherProvider {
    /**
     * Only this dispatcher may touch views.
     */
    val main: CoroutineDispatcher
    val io: CoroutineDispatcher
    /**
     * Meant for CPU-bound work.
     */
    val computation: CoroutineDispatcher
}
