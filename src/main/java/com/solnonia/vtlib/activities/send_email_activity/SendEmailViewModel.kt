/*
 * Sends a user-written email with attachments, either through an on-device mail client or by
 * posting a multipart form to one of three server endpoints, and shows the outcome as a long
 * toast. sendEmail starts a coroutine on the main dispatcher, reads the account's email service
 * provider and picks a path. The server path then chooses between an email-alert, a DVIR-report or
 * a certified-log endpoint, based on send type and attachment type. Each server helper moves to
 * the IO dispatcher, builds form fields and PDF parts from the attachment URIs' file paths, runs
 * the call through OkHttpHelper and returns a success or error string. localeContext must be set
 * before any send, since every path reads resources from it.
 */
package com.solnonia.vtlib.activities.send_email_activity

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.EmailServiceProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Work is launched on the injected applicationScope rather than viewModelScope, so clearing this
 * ViewModel does not by itself cancel a send that is in progress.
 */
class SendEmailViewModel(
    accountGeneral: AccountGeneral,
    private val accountPropUtils: AccountPropertyUtil,
    val appContext: Context,
    private val applicationScope: CoroutineScope,
    val applicationState: ApplicationState,
    val dispatcherProvider: CoroutineDispatcherProvider,
    private val emailUtil: EmailUtil,
    val okHttpHelper: OkHttpHelper,
    userUtils: UserUtils
) : ViewModel() {

    /**
     * Must be assigned before sendEmail is called; otherwise reading it inside the coroutine
     * throws UninitializedPropertyAccessException. All user-facing strings and endpoint resources
     * are read from this context, while toasts are shown through appContext.
     */
    lateinit var localeContext: Context

    /**
     * Delegates entirely to EmailUtil; this class adds no rules of its own.
     */
    fun isValidEmail(emailAddressEntered: String): Boolean {
        return emailUtil.isEmailValid(emailAddressEntered)
    }

    /**
     * Returns at once without waiting for the send; the caller learns the result only through the
     * second toast.
     */
    fun sendEmail(
        fromEmail: String,
        toEmail: String,
        emailBody: String,
        emailSubject: String,
        urisToAttach: ArrayList<Uri>,
        attachmentType: SendEmailActivityDialog.AttachmentType,
        sendType: SendEmailActivityDialog.SendType,
        extras: Bundle?
    ) {
        // Toasts need the main thread, so the coroutine starts on the main dispatcher; the server
        // helpers switch to IO themselves, but the mobile path runs on main.
        applicationScope.launch(dispatcherProvider.main) {
            Toast.makeText(
                appContext,
                localeContext.getString(R.string.send_email_message),
                Toast.LENGTH_LONG
            ).show()

            val emailServiceProvider = accountPropUtils.getEmailServiceProvider()
            // This is an expression over the enum with no else branch, so it must cover every
            // EmailServiceProvider value, and adding a new value will fail to compile until it is
            // handled here.
            val message = when (emailServiceProvider) {
                EmailServiceProvider.MOBILE -> {
                    sendEmailViaMobile(
                        fromEmail,
                        toEmail,
                        emailSubject,
                        emailBody,
                        urisToAttach
                    )
                }

                EmailServiceProvider.SERVER -> {
                    sendEmailViaServer(
                        fromEmail,
                        toEmail,
                        emailSubject,
                        emailBody,
                        urisToAttach,
                        attachmentType,
                        sendType,
                        extras
                    )
                }
            }
            // Shows whichever string the chosen path returned, which is either the localized
            // success text or a fixed English error text.
            Toast.makeText(appContext, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * toEmail is split on commas with no trimming, so "a@x,b@y" yields two recipients, while "a@x,
     * b@y" keeps a leading space on the second one. The string EmailUtil returns becomes the toast
     * text.
     */
    private fun sendEmailViaMobile(
        fromEmail: String,
        toEmail: String,
        emailSubject: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>
    ): String {
        return emailUtil.sendEmail(
            toEmail.split(',').toTypedArray(),
            arrayOf(fromEmail),
            emailSubject,
            emailBody,
            EmailUtil.MIME_TYPE_MESSAGE_RFC822,
            urisToAttach
        )
    }

    /**
     * Branch order sets precedence. A RoadsideInspection send with a non-blank fromEmail always
     * uses the email-alert endpoint, even when the attachment type is DVIR. The same send with a
     * blank fromEmail falls through to the DVIR or certified-log path.
     */
    private suspend fun sendEmailViaServer(
        fromEmail: String,
        toEmail: String,
        emailSubject: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>,
        attachmentType: SendEmailActivityDialog.AttachmentType,
        sendType: SendEmailActivityDialog.SendType,
        extras: Bundle?
    ): String {

        return when {
            fromEmail.isNotBlank() && sendType == SendEmailActivityDialog.SendType.RoadsideInspection -> {
                sendEmailViaEmailAlert(fromEmail, toEmail, emailSubject, emailBody, urisToAttach)
            }

            attachmentType == SendEmailActivityDialog.AttachmentType.DVIR -> {
                sendEmailViaDvirSender(toEmail, urisToAttach, extras)
            }

            else -> {
                sendEmailViaCertifiedLogSender(toEmail, emailBody, urisToAttach, extras)
            }
        }
    }

    private suspend fun sendEmailViaEmailAlert(
        fromEmail: String,
        toEmail: String,
        emailSubject: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>
    ): String = withContext(dispatcherProvider.io) {
        val message: String

        try {
            val params = HashMap<String, String>()
            // The raw comma-separated toEmail string is sent as one field here, unlike the mobile
            // path, which splits it.
            params["to"] = toEmail
            // The sender is copied in; the from address stays fixed
            params["cc"] = fromEmail
            params["subject"] = emailSubject
            params["msgBody"] = emailBody
            params["from"] = "noreply@mailer.example"

            // Each file that exists becomes its own part, named after the file itself. Missing
            // files are skipped silently. A URI with no path makes the non-null assertion throw,
            // which the catch below turns into the error string.
            val multipartBody = MultipartBody.Builder().apply {
                this.setType(MultipartBody.FORM)
                urisToAttach.forEach { uri ->
                    val file = File(uri.path!!)
                    if (file.exists()) {
                        addFormDataPart(
                            file.name,
                            file.name,
                            RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, file)
                        )
                    }
                }
            }.build()

            // The foreground session's Android account and the endpoint read from resources are
            // handed to buildPdfPostRequest together with the form fields.
            val androidAccount = applicationState.getForegroundSession().androidAccount
            val call = okHttpHelper.buildPdfPostRequest(
                androidAccount,
                localeContext.getString(R.string.api_email_alert),
                multipartBody,
                params
            )

            // The body is never read, so closing first only frees the connection, and isSuccessful
            // still reflects the status code afterwards.
            val response = okHttpHelper.executeCall(call)
            response.close()
            if (!response.isSuccessful) {
                return@withContext "Unknown error has occurred sending email"
            }

            message = localeContext.getString(R.string.email_successfully_sent)
        } catch (e: Exception) {
            // Any exception, from a missing path, request building or the call itself, is logged,
            // wrapped in VtReportErrorException and recorded in Crashlytics. The user sees only
            // the fixed error string.
            Log.e(TAG, "Unknown error has occurred sending email", e)
            FirebaseCrashlytics.getInstance().recordException(
                VtReportErrorException("$TAG: Unknown error has occurred sending email", e)
            )
            return@withContext "Unknown error has occurred sending email"
        }

        // message is assigned only on the success path; every failure returns early, which lets
        // the val be definitely assigned here.
        message
    }

    /**
     * Posts to the certified-log endpoint using the session's server user id and app name. The
     * fromEmail and subject values are not sent on this path.
     */
    private suspend fun sendEmailViaCertifiedLogSender(
        toEmail: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>,
        extras: Bundle?
    ): String = withContext(dispatcherProvider.io) {
        val message: String

        try {
            val fakeSession = applicationState.getForegroundSession()
            val params = HashMap<String, String>()
            params["user-id"] = fakeSession.userPrefs.userServerId.toString()
            params["email-address"] = toEmail
            params["app-name"] = localeContext.getString(R.string.app_name)
            // If extras is null or lacks the key, the field is sent as an empty string instead of
            // being omitted.
            params["log-date"] = extras?.getString(SendEmailActivityDialog.EXTRA_LOG_DATES).orEmpty()
            params["msg-body"] = emailBody

            val multipartBody = MultipartBody.Builder().apply {
                this.setType(MultipartBody.FORM)
                urisToAttach.forEach { uri ->
                    val file = File(uri.path!!)
                    if (file.exists()) {
                        addFormDataPart(
                            file.name,
                            file.name,
                            RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, file)
                        )
                    }
                }
            }.build()

            val androidAccount = fakeSession.androidAccount
            val call = okHttpHelper.buildPdfPostRequest(
                androidAccount,
                localeContext.getString(R.string.api_certified_log_send_email),
                multipartBody,
                params
            )

            val response = okHttpHelper.executeCall(call)
            response.close()
            if (!response.isSuccessful) {
                return@withContext "Unknown error has occurred sending email"
            }

            message = localeContext.getString(R.string.email_successfully_sent)
        } catch (e: Exception) {
            Log.e(TAG, "Unknown error has occurred sending email", e)
            FirebaseCrashlytics.getInstance().recordException(
                VtReportErrorException("$TAG: Unknown error has occurred sending email", e)
            )
            return@withContext "Unknown error has occurred sending email"
        }

        message
    }

    /**
     * Posts to the DVIR-report endpoint with at most one PDF. If no attached file exists, the
     * request still goes out carrying only the form fields.
     */
    private suspend fun sendEmailViaDvirSender(
        toEmail: String,
        urisToAttach: ArrayList<Uri>,
        extras: Bundle?
    ): String = withContext(dispatcherProvider.io) {
        val message: String

        try {
            val fakeSession = applicationState.getForegroundSession()
            val params = HashMap<String, String>()
            params["user-id"] = fakeSession.userPrefs.userServerId.toString()
            params["email-address"] = toEmail
            // Both DVIR fields fall back to an empty string when extras or the key is absent.
            params["dvir-timestamp"] = extras?.getString(SendEmailActivityDialog.EXTRA_DVIR_TIMESTAMP).orEmpty()
            params["dvir-type"] = extras?.getString(SendEmailActivityDialog.EXTRA_DVIR_TYPE).orEmpty()

            val multipartBody = MultipartBody.Builder().apply {
                this.setType(MultipartBody.FORM)
                for (uri in urisToAttach) {
                    val file = File(uri.path!!)
                    if (file.exists()) {
                        // Only attach a single PDF
                        addFormDataPart(
                            "file",
                            file.name,
                            RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, file)
                        )

                        // Stops at the first file that exists, so later URIs are ignored even if
                        // their files exist. The part is always named "file", whatever the file's
                        // own name is.
                        break
                    }
                }
            }.build()

            val androidAccount = fakeSession.androidAccount
            val call = okHttpHelper.buildPdfPostRequest(
                androidAccount,
                localeContext.getString(R.string.api_dvir_report_send_email),
                multipartBody,
                params
            )

            val response = okHttpHelper.executeCall(call)
            response.close()
            if (!response.isSuccessful) {
                return@withContext "Unknown error has occurred sending email"
            }

            // Reached only when the status is successful; any other status returns the fixed error
            // text above.
            message = localeContext.getString(R.string.email_successfully_sent)
        } catch (e: Exception) {
            Log.e(TAG, "Unknown error has occurred sending email", e)
            FirebaseCrashlytics.getInstance().recordException(
                VtReportErrorException("$TAG: Unknown error has occurred sending email", e)
            )
            return@withContext "Unknown error has occurred sending email"
        }

        message
    }
}
