/*
 * Renders DVIR history as the View side of DvirHistoryContract. Once its views are bound, it
 * injects its presenter from the app component and asks for the history of the foreground session
 * as of now. The presenter then drives the screen through the four callbacks: two toggle the
 * progress bar, one shows an error text, and one turns each history row into two lines of text in
 * a plain list.
 */
package com.solnonia.drivertraq.dvir

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.solnonia.hosrules.time.DateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.format

/**
 * The certified inspections with defects of the last 30 days for the day's vehicle and trailers,
 * one row each with its defective points, as DvirHistoryPresenter loads them from the server.
 */
class DvirHistoryFragment : VtFragment(), DvirHistoryContract.View {
    /**
     * Set by the inject call in onViewCreated; it is not ready before that.
     */
    lateinit var presenter: DvirHistoryContract.Presenter

    private lateinit var progress: ProgressBar
    private lateinit var message: TextView
    private lateinit var list: ListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dvir_history_fragment, container, false)

    /**
     * Views are bound before the presenter is injected and called, because its callbacks write
     * straight into them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progress = view.findViewById(R.id.dvirHistoryProgress)
        message = view.findViewById(R.id.dvirHistoryMessage)
        list = view.findViewById(R.id.dvirHistoryList)

        val appComponent = VtApplication.instance.appComponent
        appComponent.dvirHistoryFragmentComponent().fragment(this).build().inject(this)
        presenter.retrieveDvirFormHistory(appComponent.applicationState.foregroundSession, DateTime.now())
    }

    override fun startProgressSpinner() {
        progress.visibility = View.VISIBLE
    }

    override fun stopProgressSpinner() {
        progress.visibility = View.GONE
    }

    override fun showErrorMessage(message: String) {
        this.message.text = message
        this.message.visibility = View.VISIBLE
    }

    override fun setDvirFormHistoryVMList(dvirFormHistoryVMList: List<DvirFormHistoryViewModel>) {
        // Each row is the formatted dvir_history_row string, a newline, then the names of its
        // points joined by ", ". For example, points Brakes and Tires give the second line
        // "Brakes, Tires"; a row with no points ends in an empty second line.
        val rows = dvirFormHistoryVMList.map { row ->
            getString(
                R.string.dvir_history_row, row.dateInspected.format(false, locale = VtLocale.getInstance().getLanguage().locale),
                row.equipmentName, row.inspectionType, row.inspector
            ) + "\n" + row.dvirPoints.joinToString(", ") { it.name }
        }
        // Each row becomes one plain text item. A new call replaces the whole adapter.
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, rows)
    }
}
