/*
 * Gets the outcome of one request, with its request code and the features concerned.
 */
package com.solnonia.vtlib.permission

/** Answer to [PermissionHelper.requestPermissions]. */
interface PermissionListener {
    fun permissionAllowed(requestCode: Int, permissions: List<VtPermission>)
    fun permissionDenied(requestCode: Int, permissions: List<VtPermission>)
}
