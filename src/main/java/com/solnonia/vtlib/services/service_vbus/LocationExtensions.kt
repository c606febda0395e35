package com.solnonia.vtlib.services.service_vbus

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** The last known location, or null when there is none or the request fails. */
@Suppress("MissingPermission")
suspend fun FusedLocationProviderClient.fetchLastLocation(): Location? = suspendCancellableCoroutine { cont ->
    lastLocation
        .addOnSuccessListener { cont.resume(it) }
        .addOnFailureListener { cont.resume(null) }
}
