/*
 * Asks the user to confirm an export for the range given to newInstance. On export, it reads that
 * range's request metrics from the DAO in the application scope, turns them into CSV with toCsv,
 * and opens a share chooser. The range is stored as epoch milliseconds in the arguments, so it
 * survives when the fragment is recreated.
 */
package com.solnonia.vtlib.preferences

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.RequestDataMetric
import kotlinx.coroutines.launch

/**
 * Exports the request data metrics of a range (the review's start and end) as comma-separated
 * text, one request a line, handed to an app the user picks (e-mail, files, ...).
 */
class ExportDataUsageFragment : VtDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val start = DateTime(args.getLong(ARG_START_TIME))
        val end = DateTime(args.getLong(ARG_END_TIME))

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.export_data_usage_title)
            .setMessage(getString(R.string.export_data_usage_message,
                start.toString("MM-dd-yyyy hh:mm a"), end.toString("MM-dd-yyyy hh:mm a")))
            .setPositiveButton(R.string.export_data_usage_export) { _, _ -> export(start, end) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private fun export(start: DateTime, end: DateTime) {
        // The application context and scope are captured because the export runs on after the
        // dialog has closed. For the same reason the chooser needs FLAG_ACTIVITY_NEW_TASK.
        val context = appContext
        val dao = appComponent.requestDataMetricDao
        applicationScope.launch {
            // The whole CSV is sent as EXTRA_TEXT, not as an attached file. An empty range still
            // sends the header line.
            val csv = toCsv(dao.getAll(start, end))
            val send = Intent(Intent.ACTION_SEND)
                .setType("text/csv")
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.export_data_usage_title))
                .putExtra(Intent.EXTRA_TEXT, csv)
            context.startActivity(
                Intent.createChooser(send, context.getString(R.string.export_data_usage_export))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    companion object {
        private const val ARG_START_TIME = "startTime"
        private const val ARG_END_TIME = "endTime"

        fun newInstance(startDate: DateTime, endDate: DateTime): ExportDataUsageFragment =
            ExportDataUsageFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_START_TIME, startDate.millis)
                    putLong(ARG_END_TIME, endDate.millis)
                }
            }

        /** A header line, then one line a request; times in milliseconds, lengths in bytes (-1 unknown). */
        fun toCsv(metrics: List<RequestDataMetric>): String = buildString {
            append("url,user,startTimestamp,endTimestamp,compressedRequestLength,requestLength,compressedResponseLength,responseLength\n")
            for (m in metrics) {
                // Each field is quoted, and quotes inside it are doubled, so commas and quotes
                // stay in one field: a"b becomes "a""b". A null url, user or timestamp becomes an
                // empty quoted field.
                append(listOf(m.url ?: "", m.user ?: "", m.startTimestamp?.millis ?: "", m.endTimestamp?.millis ?: "",
                    m.compressedRequestLength, m.requestLength, m.compressedResponseLength, m.responseLength)
                    .joinToString(",") { "\"" + it.toString().replace("\"", "\"\"") + "\"" })
                append('\n')
            }
        }
    }
}
