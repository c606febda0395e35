package com.solnonia.vtlib.sync

import com.solnonia.hos.model.IModel

/**
 * A model received from the server and the local row it matches, or null when it is new here.
 */
data class ServerToLocalModel<T : IModel>(val serverModel: T, val localModel: T?)
