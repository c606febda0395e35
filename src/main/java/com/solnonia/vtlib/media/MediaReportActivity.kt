package com.solnonia.vtlib.media

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtAppCompatActivity

/**
 * Edits the text of a report that carries photos. It takes a [MediaMessage] in the extra
 * "mediaMessage" and returns it there: with the edited text and RESULT_OK on Save, unchanged and
 * RESULT_CANCELED on Cancel or Back.
 */
class MediaReportActivity : VtAppCompatActivity() {

    private lateinit var mediaMessage: MediaMessage
    private lateinit var messageEt: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_report)
        // Without the extra, the screen starts from an empty MediaMessage, so a result extra is
        // still returned.
        mediaMessage = intent.getSerializableExtra(EXTRA_MEDIA_MESSAGE) as MediaMessage? ?: MediaMessage()

        messageEt = findViewById(R.id.mediaReportMessageEt)
        messageEt.setText(mediaMessage.message)
        findViewById<TextView>(R.id.mediaReportPhotoCountTv).text =
            getString(R.string.media_report_photo_count, mediaMessage.mediaList.size)

        findViewById<Button>(R.id.mediaReportSaveBtn).setOnClickListener {
            // The text is copied only on Save. Cancel and Back return the message as it arrived.
            mediaMessage.message = messageEt.text.toString()
            finishWith(Activity.RESULT_OK)
        }
        findViewById<Button>(R.id.mediaReportCancelBtn).setOnClickListener { finishWith(Activity.RESULT_CANCELED) }
    }

    /**
     * Back gives the same result as Cancel instead of finishing with no result data.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        finishWith(Activity.RESULT_CANCELED)
    }

    private fun finishWith(resultCode: Int) {
        // The same instance goes back for every result code, so the caller always finds the extra.
        setResult(resultCode, Intent().putExtra(EXTRA_MEDIA_MESSAGE, mediaMessage))
        finish()
    }

    companion object {
        const val EXTRA_MEDIA_MESSAGE = "mediaMessage"
    }
}
