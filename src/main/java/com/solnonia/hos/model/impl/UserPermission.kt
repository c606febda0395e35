package com.solnonia.hos.model.impl

/**
 * Permissions the server grants a user; stored by name, comma-separated (User.permissions2string).
 */
enum class UserPermission {
    /**
     * Names are stored, so a renamed entry no longer matches saved permission strings.
     */
    PERM_IS_DRIVER,
    PERM_IS_MECHANIC,
    PERM_IS_FLEET_MANAGER,
    PERM_IS_ASSET_ADMIN,
    PERM_IS_USER_ADMIN,
    PERM_IS_ACCOUNT_ADMIN,
    PERM_ADD_VEHICLE,
    PERM_EDIT_VEHICLE,
    PERM_DELETE_VEHICLE,
    PERM_ADD_TRAILER,
    PERM_EDIT_TRAILER,
    PERM_DELETE_TRAILER
}
