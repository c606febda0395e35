package com.solnonia.vtlib.util

import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.provider.helper.UserDbHelper

/**
 * User Permission specific functionality
 */
open class UserUtils(
        private val userDbHelper: UserDbHelper,
        private val accountGeneral: AccountGeneral
) {

    /**
     * Returns true if this user is a driver user
     *
     * @param userPrefs the UserPrefs where to check the driver status
     * @return true if the user is a driver user, otherwise false
     */
    fun isDriverUser(userPrefs: IUserPreferenceUtil): Boolean {
        // Prefers live account permissions; the showDriverLogs preference is only a fallback when
        // no account exists for the user.
        val account = accountGeneral.getAccountByUserServerId(userPrefs.userServerId)

        return if (account != null) {
            val permissions = accountGeneral.getUserPermissions(account)
            permissions.contains(UserPermission.PERM_IS_DRIVER)
        } else {
            // cached permission
            userPrefs.showDriverLogs
        }
    }

    /**
     * Returns the total list of enabled features for a specific user.
     *
     * @param userServerId The server id of the user
     * @return the set of VtFeatures enabled for this user
     */
    open fun getEnabledFeatures(userServerId: Long): Set<VtFeature> {
        return userDbHelper.getEnabledFeaturesByUserServerId(userServerId)
    }

    /**
     * ELD access is granted exactly when the user is a driver; there is no separate permission
     * check.
     */
    fun canAccessEldFeatures(userPrefs: IUserPreferenceUtil): Boolean {
        return isDriverUser(userPrefs)
    }

    /**
     * Gets a value indicating whether the specified user can manage equipment.
     */
    fun isAuthorizedManageEquipment(userServerId: Long): Boolean {
        // The user needs both a role (fleet manager or asset admin) and at least one add, edit or
        // delete permission for vehicles or trailers.
        return hasAnyPermission(userServerId,
                UserPermission.PERM_IS_FLEET_MANAGER,
                UserPermission.PERM_IS_ASSET_ADMIN)
        && hasAnyPermission(userServerId,
                UserPermission.PERM_ADD_VEHICLE,
                UserPermission.PERM_ADD_TRAILER,
                UserPermission.PERM_EDIT_VEHICLE,
                UserPermission.PERM_EDIT_TRAILER,
                UserPermission.PERM_DELETE_VEHICLE,
                UserPermission.PERM_DELETE_TRAILER)

    }

    fun isAuthorizedManualVbusConnection(userServerId: Long): Boolean {
        return hasAnyPermission(userServerId,
                UserPermission.PERM_IS_FLEET_MANAGER,
                UserPermission.PERM_IS_ASSET_ADMIN
        )
    }

    /**
     * Returns a value that indicates whether the specified user can edit logs.
     *
     * @param serverId The server id of the user
     * @return true if the user is authorized, otherwise false
     */
    fun isAuthorizedToEdit(serverId: Long): Boolean {
        // Only an account admin or a user admin role allows log editing, and either one is enough.
        return hasAnyPermission(serverId,
                UserPermission.PERM_IS_ACCOUNT_ADMIN,
                UserPermission.PERM_IS_USER_ADMIN
        )
    }

    /**
     * Checks if a user has any of the given permissions.
     *
     * @param userServerId a [User] server id
     * @param permissions the permissions to check
     * @return true if the user is authorized.
     */
    fun hasAnyPermission(
            userServerId: Long,
            vararg permissions: UserPermission
    ): Boolean {
        // Permissions are fetched once per call, then each requested permission is tested against
        // them. With an empty vararg list the result is false.
        val userPermissions = getPermissionsForUser(userServerId)
        return permissions.any { userPermissions.contains(it) }
    }

    /**
     * Gets the permissions for the [User] with the given server id
     *
     * @param userServerId a [User] server id
     * @return a set of user permissions
     */
    private fun getPermissionsForUser(userServerId: Long): Set<UserPermission> {
        val account = accountGeneral.getAccountByUserServerId(userServerId)
        // A missing account gives an empty set, so every permission check fails for that user
        // instead of throwing.
        return account?.let { accountGeneral.getUserPermissions(it) } ?: setOf()
    }

    /**
     * Gets the full name for a [User] with the given server id
     *
     * @param userServerId a [User] server id
     * @return the full name of the user
     */
    fun getFullName(userServerId: Long): String {
        // Returns an empty string when the user is not in the local database or has no full name.
        return getUserByServerId(userServerId)?.getFullName() ?: ""
    }

    open fun getUserByServerId(userServerId: Long): IUser? = userDbHelper.getByServerId(userServerId)
}
