package com.solnonia.vtlib.provider

import android.content.ContentValues
import org.robolectric.RuntimeEnvironment

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The provider answers the queries of the app's cursor loaders, on each of their tables, with the
 * selections and sort orders those loaders use.
 */
@RunWith(RobolectricTestRunner::class)
class VtProviderTest {
    private val resolver = RuntimeEnvironment.getApplication().contentResolver

    private fun insert(table: VtContract.Table, vararg values: Pair<String, Any?>) {
        val cv = ContentValues()
        values.forEach { (k, v) ->
            when (v) {
                is Long -> cv.put(k, v)
                is String -> cv.put(k, v)
                null -> cv.putNull(k)
            }
        }
        resolver.insert(table.contentUri, cv)
    }

    private fun count(table: VtContract.Table, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String): Int =
        resolver.query(table.contentUri, projection, selection, args, sort)!!.use { c -> c.count }

    @Test
    fun cursorLoaderQueriesAreAnswered() {
        insert(VtContract.DbJobSite, "fullAddress" to "1 Main St", "restState" to "NONE")
        insert(VtContract.DbJobSite, "fullAddress" to "2 Main St", "restState" to "DELETING")
        assertEquals(1, count(VtContract.DbJobSite, null, "restState != ?", arrayOf("DELETING"), "fullAddress ASC"))

        insert(VtContract.DbWorkOrder, "requestedStartTime" to 5L, "restState" to "DIRTY")
        assertEquals(1, count(VtContract.DbWorkOrder, null, "_id= ?", arrayOf("1"), VtContract.VtCols.SORT_ORDER))
        assertEquals(1, count(VtContract.DbWorkOrder, null, "requestedStartTime>=? and requestedStartTime<? and restState!=?",
            arrayOf("0", "10", "DELETING"), "requestedStartTime DESC"))

        insert(VtContract.DbUser, "email" to "a@b.c", "permissions" to "PERM_IS_WORK_ORDER_ASSIGNEE")
        insert(VtContract.DbUser, "email" to "d@e.f", "permissions" to "")
        assertEquals(1, count(VtContract.DbUser, null, "permissions like '%PERM_IS_WORK_ORDER_ASSIGNEE%'", null, "email ASC"))

        insert(VtContract.DbEldMalfunction, "beginTimestamp" to 1L, "endTimestamp" to null, "userServerId" to 7L, "restState" to "NONE")
        assertEquals(1, count(VtContract.DbEldMalfunction, null, "endTimestamp IS NULL and restState!=?", arrayOf("DELETING"), "beginTimestamp"))

        insert(VtContract.DbDeviceManagerConnectionStatus, "connectionStatus" to "DISCONNECTED", "beginTimestamp" to 100L,
            "endTimestamp" to null, "userServerId" to 7L)
        assertEquals(1, count(VtContract.DbDeviceManagerConnectionStatus, arrayOf("_id", "connectionStatus", "beginTimestamp", "endTimestamp"),
            "connectionStatus = ? and beginTimestamp < ? and (endTimestamp >= ? OR endTimestamp IS NULL) and userServerId = ?",
            arrayOf("DISCONNECTED", "200", "50", "7"), "beginTimestamp"))
    }
}
