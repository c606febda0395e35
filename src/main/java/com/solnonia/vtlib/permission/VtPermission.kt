package com.solnonia.vtlib.permission

import android.Manifest

/** App features that need run-time permissions, with the Android permissions each one asks for. */
enum class VtPermission(vararg val permissions: String) {
    Camera(Manifest.permission.CAMERA),
    /**
     * Storage is granted only when both permissions are; one alone counts as denied.
     */
    Storage(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
}
