package com.solnonia.vtlib.compliance_tests

/**
 * A compliance test that runs on its own schedule while the vehicle-bus service runs: [onStart]
 * schedules its runs and [onStop] cancels them.
 */
interface IComplianceTest {
    fun onStart()

    /**
     * This must cancel every run that onStart scheduled.
     */
    fun onStop()
}
