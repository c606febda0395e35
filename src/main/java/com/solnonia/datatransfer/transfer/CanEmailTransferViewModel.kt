package com.solnonia.datatransfer.transfer

import android.content.Context
import androidx.lifecycle.ViewModel
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Runs a Canadian data transfer by e-mail for the screen that asks for it and reports how it ended.
 * The transfer runs in the application scope, so it finishes even when the screen is closed.
 */
class CanEmailTransferViewModel(
    accountGeneral: AccountGeneral,
    context: Context,
    private val applicationScope: CoroutineScope,
    private val applicationState: ApplicationState,
    private val canDataTransferUtil: CanDataTransferUtil,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    private val networkUtils: NetworkUtils,
    private val userUtils: UserUtils
) : ViewModel() {

    /** The state of the last transfer asked for. */
    sealed class TransferState {
        object Idle : TransferState()
        object InProgress : TransferState()
        object NoNetwork : TransferState()
        data class Finished(val result: DataTransferResult) : TransferState()
    }

    private val emailUtil = EmailUtil(context)

    /**
     * Idle until the first transfer is asked for.
     */
    private val _transferState = MutableStateFlow<TransferState>(TransferState.Idle)
    val transferState: StateFlow<TransferState> = _transferState

    /** The signed-in driver's own address, offered as the recipient. */
    val defaultRecipient: String
        get() = userUtils.getUserByServerId(applicationState.foregroundSession.userServerId)?.email.orEmpty()

    fun isValidEmail(emailAddressEntered: String): Boolean = emailUtil.isEmailValid(emailAddressEntered)

    /**
     * Sends the transfer to [toEmail] with the driver's [comment]; without a network connection
     * nothing is sent.
     */
    fun transfer(comment: String?, toEmail: String?, hasVbusConnection: Boolean) {
        // Checked before anything starts: the state becomes NoNetwork and nothing is launched.
        if (!networkUtils.isNetworkAvailable()) {
            _transferState.value = TransferState.NoNetwork
            return
        }
        // Set before launching, so observers see InProgress before any result.
        _transferState.value = TransferState.InProgress
        // Started in the application scope, so it outlives this ViewModel; the result is set on
        // the main dispatcher.
        applicationScope.launch(dispatcherProvider.main) {
            val result = try {
                canDataTransferUtil.performTransfer(comment, hasVbusConnection, toEmail)
            } catch (e: Exception) {
                DataTransferResult.DataGenerationFailure
            }
            _transferState.value = TransferState.Finished(result)
        }
    }
}
