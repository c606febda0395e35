package com.solnonia.hosrules.algorithm

val CalculationContext.RestPeriodCandidate?.driveDutyElapsedAtStart: RHosAlg.DriveDutyElapsed
	get() {
		// A null candidate gives a default DriveDutyElapsed, so callers need no null check.
		return if (this == null) RHosAlg.DriveDutyElapsed() else this.driveDutyElapsedAtStart
	}

// Whether the last indexed value sits directly before the given index; null for an empty list
fun <H> List<IndexedValue<H>>.indexAbuts(index: Int): Boolean? = this
	.lastOrNull()
	.let { it?.let { it.index == index - 1 } }
