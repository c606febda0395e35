package com.solnonia.drivertraq.driver_documents

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.vtlib.R
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/** The driver's daily documents. */
class DriverDocumentListFragment : VtFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var driverDailyDbHelper: DriverDailyDbHelper

    @Inject
    lateinit var syncHelper: SyncHelper

    private val viewModel: DriverDocumentViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.driver_document_list_fragment, container, false)

    companion object {
        fun newInstance(): DriverDocumentListFragment = DriverDocumentListFragment()
    }
}
