package com.solnonia.hvat.workorder

import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission

/** Takes the picture once the camera permission asked for by [fragment] is granted. */
class CameraPermissionCallback(private val fragment: CheckInFragment) : PermissionListener {

    override fun permissionAllowed(requestCode: Int, permissions: List<VtPermission>) {
        // The request code is not checked.
        fragment.dispatchTakePictureIntent()
    }

    /**
     * A refusal does nothing; no picture is taken.
     */
    override fun permissionDenied(requestCode: Int, permissions: List<VtPermission>) {
    }
}
