package com.solnonia.hvat.main_activity_drawer

import android.content.Intent
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.DailyRecapDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * The driver's hub: a navigation drawer over the driver's screens. The dashboard, the day's log and
 * the documents replace the content; inspections open their own activities and the recaps show
 * as dialogs. It opens on the dashboard.
 */
class MainActivityDrawer : VtActivity() {

    private lateinit var drawerLayout: DrawerLayout

    /** The drawer's entries, in order. */
    enum class Item(val labelResId: Int) {
        DASHBOARD(R.string.drawer_dashboard),
        VIEW_LOG(R.string.drawer_view_log),
        DVIR(R.string.drawer_dvir),
        ROADSIDE_INSPECTION(R.string.drawer_roadside_inspection),
        DRIVER_DOCUMENTS(R.string.drawer_driver_documents),
        DAILY_RECAP(R.string.drawer_daily_recap),
        CYCLE_RECAP(R.string.drawer_cycle_recap),
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity_drawer)
        drawerLayout = findViewById(R.id.mainDrawerLayout)

        val menuLv = findViewById<ListView>(R.id.mainDrawerMenuLv)
        // Labels come from Item.values() in the order the click handler indexes, so a position
        // always maps back to its entry.
        menuLv.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_activated_1, Item.values().map { getString(it.labelResId) })
        menuLv.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            open(Item.values()[position])
            // The drawer closes after every choice, also for entries that open a dialog or another
            // activity.
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        // The fragment manager restores the shown screen after recreation.
        if (savedInstanceState == null) open(Item.DASHBOARD)
    }

    /** Shows [item]'s screen. */
    fun open(item: Item) {
        // Today is taken anew on each open, so a log or recap reflects the day at the moment of
        // opening.
        val today = rHosAlg.toLocalDate(DateTime.now())
        when (item) {
            Item.DASHBOARD -> showContent(HosDashboardIntegrationFragment.newInstance())
            Item.VIEW_LOG -> showContent(ViewLogFragment.newInstance(today))
            // Activities open above the hub; the content shown beneath stays in place.
            Item.DVIR -> startActivity(Intent(this, SelectDvirFormActivity::class.java))
            Item.ROADSIDE_INSPECTION -> startActivity(Intent(this, RoadsideInspectionStartActivity::class.java))
            Item.DRIVER_DOCUMENTS -> showContent(DriverDocumentListFragment.newInstance())
            // Dialogs are tagged by their class name, one tag per kind of dialog.
            Item.DAILY_RECAP -> DailyRecapDialog.newInstance(today).show(supportFragmentManager, DailyRecapDialog::class.java.simpleName)
            Item.CYCLE_RECAP -> CycleRecapDialog.newInstance().show(supportFragmentManager, CycleRecapDialog::class.java.simpleName)
        }
    }

    private fun showContent(fragment: Fragment) {
        // Replace leaves one content screen; without a back stack entry, Back leaves the hub
        // instead of returning to the previous screen.
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainDrawerContentFL, fragment)
            .commit()
    }
}
