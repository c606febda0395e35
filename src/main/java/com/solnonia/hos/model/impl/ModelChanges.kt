/*
 * Collects create, update and delete operations for one model type through a chained Builder, with
 * deletes keyed either by local id or by server id. build() hands the builder's lists to a
 * ModelChanges instance, which exposes them read-only and reports whether any operation was queued
 * at all.
 */
package com.solnonia.hos.model.impl

import com.solnonia.hos.model.IModel

class ModelChanges<T : IModel> private constructor(builder: Builder<T>) {

    class Builder<T : IModel> {
        internal val createList = ArrayList<T>()
        internal val updateList = ArrayList<T>()
        internal val localIdDeleteList = ArrayList<Long>()
        internal val serverIdDeleteList = ArrayList<Long>()

        fun create(model: T): Builder<T> {
            createList.add(model)
            return this
        }

        fun update(model: T): Builder<T> {
            updateList.add(model)
            return this
        }

        fun deleteByLocalId(localId: Long): Builder<T> {
            localIdDeleteList.add(localId)
            return this
        }

        fun deleteByServerId(serverId: Long): Builder<T> {
            serverIdDeleteList.add(serverId)
            return this
        }

        fun build(): ModelChanges<T> {
            return ModelChanges(this)
        }
    }

    /**
     * These are the builder's own ArrayLists, assigned by reference rather than copied, so adding
     * to the builder after build() still shows up in them.
     */
    val createList: List<T> = builder.createList
    val updateList: List<T> = builder.updateList
    val localIdDeleteList: List<Long> = builder.localIdDeleteList
    val serverIdDeleteList: List<Long> = builder.serverIdDeleteList

    /**
     * Computed once at construction, so hasChanges does not follow later additions made through
     * the builder.
     */
    private val totalNumChanges = createList.size +
            updateList.size +
            localIdDeleteList.size +
            serverIdDeleteList.size

    val hasChanges = totalNumChanges > 0
}
