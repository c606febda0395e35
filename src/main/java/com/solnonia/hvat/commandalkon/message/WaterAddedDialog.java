/*
 * Shows a dialog with a unit spinner and a value field for added water, plus send and cancel
 * buttons. When send is pressed, it reads the chosen unit and compares it with the localized liter
 * and gallon labels. Only the spinner is kept as a field; the value field stays local to
 * onCreateDialog.
 */
package com.solnonia.hvat.commandalkon.message;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.solnonia.drivertraq.dialogs.VtDialogFragment;
import com.solnonia.vtlib.R;

public class WaterAddedDialog extends VtDialogFragment implements DialogInterface.OnClickListener {

	private Spinner unitSpinner;
	
	/**
	 * The arguments Bundle is empty, so the fragment carries no starting data.
	 */
	public static WaterAddedDialog newInstance() {
		Bundle args = new Bundle();
		WaterAddedDialog fragment = new WaterAddedDialog();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_message_water_added, null);
		unitSpinner = (Spinner) view.findViewById(R.id.unitSpinner);
		EditText valueET = (EditText) view.findViewById(R.id.valueEt);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_title_water_added);
		builder.setView(view);
		// The fragment is the listener for the send button; cancel passes null, so that button
		// only closes the dialog.
		builder.setPositiveButton(R.string.dialog_send_message, this);
		builder.setNegativeButton(R.string.cancel, null);
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// unitSpinner is set in onCreateDialog, so this handler depends on the dialog having been
		// created first.
		String unit = (String) unitSpinner.getSelectedItem();
		
		if (unit.equals(getString(R.string.cmd_water_added_unit_liters))) {
			
			
		} else if (unit.equals(getString(R.string.cmd_water_added_unit_gallons))) {
			
			
		}
	}
}
