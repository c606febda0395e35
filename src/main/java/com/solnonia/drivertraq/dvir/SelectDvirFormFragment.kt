/*
 * Lets the driver pick an inspection form per piece of equipment and start a DVIR from it. The day
 * to list comes as a LocalDate string in the arguments. Its equipment and one shared list of forms
 * go to AssetDvirSelectionAdapter, which reports choices, spinner touches and inspect taps back
 * through the listener methods here. A choice is remembered per equipment id. An inspect tap
 * builds a Dvir holding a copy of the chosen form, inserts it, adds the driver's signatures,
 * updates it and swaps this screen for its summary. The options menu opens the inspection history
 * on top.
 */
package com.solnonia.drivertraq.dvir

import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Spinner
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.perform.DvirSummaryFragment
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection

/**
 * Lists the vehicle and trailers of the day's log, each with a spinner of the inspection forms
 * (the stored templates, then the app's default forms). Inspecting one stores a new DVIR of that
 * form for the equipment and opens its summary in place of this list.
 */
class SelectDvirFormFragment : VtFragment(), AssetDvirSelectionAdapter.AssetDvirSelectionListener {
    /**
     * These fields are filled by injection in onAttach. onViewCreated reads dvirFormDbHelper and
     * onInspectClicked reads dvirUtil, so both need injection to have run first.
     */
    lateinit var appUtils: AppUtils
    lateinit var contentResolver: ContentResolver
    lateinit var devicePrefs: VtDevicePreferences
    lateinit var dvirFormDbHelper: DvirFormDbHelper
    lateinit var dvirUtil: DvirUtil
    lateinit var equipmentUtil: EquipmentUtil
    lateinit var eventFactory: EventFactory
    lateinit var syncHelper: SyncHelper
    lateinit var userUtils: UserUtils

    // The form last chosen per equipment id, so a redrawn row keeps its choice.
    private val lastSelectedDvirFormIds = HashMap<Long, Long>()

    override fun onAttach(context: Context) {
        // The fields above are filled from the graph (SelectDvirFormFragment_MembersInjector).
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked and the history item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.select_dvir_form_fragment, container, false)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.select_dvir_form, menu)
    }

    /** The history of the equipment's inspections opens over this list; back returns to it. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to the default handling, which returns its own result.
        if (item.itemId != R.id.menu_dvir_history) return super.onOptionsItemSelected(item)
        // The history replaces the whole activity content and is put on the back stack.
        parentFragmentManager.beginTransaction()
            .replace(android.R.id.content, DvirHistoryFragment())
            .addToBackStack(null)
            .commit()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ARG_DATE holds LocalDate.toString() from newInstance. Arguments without it make the !!
        // throw.
        val daily = userSession.driverDailyCache.getDaily(LocalDate(requireArguments().getString(ARG_DATE)!!))
        // The vehicle comes first when the daily has one, then the attached trailers. With neither
        // the list is empty.
        val equipment = listOfNotNull(daily.vehicle) + daily.trailersAttached

        // The entry with id -1 comes first and acts as the prompt. Then come the stored templates,
        // then the default forms with ids from -2 down. Both spinner adapters are built from this
        // one list.
        val forms = listOf(DvirForm().apply { id = -1L; name = getString(R.string.dvir_select_form) }) +
            dvirFormDbHelper.getTemplates() + appBasedDefaultForms()
        val adapter = AssetDvirSelectionAdapter(
            requireContext(), R.layout.layout_inspection_asset_row, equipment, lastSelectedDvirFormIds,
            DvirFormArrayAdapter(requireContext(), forms), DvirFormArrayAdapter(requireContext(), forms),
            userSession.userPrefs
        )
        adapter.setAsstDvirSelectionListener(this)
        view.findViewById<ListView>(R.id.dvirAssetList).adapter = adapter
    }

    /**
     * The app's own forms, named by R.array.appBasedDefaultInspectionForms_names, with ids from -2
     * down (-1 is the "select" entry).
     */
    private fun appBasedDefaultForms(): List<DvirForm> =
        resources.getStringArray(R.array.appBasedDefaultInspectionForms_names).mapIndexed { i, formName ->
            DvirForm().apply {
                // Index 0 gives -2, index 1 gives -3 and so on, so no default form reuses -1.
                id = -2L - i
                name = formName
            }
        }

    override fun onDvirFormSelected(form: DvirForm, equipment: IAsset) {
        // One entry per equipment id. A later choice for the same equipment overwrites the earlier
        // one.
        lastSelectedDvirFormIds[equipment.id] = form.id
    }

    override fun onSpinnerTouch(spinner: Spinner, event: MotionEvent, type: AssetType) {
        // The spinner opens on finger lift and only while enabled. Other touch actions are ignored
        // here.
        if (event.action == MotionEvent.ACTION_UP && spinner.isEnabled) spinner.performClick()
    }

    /**
     * Stores a new DVIR of the session's driver with a copy of [form] for [equipment], signed with
     * the driver's saved signature where its review takes one, and opens its summary.
     */
    override fun onInspectClicked(equipment: IAsset, form: DvirForm) {
        val args = requireArguments()
        val session = userSession
        val dvir = Dvir().apply {
            userServerId = session.userServerId
            startTime = DateTime.now()
            // A missing flag reads as false, so the inspection is pre-trip unless newInstance
            // asked for post-trip.
            inspectionType = if (args.getBoolean(ARG_SWITCH_TO_POSTTRIP)) InspectionType.POST_TRIP else InspectionType.PRE_TRIP
            inspectorType = session.userPrefs.inspectorType
            // The driver name comes from the daily that contains the start time, that is, today's.
            driverName = session.driverDailyCache.getDaily(startTime).driverFullName
            // The DVIR holds a single form: a copy of the chosen one, bound to this equipment.
            dvirForms = listOf(copyOf(form, equipment.id))
        }
        val dvirDbHelper = VtApplication.instance.appComponent.dvirDbHelper
        // The DVIR is inserted first. Signatures are then set for each allowed signature and the
        // row is updated. The summary opens with dvir.id read after both steps.
        dvirDbHelper.insert(dvir)
        dvir.allowedSignatures.forEach { dvirUtil.setDriverPrefSignatureOnDvir(session.userPrefs, dvir, it) }
        dvirDbHelper.update(dvir)

        // This replace is not added to the back stack, so back from the summary does not return to
        // this list.
        parentFragmentManager.beginTransaction()
            .replace(android.R.id.content, DvirSummaryFragment.newInstance(dvir.id))
            .commit()
    }

    /**
     * Copies only the names of the form, its areas and their points, plus the equipment id, into
     * new objects. Nothing else from the template is carried over.
     */
    private fun copyOf(template: DvirForm, equipmentId: Long) = DvirForm().apply {
        name = template.name
        this.equipmentId = equipmentId
        areas = template.areas.map { area ->
            DvirArea().apply {
                name = area.name
                dvirPoints = area.dvirPoints.map { point -> DvirPoint().apply { name = point.name } }
            }
        }
    }

    companion object {
        private const val ARG_DATE = "ARG_DATE"
        private const val ARG_FORCE_CLOSE = "ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED"
        private const val ARG_SWITCH_TO_POSTTRIP = "ARG_SWITCH_TO_POSTTRIP_INSPECTION"

        /**
         * The date is stored as its string form and parsed back in onViewCreated.
         */
        fun newInstance(date: LocalDate, forceClose: Boolean, switchToPosttrip: Boolean) = SelectDvirFormFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_DATE, date.toString())
                putBoolean(ARG_FORCE_CLOSE, forceClose)
                putBoolean(ARG_SWITCH_TO_POSTTRIP, switchToPosttrip)
            }
        }
    }
}
