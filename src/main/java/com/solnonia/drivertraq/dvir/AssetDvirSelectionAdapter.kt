/*
 * Lists vehicles and trailers, each with a spinner of DVIR forms and an inspect or review button.
 * Trailers share the trailerFormAdapter and vehicles share the vehicleFormAdapter. The preselected
 * form is the first form listed in the asset's formIds, then the form last recorded for the asset
 * in lastSelectedDvirFormIds, and otherwise position 0. Form selections, inspect taps and spinner
 * touches all go to the listener set with setAsstDvirSelectionListener. Rows are reused through
 * convertView, with the Holder kept in the row's tag.
 */
package com.solnonia.drivertraq.dvir

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

/**
 * Adapter for displaying trailer/vehicle selection with DVIR forms for the day
 */
class AssetDvirSelectionAdapter(
    context: Context,
    resource: Int,
    equipments: List<IAsset>,
    private val lastSelectedDvirFormIds: HashMap<Long, Long>,
    private val trailerFormAdapter: DvirFormArrayAdapter,
    private val vehicleFormAdapter: DvirFormArrayAdapter,
    private val userPref: IUserPreferenceUtil
) :
    ArrayAdapter<IAsset>(context, resource, equipments) {

    interface AssetDvirSelectionListener {
        fun onDvirFormSelected(form: DvirForm, equipment: IAsset)
        fun onInspectClicked(equipment: IAsset, form: DvirForm)
        /**
         * Gets every touch on a form spinner, since the spinner's own touch handling is consumed
         * and skipped.
         */
        fun onSpinnerTouch(spinner: Spinner, event: MotionEvent, type: AssetType)
    }

    private val inflater = LayoutInflater.from(context)
    /**
     * While this is null, selections, inspect taps and spinner touches are ignored.
     */
    private var listener: AssetDvirSelectionListener? = null

    fun setAsstDvirSelectionListener(listener: AssetDvirSelectionListener) {
        this.listener = listener
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Reuse the row view or inflate a new one
        val row = convertView ?: inflater.inflate(R.layout.layout_inspection_asset_row, parent, false)

        // Reuse the same holder or create a new one
        val holder = row.tag as Holder? ?: Holder(row)

        // Keeping the holder in the tag lets a reused row skip the findViewById lookups.
        row.tag = holder

        val asset = getItem(position)!!

        // Any type other than Vehicle gets the trailer label.
        val typeLabel = when (asset.assetType) {
            AssetType.Vehicle -> context.resources.getString(R.string.dd_vehicle_colon)
            else -> context.resources.getString(R.string.dd_trailer_colon)
        }

        holder.equipmentTypeTv.text = typeLabel
        holder.equipmentNameTv.text = asset.name

        // Assets that are neither a trailer nor a vehicle get no spinner setup here.
        when (asset.assetType) {
            AssetType.Trailer -> populateDvirFormSpinner(holder, trailerFormAdapter, asset)
            AssetType.Vehicle -> populateDvirFormSpinner(holder, vehicleFormAdapter, asset)
            else -> {}
        }

        // Mechanics see the review text on the button, and every other inspector type sees
        // inspect.
        holder.inspectAssetBtn.text = if (userPref.getInspectorType() == InspectorType.MECHANIC) {
            context.getText(R.string.review)
        } else {
            context.getText(R.string.inspect)
        }

        // The inspect button stays disabled while the first spinner entry is selected
        holder.inspectAssetBtn.isEnabled = holder.dvirFormSpinner.selectedItemPosition > 0


        // The spinner is read at click time, so the form selected at that moment is sent; the cast
        // expects a DvirForm there.
        holder.inspectAssetBtn.setOnClickListener {
            listener?.onInspectClicked(asset, holder.dvirFormSpinner.selectedItem as DvirForm)
        }

        return row
    }

    private fun populateDvirFormSpinner(holder: Holder, adapter: DvirFormArrayAdapter, asset: IAsset) {
        holder.dvirFormSpinner.adapter = adapter

        // If the asset has a default formId, use it
        val allForms = adapter.getAllForms()
        // Takes the first form, in adapter order, whose id is in formIds; for example, with forms
        // A(1), B(5), C(7) and formIds {7, 5}, B at index 1 is chosen.
        val defaultDvirForm = allForms.firstOrNull { asset.formIds.contains(it.id) }

        // When no id is recorded for the asset, this is null and lastDvirSubmitted stays null.
        val lastDvirSubmittedId = lastSelectedDvirFormIds[asset.id]
        val lastDvirSubmitted = allForms.firstOrNull { it.id == lastDvirSubmittedId }

        // Retrieve index to location
        val defaultIndex = when {
            defaultDvirForm != null -> allForms.indexOf(defaultDvirForm)
            lastDvirSubmitted != null -> allForms.indexOf(lastDvirSubmitted)
            else -> 0
        }

        // No forms, or asset has a default form: disable the spinner
        val amountForms = adapter.getAllForms().size
        // The spinner is enabled only when there is at least one form and the asset has no default
        // form; for example, 3 forms and no default leaves it enabled.
        holder.dvirFormSpinner.isEnabled = !((0 >= amountForms) || defaultDvirForm != null)
        holder.dvirFormSpinner.setSelection(defaultIndex)

        // Returning true consumes the touch, so the spinner does not open its own dropdown and the
        // listener decides what happens.
        holder.dvirFormSpinner.setOnTouchListener() { view, event ->
            listener?.onSpinnerTouch(holder.dvirFormSpinner, event, asset.assetType)
            true
        }

        // The listener is replaced on every bind, so its callbacks always refer to the asset now
        // bound to the row.
        holder.dvirFormSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedItem = holder.dvirFormSpinner.getItemAtPosition(position)

                if (listener != null && selectedItem is DvirForm) {
                    listener?.onDvirFormSelected(selectedItem as DvirForm, asset)
                    // Selecting a form whose id is -1 disables the inspect button; any other form
                    // enables it.
                    holder.inspectAssetBtn.isEnabled = selectedItem.id != -1L
                }
            }
        }
    }

    /**
     * Class to hold the views used to display this class.
     */
    inner class Holder(view: View) {
        val equipmentNameTv: TextView = view.findViewById(R.id.equipmentNameTv)
        val equipmentTypeTv: TextView = view.findViewById(R.id.equipmentTypeTv)
        val dvirFormSpinner: Spinner = view.findViewById(R.id.dvirFormSpinner)
        val inspectAssetBtn: Button = view.findViewById(R.id.inspectAssetBtn)
    }
}
