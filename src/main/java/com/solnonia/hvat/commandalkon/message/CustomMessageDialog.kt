/*
 * Shows a dialog where the driver types a custom message, with a live count of the characters
 * left. onCreateDialog reads the length limit and the preferences and inflates the layout. It also
 * registers the fragment itself as the text watcher and as the send button's listener, so
 * onTextChanged and onClick both rely on the fields it sets. The count turns red when no
 * characters are left.
 */
package com.solnonia.hvat.commandalkon.message

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hvat.commandalkon.preferences.CommandAlkonPreferences
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.extensions.VtTextWatcher

class CustomMessageDialog : VtDialogFragment(), DialogInterface.OnClickListener, VtTextWatcher {

    private var charsLeftTv: TextView? = null
    private var charsLeftLabel: TextView? = null
    private var customMessageEt: EditText? = null
    private var prefs: CommandAlkonPreferences? = null
    /**
     * Read from resources in onCreateDialog and stays 0 until then.
     */
    private var messageMaxLength = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        messageMaxLength = resources.getInteger(R.integer.cmd_msg_max_length)
        prefs = CommandAlkonPreferences.getInstance(requireActivity().applicationContext)
        // Inflated with no parent because the AlertDialog built below hosts the view.
        val inflater = dialogActivityLayoutInflater
        val layout = inflater.inflate(R.layout.dialog_message_custom, null)

        charsLeftTv = layout.findViewById(R.id.charsLeftTv)
        charsLeftLabel = layout.findViewById(R.id.charsLeftLabel)
        customMessageEt = layout.findViewById(R.id.customMessageEt)
        // Each edit calls onTextChanged, which refreshes the remaining-count views.
        customMessageEt?.addTextChangedListener(this)

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(layout)
        builder.setTitle(R.string.dialog_title_custom_message)
        builder.setPositiveButton(R.string.dialog_send_message, this)
        builder.setNegativeButton(R.string.cancel, null)

        val dialog = builder.create()
        // A tap outside the dialog does not close it; Cancel, which has a null listener, just
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Called only for the send button; the !! calls assume onCreateDialog has already set the text
     * field and the preferences.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        val commandAlkonMessage = HashMap<String, String>()
        commandAlkonMessage["MSG"] = customMessageEt!!.text.toString()
        commandAlkonMessage["cfStatus"] = prefs!!.appState.name
    }

    companion object {
        fun newInstance(): CustomMessageDialog = CustomMessageDialog()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Holds the characters left, not a length; e.g. a limit of 120 with 115 typed gives 5.
        val maxLength = messageMaxLength - s.length
        // Red shows only at exactly zero; a negative remainder shows in black.
        val color = if (maxLength == 0) Color.RED else Color.BLACK

        charsLeftLabel?.setTextColor(color)
        charsLeftTv?.setTextColor(color)

        charsLeftTv?.text = "$maxLength"
    }
}
