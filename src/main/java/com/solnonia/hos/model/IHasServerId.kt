package com.solnonia.hos.model

/**
 * A record that the fleet server knows by its own id; 0 until the server has assigned one.
 */
interface IHasServerId {
    /**
     * This is distinct from IModel.id, which is the local store's own id.
     */
    var serverId: Long
}
