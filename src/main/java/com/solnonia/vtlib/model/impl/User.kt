/*
 * User record behind IUser that keeps name parts, flags, permissions and visibility-set ids.
 * Permissions live in an insertion-ordered set that permissions2string flattens to comma-joined
 * text and string2permissions parses back, dropping unknown names. Active state and deletion time
 * together decide isInactiveOrDeleted.
 */
package com.solnonia.vtlib.model.impl

import android.text.TextUtils
import android.util.Log
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.util.extensions.TAG
import java.io.Serializable

class User : Model(), Serializable, IUser {
    private var deletedAt: DateTime?=null

    /**
     * 0 until set.
     */
    private var homeTerminalId: Long = 0
    private var visibilitySetIds: LongArray?=null

    override var active: Boolean = true
    override var alias: String = ""
    override lateinit var email: String
    override var enabledFeatures: Set<VtFeature> = LinkedHashSet()
    override var firstName: String = ""
    override var lastName: String = ""
    override var suffix: String = ""

    /**
     * LinkedHashSet keeps the order permissions were added, so the joined text lists them in that
     * order and a repeated permission is stored once.
     */
    override val permissions: MutableSet<UserPermission> = LinkedHashSet()


    override fun getDeletedAt(): DateTime? {
        return deletedAt
    }

    override fun setDeletedAt(deletedAt: DateTime?) {
        this.deletedAt = deletedAt
    }

    override fun getHomeTerminalId(): Long {
        return homeTerminalId
    }

    override fun setHomeTerminalId(homeTerminalId: Long) {
        this.homeTerminalId = homeTerminalId
    }

    /**
     * "Ann", "Lee" gives "Ann Lee"; with suffix "Jr." it gives "Ann Lee Jr."; a blank suffix adds
     * nothing, while an empty first name still leaves a leading space.
     */
    override fun getFullName(): String {
        var result = firstName + " " + lastName
        if (!suffix.isBlank()) {
            result += " $suffix"
        }
        return result
    }

    /**
     * A user counts as gone when either flag holds: inactive, or any deletion time set.
     */
    fun isInactiveOrDeleted(): Boolean {
        return !active || deletedAt != null
    }

    /**
     * Returns this so calls can be chained.
     */
    override fun addPermission(permission: UserPermission): User {
        permissions.add(permission)
        return this
    }

    override fun addAllPermission(permissions: Set<UserPermission>) {
        this.permissions.addAll(permissions)
    }

    /**
     * Joins each permission's toString with commas; string2permissions reads that text back
     * through valueOf.
     */
    override fun permissions2string(): String {
        return TextUtils.join(PERMISSIONS_DELIMITER, permissions)
    }

    companion object {
        const val PERMISSIONS_DELIMITER = ","
        const val VISIBILITY_SET_ID_DELIMITER = ","

        /**
         * Any part that is not a known constant name is logged and skipped; an empty string splits
         * into one empty part, so it yields an empty set.
         */
        fun string2permissions(s: String): Set<UserPermission> {
            return s.split(PERMISSIONS_DELIMITER.toRegex()).mapNotNull {
                try {
                    UserPermission.valueOf(it)
                } catch (ex: IllegalArgumentException) {
                    Log.w(TAG, "Invalid UserPermission: $it", ex)
                    null
                }
            }.toSet()
        }
    }

    /**
     * Null ids give ""; ids 3 and 7 give "3,7".
     */
    override fun getVisibilitySetIdsAsString() = visibilitySetIds?.joinToString(separator = ",") ?: ""
}
