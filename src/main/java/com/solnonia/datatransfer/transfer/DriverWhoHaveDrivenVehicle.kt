/*
 * Holds a driver record whose permission set grows in place through its two add methods; userId
 * defaults to -1 and eventTime to now.
 */
package com.solnonia.datatransfer.transfer

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.impl.Model

data class DriverWhoHaveDrivenVehicle(
    val eventTime: DateTime = DateTime.now(),
    val firstName: String = "",
    val lastName: String = "",
    val userId: Long = -1L,
    val email: String = "",
    val alias: String = "",
    val permissions: MutableSet<UserPermission> = mutableSetOf()
) : Model() {
    /**
     * The data class copy() is shallow, so copies share this set, and adding to it changes equals
     * and hashCode.
     */
    fun addPermission(permission: UserPermission) = apply { permissions.add(permission) }
    fun addAllPermission(permissions: Set<UserPermission>) {
        this.permissions.addAll(permissions)
    }
}
