package com.solnonia.vtlib.activities.send_email_activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.solnonia.vtlib.R
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * Asks for the recipient and sends a driver's logs (or a DVIR report) by e-mail through [SendEmailViewModel].
 * The logs are named by [EXTRA_LOG_DATES]; a DVIR by [EXTRA_DVIR_TIMESTAMP] and [EXTRA_DVIR_TYPE].
 */
class SendEmailActivityDialog : AppCompatActivity() {

    enum class SendType { Certification, RoadsideInspection }

    enum class AttachmentType { DriverLog, DVIR }

    companion object {
        const val EXTRA_LOG_DATES = "EXTRA_LOG_DATES"
        const val EXTRA_SEND_TYPE = "EXTRA_SEND_TYPE"
        const val EXTRA_DVIR_TIMESTAMP = "EXTRA_DVIR_TIMESTAMP"
        const val EXTRA_DVIR_TYPE = "EXTRA_DVIR_TYPE"
    }

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    private val sendEmailViewModel: SendEmailViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so viewModelFactory is set before anything can
        // read the view model.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.send_email_activity_dialog)
        sendEmailViewModel.localeContext = this

        val toEmailEt = findViewById<EditText>(R.id.toEmailEt)
        val fromEmailEt = findViewById<EditText>(R.id.fromEmailEt)
        val emailBodyEt = findViewById<EditText>(R.id.emailBodyEt)
        findViewById<Button>(R.id.cancelEmailBtn).setOnClickListener { finish() }
        findViewById<Button>(R.id.sendEmailBtn).setOnClickListener {
            val toEmail = toEmailEt.text.toString().trim()
            // Several recipients are separated by commas; each must be valid.
            if (toEmail.isEmpty() || !toEmail.split(',').all { sendEmailViewModel.isValidEmail(it.trim()) }) {
                toEmailEt.error = getString(R.string.send_email_invalid_address)
                return@setOnClickListener
            }
            val extras = intent.extras
            // A missing extra or one of another type falls back to Certification.
            val sendType = intent.getSerializableExtra(EXTRA_SEND_TYPE) as? SendType ?: SendType.Certification
            val attachmentType =
                if (extras?.containsKey(EXTRA_DVIR_TIMESTAMP) == true) AttachmentType.DVIR else AttachmentType.DriverLog
            // Without a stream extra, nothing is attached and the list is empty, not null.
            val urisToAttach = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) ?: ArrayList()
            sendEmailViewModel.sendEmail(
                fromEmailEt.text.toString().trim(),
                toEmail,
                emailBodyEt.text.toString(),
                getString(R.string.app_name),
                urisToAttach,
                attachmentType,
                sendType,
                extras
            )
            // The screen closes as soon as sendEmail returns.
            finish()
        }
    }
}
