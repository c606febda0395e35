/*
 * Keeps an in-memory list of the current user's certified DVIRs, sorted by start time, and answers
 * per-day queries from it. At construction it preloads the last eight days from the database in a
 * background coroutine. Each query waits for that preload first, loads any earlier days the query
 * needs, and then filters the list. update merges fresh records by id, and every change to the
 * list happens while holding the lock on the cache object.
 */
package com.solnonia.vtlib.form.perform

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class CertifiedDvirCache(
    private val userSession: IUserSession,
    private val dvirDbHelper: DvirDbHelper,
    applicationScope: CoroutineScope
) {

    /**
     * The list is always kept sorted by startTime. It is replaced as a whole on each change
     * instead of being edited in place.
     */
    private var certifiedDvirList: List<Dvir> = emptyList()

    /**
     * This is the earliest time the loaded data covers, and it only ever moves earlier.
     */
    private var startTs: DateTime

    private val deferred: Deferred<Any>

    init {
        val now = DateTime.now()
        startTs = now.minusDays(8)

        // Preload the certified dvirs of the last days in the background
        deferred = applicationScope.async(Dispatchers.IO) {
            update(retrieveCertifiedDvirWithinRange(startTs, now))
        }
    }

    /**
     * Merge rule: a record with the same id as a cached one replaces it. For example, if the cache
     * holds a certified DVIR with id 7 and an update brings id 7 uncertified, the old entry is
     * removed and nothing is added back.
     */
    fun update(all: List<Dvir>) {

        if (all.isEmpty()) return

        // Locks the cache itself, not the list field, which is reassigned below.
        synchronized(this) {
            val allList = mutableListOf<Dvir>()
            all.forEach {
                // Records that belong to another user server id are ignored.
                if (it.userServerId == userSession.userPrefs.userServerId) {
                    allList.add(it)
                }
            }

            allList.forEach { dvir ->
                val mutableList = certifiedDvirList.toMutableList()
                mutableList.indexOfFirst { it.id == dvir.id }.let { index ->
                    if (index >= 0) mutableList.removeAt(index)
                }
                // Only records that are certified and not marked DELETING are re-added, so an
                // update can also remove an entry.
                if (dvir.isCertified && dvir.restState != RestState.DELETING) {
                    mutableList.add(dvir)
                }
                if (mutableList.size > 1)
                    mutableList.sortWith(DvirStartTimeComparator())
                certifiedDvirList = mutableList
            }
        }
    }

    suspend fun getAllCertifiedDvirByDaily(currentDaily: IDriverDaily): List<Dvir> {
        deferred.await()

        val tempCertifyFilterList = mutableListOf<Dvir>()

        val dailyStartOfDay = currentDaily.toStartOfDay()
        val dailyEndOfDay = currentDaily.toEndOfDay()

        // When the requested day starts before the loaded range, the gap between the day start and
        // startTs is fetched and merged. For example, with startTs eight days ago and a day ten
        // days ago, the fetch covers ten days ago up to eight days ago.
        if (dailyStartOfDay < startTs) {
            update(retrieveCertifiedDvirWithinRange(dailyStartOfDay, startTs))
            startTs = dailyStartOfDay
        }

        synchronized(this) {
            certifiedDvirList.forEach { dvir ->
                val isMatchRange =
                    dvir.startTime >= dailyStartOfDay && dvir.startTime < dailyEndOfDay
                if (isMatchRange) {
                    tempCertifyFilterList.add(dvir)
                }
            }
        }

        return tempCertifyFilterList
    }

    private fun retrieveCertifiedDvirWithinRange(dailyStartOfDay: DateTime, dailyEndOfDay: DateTime): List<Dvir> {
        return dvirDbHelper.getAllCertifiedDvir(userSession.userPrefs.userServerId, dailyStartOfDay, dailyEndOfDay)
    }
}

/**
 * Orders DVIRs by startTime ascending. Equal start times compare as 0, so a stable sort keeps them
 * in the order they were inserted.
 */
class DvirStartTimeComparator : Comparator<Dvir> {
    override fun compare(o1: Dvir, o2: Dvir): Int {
        return when {
            o1.startTime > o2.startTime -> 1
            o1.startTime < o2.startTime -> -1
            else -> 0
        }
    }
}
