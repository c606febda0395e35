package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.getLeadingOffDutyEvents
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.Duration

val CalculationContext.RestPeriodCandidate?.driveDutyElapsedAtStart: RHosAlg.DriveDutyElapsed
	get() {
		// A null candidate gives a default DriveDutyElapsed, so callers need no null check.
		return if (this == null) RHosAlg.DriveDutyElapsed() else this.driveDutyElapsedAtStart
	}

// Whether the last indexed value sits directly before the given index; null for an empty list
fun <H> List<IndexedValue<H>>.indexAbuts(index: Int): Boolean? = this
	.lastOrNull()
	.let { it?.let { it.index == index - 1 } }

/**
 * The USA split-sleeper choices of one shift (49 CFR 395.1(g)(1)(ii)): each way of pairing a
 * short and a long rest period, plus no pairing at all. In a pair neither period counts toward
 * the 14-hour window, and once the second period ends the shift totals count again from the end
 * of the first one. The last qualifying period of a shift that has not been closed by a reset
 * may still get its partner later: it is left out of the elapsed time optimistically and kept in
 * the pessimistic elapsed time.
 */
class UsaSplitSleeper(
	private val context: CalculationContext,
	events: List<IRDriverHistory>,
	private val leadingOffDutyEvents: List<IRDriverHistory>,
	private val requirements: CalculationContext.SleeperPairRequirements
) {
	/** The rest that opened this shift: a reset, so it counts toward nothing. */
	private val shiftStartRest = events.getLeadingOffDutyEvents()
	private val statuses = events.drop(shiftStartRest.size).filter { it.eventType.isDutyStatusType }.withIndex().toList()

	operator fun invoke(): Sequence<EventTimes> = sequence {
		val periods = findRestPeriods()
		yield(eventTimes(periods, null, null))
		for (first in periods) {
			for (second in periods) {
				if (first.getEndingEventIndex() < second.events.first().index && first.canPairWith(second)) {
					yield(eventTimes(periods, first, second))
				}
			}
		}
	}

	/** Runs of rest events that meet the short or the long requirement on their own. */
	private fun findRestPeriods(): List<CalculationContext.RestPeriod> {
		val periods = mutableListOf<CalculationContext.RestPeriod>()
		for (which in ShortOrLong.entries) {
			val requirement = requirements.get(which)
			var i = 0
			while (i < statuses.size) {
				if (requirement.matches(statuses[i]) == RequirementMatch.NoMatch) {
					i++
					continue
				}
				val run = mutableListOf(statuses[i])
				while (++i < statuses.size && requirement.candidateMatches(statuses[i], run) != RequirementMatch.NoMatch) {
					run.add(statuses[i])
				}
				val period = context.RestPeriod(run, requirements, which, false)
				if (period.getDuration() >= requirement.duration) periods.add(period)
			}
		}
		return periods.sortedBy { it.events.first().index }
	}

	private fun eventTimes(
		periods: List<CalculationContext.RestPeriod>,
		first: CalculationContext.RestPeriod?,
		second: CalculationContext.RestPeriod?
	): EventTimes {
		val lastEnd = second?.getEndingEventIndex() ?: -1
		val pending = periods.lastOrNull { it.events.first().index > lastEnd }
			?.takeIf { leadingOffDutyEvents.isEmpty() && it !== first }
		val ddeMap = shiftStartRest.associateWithTo(mutableMapOf()) { RHosAlg.DriveDutyElapsed(isPartOfTakenRestPeriod = true, isResetEvent = true) }
		val violations = mutableListOf<RDriverViolation>()
		var dde = RHosAlg.DriveDutyElapsed()
		var sinceFirst = RHosAlg.DriveDutyElapsed()
		for ((index, event) in statuses) {
			val duration = context.eventDuration(event)
			val period = listOfNotNull(first, second, pending).firstOrNull { p -> p.events.any { it.index == index } }
			if (period != null) {
				ddeMap[event] = dde.copy(isPartOfTakenRestPeriod = true, isEventPessimistic = period === pending, isDrivingCounted = false)
				if (period === pending) dde += RHosAlg.DriveDutyElapsed(pessimisticTimeBeforeEvent = duration)
				if (period === first && index == first.getEndingEventIndex()) sinceFirst = RHosAlg.DriveDutyElapsed()
				if (period === second && index == second.getEndingEventIndex()) dde = sinceFirst
				continue
			}
			ddeMap[event] = dde
			val eventDde = context.eventToDriveDutyElapsed(event)
			if (event.eventType.isDriving) {
				if (dde.drive + eventDde.drive > requirements.shiftDriveLimit) {
					violations.add(violationAt(RDrivingRuleType.SHIFT_DRIVE_HOURS, requirements.shiftDriveLimit, event, dde.drive))
				}
				if (dde.elapsed + eventDde.elapsed > requirements.shiftElapsedLimit) {
					violations.add(violationAt(RDrivingRuleType.SHIFT_ELAPSED_HOURS, requirements.shiftElapsedLimit, event, dde.elapsed))
				}
			}
			dde += eventDde
			sinceFirst += eventDde
		}
		return EventTimes(ddeMap, dde, violations)
	}

	/** The violation of [limit] during [event], [used] being the time used when it began. */
	private fun violationAt(type: RDrivingRuleType, limit: Duration, event: IRDriverHistory, used: Duration) =
		RDriverViolation(type, limit, event.eventTime.plus(maxOf(limit - used, Duration.ZERO)))
}
