/*
 * Common contract for stored records: local id, sync state, version number and last change time,
 * on top of the server id.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.DateTime

interface IModel : IHasServerId {
    var id: Long

    var restState: RestState

    var versionNum: Long

    var lastChangedDate: DateTime

    fun shouldIncrementVersionNumber(newModel: Any): Boolean

}
