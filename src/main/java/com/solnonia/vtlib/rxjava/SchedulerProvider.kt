package com.solnonia.vtlib.rxjava

import io.reactivex.rxjava3.core.Scheduler

/** The schedulers background work runs on; tests can hand in their own. */
interface SchedulerProvider {
    /**
     * The scheduler for blocking work such as disk and network access.
     */
    fun io(): Scheduler
}
