package com.solnonia.vtlib.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import com.solnonia.vtlib.R

/**
 * Checks e-mail addresses and hands an e-mail with attachments to the device's mail app.
 */
class EmailUtil(context: Context) {

    private val appContext = context.applicationContext

    fun isEmailValid(email: String): Boolean =
        email.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /**
     * Opens the mail app chooser with the message filled in and [attachments] granted for reading.
     * Returns the text to tell the user: that the mail app was opened, or that there is none.
     */
    fun sendEmail(
        to: Array<String>,
        cc: Array<String>,
        subject: String,
        body: String,
        mimeType: String,
        attachments: ArrayList<Uri>
    ): String {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            type = mimeType
            putExtra(Intent.EXTRA_EMAIL, to)
            putExtra(Intent.EXTRA_CC, cc)
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(intent, appContext.getString(R.string.email_choose_app))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            appContext.startActivity(chooser)
            appContext.getString(R.string.email_app_opened)
        } catch (e: ActivityNotFoundException) {
            appContext.getString(R.string.email_no_app)
        }
    }

    companion object {
        const val MIME_TYPE_MESSAGE_RFC822 = "message/rfc822"
    }
}
