package com.solnonia.vtlib.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import com.solnonia.vtlib.R

/**
 * E-mail from the device: address checks, and a message with attachments handed to the device's
 * e-mail app.
 */
class EmailUtil(private val context: Context) {

    companion object {
        const val MIME_TYPE_MESSAGE_RFC822 = "message/rfc822"
    }

    fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * Opens the chooser of the e-mail apps with the message filled in; answers the text to show the
     * user.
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
        return try {
            context.startActivity(
                Intent.createChooser(intent, context.getString(R.string.send_email_choose_app))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            context.getString(R.string.send_email_choose_app)
        } catch (e: ActivityNotFoundException) {
            context.getString(R.string.send_email_no_app)
        }
    }
}
