/*
 * Sets up the screen before a roadside inspection and the transfer of records. onCreate injects
 * first, then wires the start button, which passes the comment and the unidentified flag as extras
 * to RoadsideInspectionActivity. It then shows the transfer controls that fit the operating zone.
 * A USA transfer runs through canDataTransferUtil in the application scope. A Canadian one runs in
 * CanEmailTransferViewModel, whose transferState this activity collects. Every outcome ends in
 * showState, which writes one text view.
 */
package com.solnonia.drivertraq.logreview

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.solnonia.datatransfer.transfer.CanDataTransferUtil
import com.solnonia.datatransfer.transfer.CanEmailTransferViewModel
import com.solnonia.datatransfer.transfer.DataTransferResult
import com.solnonia.drivertraq.logreview.inspection.RoadsideInspectionActivity
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isUSA
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Leads the driver from the hub into the roadside inspection: the officer's comment and, in a
 * Canadian operating zone while unidentified driver records are kept, whether to show those
 * records instead of the driver's. It also sends the driver's records, with the comment, to
 * officials: in the USA by the web service or e-mail, in Canada by e-mail to the address given.
 */
class RoadsideInspectionStartActivity : VtActivity() {

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    internal lateinit var canDataTransferUtil: CanDataTransferUtil

    private val canEmailTransferViewModel: CanEmailTransferViewModel by viewModels { viewModelFactory }

    override fun onCreate(bundle: Bundle?) {
        // Injection precedes super.onCreate, so viewModelFactory is set before the view model
        // delegate is first read.
        AndroidInjection.inject(this)
        super.onCreate(bundle)
        setContentView(R.layout.roadside_inspection_start)
        setTitle(R.string.do_roadside_inspection)

        val commentEt = findViewById<EditText>(R.id.riCommentEt)
        val unidentifiedCb = findViewById<CheckBox>(R.id.riUnidentifiedCb)
        // The box is shown only when the zone is Canadian and an unidentified driver session
        // exists.
        unidentifiedCb.visibility =
            if (userPrefs.operatingZone.isCanada && appState.unidentifiedDriverSession != null) View.VISIBLE else View.GONE

        findViewById<Button>(R.id.riStartBtn).setOnClickListener {
            startActivity(
                Intent(this, RoadsideInspectionActivity::class.java)
                    .putExtra("ARG_COMMENT", commentEt.text.toString())
                    .putExtra("ARG_IS_UNIDENTIFIED", unidentifiedCb.visibility == View.VISIBLE && unidentifiedCb.isChecked)
            )
        }

        val isUsa = userPrefs.operatingZone.isUSA
        val isCanada = userPrefs.operatingZone.isCanada
        val recipientEt = findViewById<EditText>(R.id.riRecipientEt)
        val webServiceBtn = findViewById<Button>(R.id.riWebServiceBtn)
        val emailBtn = findViewById<Button>(R.id.riEmailBtn)
        recipientEt.visibility = if (isCanada) View.VISIBLE else View.GONE
        webServiceBtn.visibility = if (isUsa) View.VISIBLE else View.GONE
        // When the zone is neither USA nor Canada, the recipient field and both buttons stay
        // hidden.
        emailBtn.visibility = if (isUsa || isCanada) View.VISIBLE else View.GONE
        // The Canadian recipient field starts with the view model's default address.
        if (isCanada) recipientEt.setText(canEmailTransferViewModel.defaultRecipient)

        webServiceBtn.setOnClickListener { transferToFmcsa(commentEt.text.toString(), byEmail = false) }
        emailBtn.setOnClickListener {
            // The USA check comes first. When both zone flags are true, the e-mail button takes
            // the USA path.
            if (isUsa) {
                transferToFmcsa(commentEt.text.toString(), byEmail = true)
            } else if (!canEmailTransferViewModel.isValidEmail(recipientEt.text.toString().trim())) {
                recipientEt.error = getString(R.string.send_email_invalid_address)
            } else {
                canEmailTransferViewModel.transfer(
                    commentEt.text.toString(),
                    recipientEt.text.toString().trim(),
                    vbusConnectionChangedEvents.value.connectionStatus.isConnected
                )
            }
        }

        // Collection runs as long as the activity's lifecycle scope. Finished maps to sent or
        // failed, NoNetwork to its own message, and any other state leaves the text unchanged.
        lifecycleScope.launch {
            canEmailTransferViewModel.transferState.collect { state ->
                when (state) {
                    is CanEmailTransferViewModel.TransferState.Finished -> showResult(state.result)
                    CanEmailTransferViewModel.TransferState.NoNetwork -> showState(R.string.ri_transfer_no_network)
                    else -> Unit
                }
            }
        }
    }

    /** The USA transfer runs in the application scope, so it finishes even when this screen is closed. */
    private fun transferToFmcsa(comment: String, byEmail: Boolean) {
        // The result is shown on the main dispatcher, because showResult writes a view.
        applicationScope.launch(appComponent.coroutineDispatcherProvider.main) {
            showResult(canDataTransferUtil.performFmcsaTransfer(comment, byEmail))
        }
    }

    /**
     * Any result other than Success is shown as failed.
     */
    private fun showResult(result: DataTransferResult) =
        showState(if (result == DataTransferResult.Success) R.string.ri_transfer_sent else R.string.ri_transfer_failed)

    private fun showState(textResId: Int) {
        findViewById<TextView>(R.id.riTransferStateTv).setText(textResId)
    }
}
