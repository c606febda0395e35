/*
 * Supplies RxJava's shared io scheduler, a thread pool that grows as needed, wherever a
 * SchedulerProvider is expected.
 */
package com.solnonia.vtlib.rxjava

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

class DefaultSchedulerProvider : SchedulerProvider {
    override fun io(): Scheduler = Schedulers.io()
}
