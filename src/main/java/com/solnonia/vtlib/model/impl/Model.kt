package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.DateTime

/**
 * Base of the stored models: local id, server id, sync state, version number and the time of the
 * last change. A new model has no ids yet (0).
 */
abstract class Model : IModel {
    override var id: Long = 0
    override var serverId: Long = 0
    override var restState: RestState = RestState.NONE
    override var versionNum: Long = 0
    override var lastChangedDate: DateTime = DateTime(0)

    /**
     * The server id as the Room tables keep it in their "serverId" column: null while there is none.
     */
    var sid: Long?
        get() = serverId.takeIf { it != 0L }
        set(value) {
            // Null clears the server id to 0, so sid and serverId map null and 0 to each other in
            // both directions.
            serverId = value ?: 0
        }

    /**
     * A changed model needs a new version number; models that compare field by field override
     * this with their own equals.
     */
    override fun shouldIncrementVersionNumber(newModel: Any): Boolean = this != newModel
}
