package com.solnonia.vtlib.provider.helper

import android.content.ContentUris
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.VtContract
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A new work order is stored in one batch with its field and media rows, which take its id from
 * the batch's back reference, and an update replaces them.
 */
@RunWith(RobolectricTestRunner::class)
class WorkOrderDbHelperTest {
    private val context = RuntimeEnvironment.getApplication()
    private val helper = WorkOrderDbHelper(context, WorkOrderMediaDbHelper(context))

    private fun apply(operations: List<ContentProviderOperationWithModel>) =
        context.contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList())

    @Test
    fun insertAndUpdateCarryFieldsAndMedia() {
        val order = WorkOrder().apply {
            description = "Pour slab"
            putAllFields(mapOf("truck" to "12"))
            media = listOf(Media().apply { name = "site.jpg" })
        }
        val inserts = ArrayList<ContentProviderOperationWithModel>()
        helper.addInsertOperations(inserts, order)
        val id = ContentUris.parseId(apply(inserts)[0].uri!!)

        val stored = helper[id]!!
        assertEquals("Pour slab", stored.description)
        assertEquals(mapOf("truck" to "12"), stored.getFields())
        assertEquals(listOf("site.jpg" to id), stored.media.map { it.name to it.modelId })

        stored.putAllFields(mapOf("truck" to "14"))
        stored.media = listOf(Media().apply { name = "done.jpg" })
        val updates = ArrayList<ContentProviderOperationWithModel>()
        helper.addUpdateOperations(updates, stored)
        apply(updates)

        val updated = helper[id]!!
        assertEquals("14", updated.getField("truck"))
        assertEquals(listOf("done.jpg"), updated.media.map { it.name })
    }
}
