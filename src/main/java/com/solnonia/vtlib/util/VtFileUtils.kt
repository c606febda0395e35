package com.solnonia.vtlib.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import java.io.Closeable
import java.io.File
import java.io.IOException
import androidx.core.content.FileProvider
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IUser
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.VtLanguage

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
            // Only IOException is caught; any other exception from close reaches the caller.
            stream?.close()
        } catch (e: IOException) {
            Log.w(TAG, "Error closing stream", e)
        }
    }

    /**
     * A content Uri through the app's file provider (authority: package name + ".fileprovider"),
     * so other apps (camera, PDF viewers) can be handed [file].
     */
    fun generateUri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

    /**
     * The PDF of [dvir] for [username] in [language], in the app's "Dvir" files directory (created
     * when missing).
     */
    fun getDvirFile(context: Context, dvir: Dvir, username: String, language: VtLanguage): File =
        File(File(context.filesDir, "Dvir").also { it.mkdirs() }, "DVIR_${dvir.id}_${username}_${language.name}.pdf")

    /**
     * The certified log PDF of [daily], in the app's "CertifiedLogs" files directory (created when
     * missing), named by the driver's user id and the log date.
     */
    fun getCertifiedLogFile(context: Context, daily: IDriverDaily): File =
        File(File(context.filesDir, "CertifiedLogs").also { it.mkdirs() }, "Log_${daily.userServerId}_${daily.logDate}.pdf")

    /**
     * The Canadian inspection PDF of [driver] with licence [cdlNumber] in [locale], in the app's
     * "CcmtaLogs" files directory (created when missing).
     */
    fun getCcmtaLogFile(context: Context, driver: IUser, cdlNumber: String, locale: VtLanguage = VtLanguage.ENGLISH): File =
        File(File(context.filesDir, "CcmtaLogs").also { it.mkdirs() }, "CCMTA_${driver.serverId}_${cdlNumber}_${locale.name}.pdf")
}
