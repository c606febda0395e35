package com.solnonia.vtlib.form.pdfgenerate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Base64
import java.io.ByteArrayOutputStream

internal object PdfUtil {
    fun bitMapToString(bitmap: Bitmap?, scaleBitmap: Boolean): String {
        // A null bitmap gives an empty string rather than an error.
        if (bitmap == null) return ""

        val baos = ByteArrayOutputStream()

        // Scaling always gives 250x250 output, center-cropped rather than stretched.
        val actualImage = if (scaleBitmap) {
            createScaledBitmap(bitmap, 250, 250)
        } else {
            bitmap
        }

        // PNG is lossless, so the quality value of 100 has no effect here.
        actualImage.compress(Bitmap.CompressFormat.PNG, 100, baos)

        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Scales the bitmap to fill the given size, center-cropping the source
     * so that its aspect ratio is kept.
     *
     * @param source Bitmap to use as the source
     * @param maxWidth Width of the returned scaled bitmap.
     * @param maxHeight Height of the returned scaled bitmap.
     * @return Scaled bitmap.
     */
    private fun createScaledBitmap(source: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val origRect = calculateOrigRect(
            source.width,
            source.height,
            maxWidth,
            maxHeight
        )

        val destRect = Rect(0, 0, maxWidth, maxHeight)
        val dest = Bitmap.createBitmap(destRect.width(), destRect.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(dest)

        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(source, origRect, destRect, paint)

        return dest
    }

    /**
     * Finds the centered source rect that has the target aspect ratio.
     */
    private fun calculateOrigRect(imageWidth: Int, imageHeight: Int, maxWidth: Int, maxHeight: Int): Rect {
        val imageWidthFloat = imageWidth.toFloat()
        val imageHeightFloat = imageHeight.toFloat()

        val desiredAspectRatio = maxWidth.toFloat() / maxHeight.toFloat()

        // The source is wider than the target ratio, so the sides are trimmed. For example, a
        // 400x200 source with a 1.0 ratio gives a cut of 200 and x=100, which makes
        // Rect(100,0,300,200).
        if (imageWidthFloat / imageHeightFloat > desiredAspectRatio) {
            val cutInPixels = (imageHeightFloat * desiredAspectRatio).toInt()
            val x = (imageWidth - cutInPixels) / 2
            return Rect(x, 0, cutInPixels + x, imageHeight)

        } else {
            // The source is taller than or equal to the target ratio, so the top and bottom are
            // trimmed. For example, 200x400 gives the rect (0,100,200,300). With equal ratios, the
            // rect is the whole image.
            val cutInPixels = (imageWidthFloat / desiredAspectRatio).toInt()
            val y = (imageHeight - cutInPixels) / 2
            return Rect(0, y, imageWidth, cutInPixels + y)
        }
    }
}
