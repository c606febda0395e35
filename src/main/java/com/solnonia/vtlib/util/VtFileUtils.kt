package com.solnonia.vtlib.util

import android.os.Environment
import android.util.Log
import java.io.Closeable
import java.io.File
import java.io.IOException

/**
 * Where the app keeps its files, and small file helpers.
 */
object VtFileUtils {
    private const val TAG = "VtFileUtils"

    /**
     * Work order signatures, beside the app's photos in the shared pictures directory; created
     * when missing.
     */
    val workOrderSignatureDir: File
        get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SolnoNia/WorkOrderSignatures")
            .also { it.mkdirs() }

    /**
     * Closes [stream] if there is one; a failure to close is only logged.
     */
    fun closeStream(stream: Closeable?) {
        try {
            stream?.close()
        } catch (e: IOException) {
            Log.w(TAG, "Error closing stream", e)
        }
    }
}
