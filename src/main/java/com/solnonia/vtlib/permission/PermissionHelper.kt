/*
 * Asks for VtPermission features at run time and checks whether they are granted.
 * requestPermissions registers a one-shot launcher under a key unique to each call, puts the
 * Android permissions of all features into one request, and on the answer unregisters the launcher
 * and reports to a PermissionListener. The static checks only read the current grants and never
 * ask.
 */
package com.solnonia.vtlib.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Asks the user for permissions through the activity's result registry, so the answer reaches
 * the listener without the activity forwarding onRequestPermissionsResult.
 */
class PermissionHelper(private val activity: FragmentActivity) {

    fun requestPermissions(permissions: Array<VtPermission>, requestCode: Int, listener: PermissionListener) {
        // The nanoTime part keeps the key unique, so two requests with the same code never share a
        // registry entry.
        val key = "PermissionHelper#$requestCode#${System.nanoTime()}"
        val contract = ActivityResultContracts.RequestMultiplePermissions()
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        // Registering without a lifecycle owner means the launcher must unregister itself, which
        // the callback does first.
        launcher = activity.activityResultRegistry.register(key, contract) { result ->
            launcher?.unregister()
            // A feature counts as allowed only when every Android permission it needs was granted.
            val (allowed, denied) = permissions.partition { p -> p.permissions.all { result[it] == true } }
            // The listener hears either allowed or denied, never both. One refused feature turns
            // the whole answer into a denial: with Camera granted and Storage refused, only
            // [Storage] is reported, as denied.
            if (denied.isEmpty()) {
                listener.permissionAllowed(requestCode, allowed)
            } else {
                listener.permissionDenied(requestCode, denied)
            }
        }
        launcher.launch(permissions.flatMap { it.permissions.toList() }.toTypedArray())
    }

    companion object {
        @JvmStatic
        fun checkPermission(context: Context, permission: VtPermission): Boolean =
            permission.permissions.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }

        @JvmStatic
        fun checkForLocationPermission(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    }
}
