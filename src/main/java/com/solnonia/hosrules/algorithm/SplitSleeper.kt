package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

data class SplitSleeper(
	// histories before the split event
	val beforeHistoryList: List<IRDriverHistory>,
	// length/duration of split period
	val dur: Duration,
	// split event
	val history: IRDriverHistory,
	// histories after the split event
	private val afterHistoryList: List<IRDriverHistory> = emptyList()
) {
	override fun toString(): String {
		return "Split Sleeper ($dur) ${history.eventType} at ${history.eventTime} til ${history.endTimestamp} (${dur})"
	}

	infix fun extendWith(splitSleeper: SplitSleeper): SplitSleeper {
		// The later of the two keeps its own side and the earlier one's whole list goes on that
		// side. Duration and split event always come from this instance, never from the argument.
		return if (this.history.eventTime < splitSleeper.history.eventTime) {
			SplitSleeper(
				beforeHistoryList = this.beforeHistoryList,
				dur = this.dur,
				history = this.history,
				afterHistoryList = splitSleeper.beforeHistoryList + splitSleeper.history + splitSleeper.afterHistoryList
			)
		} else {
			SplitSleeper(
				beforeHistoryList = splitSleeper.beforeHistoryList + splitSleeper.history + splitSleeper.afterHistoryList,
				dur = this.dur,
				history = this.history,
				afterHistoryList = this.afterHistoryList
			)
		}
	}

	/**
	 * Durations are cut at the instant, so an entry still running counts only up to it. With a
	 * limit of 11h, 6h before plus 5.5h after gives 11.5h and returns true. Exactly 11h returns
	 * false.
	 */
	fun isDrivingAfterDrivingLimit(instant: DateTime, drivingLimit: Duration): Boolean {
		// Combine both histories, keep those starting at or before the instant, and filter driving

		val drivingMs = (beforeHistoryList + afterHistoryList)
			.filter { it.eventTime <= instant }
			.filter { it.eventType.isDriving() }
			.fold(Duration.ZERO) { acc: Duration, history: IRDriverHistory -> acc + history.calcDuration(instant) }

		return drivingMs > drivingLimit
	}

	fun isDrivingAfterDutyLimit(instant: DateTime, dutyLimit: Duration): Boolean {
		// Combine both histories, keep those starting at or before the instant, and filter dutyOn
		// Then, begin with ZERO and add up all the durations, stopping at the first driving history past the limit

		val dutyOn = (beforeHistoryList + afterHistoryList)
			.filter { it.eventTime <= instant }
			.filter { it.eventType.isDriving() || it.eventType.isOnDuty() }
			.fold(Duration.ZERO) { acc, el ->
				when {
					// The return leaves the whole function from inside the fold. The limit counts
					// as broken only when a driving entry crosses it. An on-duty entry that
					// crosses it just keeps adding, so any later driving entry also returns true.
					acc + el.calcDuration(instant) > dutyLimit && ((el.eventType.isDriving())) -> {
						return true
					}
					else -> acc + el.calcDuration(instant)
				}
			}

		return false
	}

	fun isDrivingAfterElapsedLimit(instant: DateTime, elapsedLimit: Duration): Boolean {
		// Combine both histories, keep those starting at or before the instant
		// Then, begin with ZERO and add up all the durations, stopping at the first driving history past the limit

		val elapsed = (beforeHistoryList + afterHistoryList)
			.filter { it.eventTime <= instant }
			.fold(Duration.ZERO) { acc, el ->
				when {
					// Every entry counts toward elapsed time whatever its type, but only a driving
					// entry that pushes the total past the limit returns true.
					acc + el.calcDuration(instant) > elapsedLimit && ((el.eventType.isDriving())) -> {
						return true
					}
					else -> acc + el.calcDuration(instant)
				}
			}

		return false
	}

	/**
	 * Here each entry's duration is taken without an instant, so it is not cut at any point in
	 * time.
	 */
	internal val beforeDriveTime: Duration
		get() {
			return this.beforeHistoryList
				.filter{ it.eventType.isDriving() }
				.fold(Duration.ZERO) { acc: Duration, history ->
					acc+ history.calcDuration()
				}
				// TODO: make sure we get the time BEFORE the qualifylng break (e.g. minus 30-min split sleeper window)
		}

	internal val beforeDutyTime: Duration
		get() {
			return this.beforeHistoryList
				.filter{ it.eventType.isDriving()  || it.eventType.isOnDuty()}
				.fold(Duration.ZERO) { acc: Duration, history ->
					acc+ history.calcDuration()
				}
		}

	internal val beforeElapsedTime: Duration
		get() {
			return this.beforeHistoryList
				.fold(Duration.ZERO) { acc: Duration, history ->
					acc+ history.calcDuration()
				}
		}

	data class Builder(
		private var beforeHistoryList: List<IRDriverHistory>,
		private var dur: Duration,
		private var history: IRDriverHistory,
		var afterHistoryList: List<IRDriverHistory> = emptyList()

	){
		fun build(): SplitSleeper {
			return SplitSleeper(
				beforeHistoryList,
				dur, history,
				afterHistoryList
			)
		}
	}
}
