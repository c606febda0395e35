package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.DateTime

class HosListSequence(
    val list: List<IRDriverHistory>,
    private val start: Int,
    val instant: DateTime
) : Iterable<IndexedValue<IRDriverHistory>> {
    var latestDutyStatus: IndexedValue<IRDriverHistory>? = null
        private set

    override fun iterator(): Iterator<IndexedValue<IRDriverHistory>> {
        // Each call starts a fresh walk from start. Walks share latestDutyStatus, so the most
        // recent walk decides its value.
        return HosListSequenceIterator(start).sequence().iterator()
    }

    fun listIterator(): ListIterator<IndexedValue<IRDriverHistory>> {
        val sequence = HosListSequenceIterator(start).sequence()
        // Collecting the whole sequence into a list walks it up to instant, so latestDutyStatus ends
        // up as the last duty status from start that begins before instant.
        return sequence.toList().listIterator()
    }

    inner class HosListSequenceIterator(var i: Int) {

        fun sequence(): Sequence<IndexedValue<IRDriverHistory>> {
            return sequence {
                while (i < list.size && list[i].eventTime < instant) {
                    val event = IndexedValue(i, list[i])
                    // Remember the most recent duty status event seen so far
                    if (event.value.eventType.isDutyStatusType()) {
                        // This is only updated while the sequence is being iterated. It holds the
                        // last duty status event reached so far, or null before any is reached.
                        latestDutyStatus = event
                    }
                    yield(event)
                    i++
                }
            }
        }
    }
}
