package com.solnonia.drivertraq.util

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.solnonia.vtlib.R

/** Alternating row backgrounds for lists on screen and in PDF tables. */
class ListViewUtil(private val context: Context) {

    /**
     * Position 0 counts as even, so the first row always takes the even background.
     */
    fun applyAlternateRowColors(row: View, position: Int) {
        row.setBackgroundResource(if (position % 2 == 0) R.drawable.list_view_even_row else R.drawable.list_view_odd_row)
    }

    /** PDF rows use plain colours: white for even positions, light grey for odd ones. */
    fun applyAlternateRowColorsPDF(row: View, position: Int) {
        // Uses the same parity as on screen, so the stripes of a list and of its PDF table line
        // up.
        val color = if (position % 2 == 0) R.color.White else R.color.pdf_odd_row
        row.setBackgroundColor(ContextCompat.getColor(context, color))
    }
}
