/*
 * Lets the driver add or edit one document's reference number, loading and saving it through
 * DriverDocumentViewModel. The document id arrives in the arguments; the view model returns the
 * stored document or null, and null starts a new DriverDailyDocument. The save button is wired
 * only once that load finishes. A tap writes the field into the document, saves it and pops this
 * screen.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Adds a document to today's daily, or edits the document given, then goes back to the list. */
class AddOrEditDocumentFragment : VtFragment() {

    /**
     * Set by AndroidSupportInjection in onAttach. The viewModel delegate reads this factory, so it
     * must be set first.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var eventFactory: EventFactory

    @Inject
    lateinit var stateBoundariesUtil: StateBoundariesUtil

    @Inject
    lateinit var equipmentUtil: EquipmentUtil

    private val viewModel: DriverDocumentViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.add_or_edit_document_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val referenceNumberEt = view.findViewById<EditText>(R.id.documentReferenceNumberEt)
        viewLifecycleOwner.lifecycleScope.launch {
            // An id with no stored document, such as the 0 that newInstance uses for a new one,
            // yields null and so a fresh document.
            val document = viewModel.document(requireArguments().getLong(ARG_DOCUMENT_ID)) ?: DriverDailyDocument()
            // The field is filled only on first creation. After recreation the text the platform
            // restored is kept, not overwritten by the stored value.
            if (savedInstanceState == null) referenceNumberEt.setText(document.referenceNumber)
            // The listener is set only after the load, so a tap before then does nothing.
            view.findViewById<View>(R.id.documentSaveBtn).setOnClickListener {
                document.referenceNumber = referenceNumberEt.text.toString()
                // The save runs in the view's lifecycle scope. Leaving the screen before it
                // finishes cancels the coroutine, and the pop then does not happen.
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.save(document)
                    parentFragmentManager.popBackStack()
                }
            }
        }
    }

    companion object {
        private const val ARG_DOCUMENT_ID = "documentId"

        /** The screen of the document [documentId], or of a new one for 0. */
        fun newInstance(documentId: Long): AddOrEditDocumentFragment =
            AddOrEditDocumentFragment().apply { arguments = bundleOf(ARG_DOCUMENT_ID to documentId) }
    }
}
