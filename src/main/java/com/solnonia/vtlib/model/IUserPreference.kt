package com.solnonia.vtlib.model

import com.solnonia.hos.model.IModel

/**
 * One user preference as the server stores it: a key and its value for one user.
 */
interface IUserPreference : IModel {
    var userServerId: Long
    var key: String
    /**
     * Held as text, whatever kind of value the preference has.
     */
    var value: String
}
