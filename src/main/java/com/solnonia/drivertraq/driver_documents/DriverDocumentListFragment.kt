/*
 * Injects its fields in onAttach and reloads the list on every onResume, building a new adapter
 * from the view model's documents each time. Deleting a row deletes through the view model and
 * then reloads. Adding and editing replace this fragment in its container with the edit screen and
 * push the change onto the back stack. Going back therefore resumes this list and reloads it.
 */
package com.solnonia.drivertraq.driver_documents

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The driver's daily documents, with a button to add one; a row's buttons edit or delete it. */
class DriverDocumentListFragment : VtFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var driverDailyDbHelper: DriverDailyDbHelper

    @Inject
    lateinit var syncHelper: SyncHelper

    /**
     * Lazy: it is first read in showDocuments, after onAttach has injected viewModelFactory.
     */
    private val viewModel: DriverDocumentViewModel by viewModels { viewModelFactory }

    private lateinit var documentsLv: ListView

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before any later
        // lifecycle step reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.driver_document_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        documentsLv = view.findViewById(R.id.driverDocumentsLv)
        documentsLv.emptyView = view.findViewById(R.id.driverDocumentsEmptyTv)
        // 0 asks openDocument for a new document.
        view.findViewById<View>(R.id.driverDocumentsAddBtn).setOnClickListener { openDocument(0) }
    }

    override fun onResume() {
        super.onResume()
        showDocuments()
    }

    private fun showDocuments() {
        // Runs in the view's lifecycle scope, so the work is cancelled when the view is destroyed.
        // Each call replaces the list's adapter with a new one.
        viewLifecycleOwner.lifecycleScope.launch {
            val adapter = DriverDocumentCursorAdapter(requireContext(), viewModel.documents(), driverDailyDbHelper, false, appComponent.devicePrefs)
            adapter.isListView = true
            adapter.setDocumentCursorAdapterListener(object : DriverDocumentCursorAdapter.DocumentCursorAdapterListener {
                override fun onDeleteDocument(driverDailyDoc: DriverDailyDocument) {
                    // The list is reloaded only after the delete call returns, so the removed row
                    // disappears without waiting for the next resume.
                    viewLifecycleOwner.lifecycleScope.launch {
                        viewModel.delete(driverDailyDoc)
                        showDocuments()
                    }
                }

                override fun onEditDocument(docId: Long) = openDocument(docId)
            })
            documentsLv.adapter = adapter
        }
    }

    /** Opens the document [docId] in this screen's place, or a new one for 0. */
    private fun openDocument(docId: Long) {
        // Uses this fragment's own container id; the back-stack entry lets back return to the
        // list.
        parentFragmentManager.beginTransaction()
            .replace(id, AddOrEditDocumentFragment.newInstance(docId))
            .addToBackStack(null)
            .commit()
    }

    companion object {
        fun newInstance(): DriverDocumentListFragment = DriverDocumentListFragment()
    }
}
