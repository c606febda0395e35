package com.solnonia.vtlib.util.extensions

import android.widget.AdapterView

/** An OnItemSelectedListener that ignores "nothing selected" unless overridden. */
interface VtOnItemSelectedListener : AdapterView.OnItemSelectedListener {
    /**
     * Implementers need to override only onItemSelected.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
