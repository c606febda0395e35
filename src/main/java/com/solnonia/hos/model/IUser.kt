package com.solnonia.hos.model

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.impl.VtFeature

/**
 * A user of the fleet account (driver, mechanic or manager) with the permissions and features the
 * server grants.
 */
interface IUser : IModel {
    var active: Boolean
    var alias: String
    var email: String
    var enabledFeatures: Set<VtFeature>
    var firstName: String
    var lastName: String
    var suffix: String
    /**
     * A val holding a MutableSet: the set cannot be replaced, only changed in place.
     */
    val permissions: MutableSet<UserPermission>

    fun getDeletedAt(): DateTime?
    fun setDeletedAt(deletedAt: DateTime?)
    fun getHomeTerminalId(): Long
    fun setHomeTerminalId(homeTerminalId: Long)
    fun getFullName(): String
    fun addPermission(permission: UserPermission): IUser
    fun addAllPermission(permissions: Set<UserPermission>)
    /**
     * Permission names are comma-separated, so each name must match a UserPermission entry
     * exactly.
     */
    fun permissions2string(): String
    fun getVisibilitySetIdsAsString(): String
}
