package com.solnonia.drivertraq.driver_documents.addoredit

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/** Adds a document to a daily or edits one; its injected members are those its members injector names. */
class AddOrEditDocumentFragment : VtFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var eventFactory: EventFactory

    @Inject
    lateinit var stateBoundariesUtil: StateBoundariesUtil

    @Inject
    lateinit var equipmentUtil: EquipmentUtil

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }
}
