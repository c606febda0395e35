/*
 * Collects a drawn signature: touches on the nested pad extend one Path, onDraw paints that path
 * over white, and Save renders the pad at its current size into an ARGB bitmap, compresses it to
 * PNG and Base64-encodes it. The Path is the only record of the signature, so Clear just resets
 * it.
 */
package com.solnonia.vtlib.signature

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.util.AttributeSet
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtAppCompatActivity
import java.io.ByteArrayOutputStream

/**
 * Lets the user sign with a finger. Save returns RESULT_OK with the signature as a Base64 PNG in
 * [EXTRA_SIGNATURE_RESULT_KEY]; Cancel returns RESULT_CANCELED. Saving an empty pad is refused.
 */
class SignatureActivity : VtAppCompatActivity() {

    /**
     * Set in onCreate after setContentView; the button listeners read it only after that.
     */
    private lateinit var signaturePad: SignaturePad

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature)
        signaturePad = findViewById(R.id.signaturePad)
        findViewById<Button>(R.id.signatureClearBtn).setOnClickListener { signaturePad.clear() }
        findViewById<Button>(R.id.signatureCancelBtn).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        findViewById<Button>(R.id.signatureSaveBtn).setOnClickListener {
            // On an empty pad the click does nothing: no result is set and the activity stays
            // open.
            if (!signaturePad.isEmpty) {
                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SIGNATURE_RESULT_KEY, toBase64Png(signaturePad.toBitmap())))
                finish()
            }
        }
    }

    private fun toBase64Png(bitmap: Bitmap): String {
        val bytes = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)
        // NO_WRAP keeps the result on one line with no inserted line breaks.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }

    /** A white pad that draws the strokes of a finger in black. */
    class SignaturePad(context: Context, attrs: AttributeSet?) : View(context, attrs) {

        private val path = Path()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            // Three density-independent pixels in screen pixels, for example 6 px at a density of
            // 2.0.
            strokeWidth = 3 * resources.displayMetrics.density
        }

        val isEmpty: Boolean
            get() = path.isEmpty

        fun clear() {
            path.reset()
            invalidate()
        }

        fun toBitmap(): Bitmap {
            // createBitmap rejects a zero size, so an unmeasured pad (width 0) still gives a 1×1
            // bitmap.
            val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            // draw runs onDraw, so the bitmap gets the white background as well as the strokes.
            draw(Canvas(bitmap))
            return bitmap
        }

        override fun onDraw(canvas: Canvas) {
            // Fills with white first, so the exported PNG has a white background, not a
            // transparent one.
            canvas.drawColor(Color.WHITE)
            canvas.drawPath(path, paint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                // Each DOWN starts a new contour, so separate strokes are not joined; MOVE and UP
                // extend it with a straight segment.
                MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> path.lineTo(event.x, event.y)
                else -> return false
            }
            invalidate()
            // Returning true for DOWN is what keeps the MOVE and UP events of that gesture coming
            // to this view.
            return true
        }
    }

    companion object {
        const val EXTRA_SIGNATURE_RESULT_KEY = "EXTRA_SIGNATURE_RESULT_KEY"
    }
}
