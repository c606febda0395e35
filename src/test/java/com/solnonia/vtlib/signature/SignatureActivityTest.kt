/*
 * Drives SignatureActivity under Robolectric through two save clicks. The first click comes on an
 * untouched pad and must leave the activity running. The second follows a drawn stroke and must
 * set RESULT_OK with a Base64 PNG extra that decodes to a bitmap as wide as the pad.
 */
package com.solnonia.vtlib.signature

import android.app.Activity
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.solnonia.vtlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignatureActivityTest {

    @Test
    fun saveReturnsTheDrawnSignatureAsBase64PngButNotAnEmptyPad() {
        val activity = Robolectric.buildActivity(SignatureActivity::class.java).setup().get()
        val save = activity.findViewById<Button>(R.id.signatureSaveBtn)
        save.performClick()
        assertFalse(activity.isFinishing)

        val pad = activity.findViewById<View>(R.id.signaturePad).apply { layout(0, 0, 200, 100) }
        // A down at (10, 10) and a move to (150, 80) ten milliseconds later make one stroke across
        // the pad.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150f, 80f, 0))
        save.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The extra is decoded with NO_WRAP, so a line-wrapped encoding would not match.
        val png = Base64.decode(shadowOf(activity).resultIntent.getStringExtra("EXTRA_SIGNATURE_RESULT_KEY"), Base64.NO_WRAP)
        val bitmap = BitmapFactory.decodeByteArray(png, 0, png.size)
        assertNotNull(bitmap)
        assertEquals(200, bitmap.width)
    }
}
