/*
 * Shows a dialog where the driver picks a unit and types an amount of leftover concrete. When the
 * send button is pressed, it turns the chosen unit label into a short code and puts that code into
 * a map. The map also holds the typed value, a fixed type code and the name of the stored state.
 * onCreateDialog must run before onClick, because it sets the spinner, the text field and the
 * preferences that onClick reads.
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
import com.solnonia.hvat.commandalkon.preferences.CommandAlkonPreferences;
import com.solnonia.vtlib.R;

import java.util.HashMap;
import java.util.Map;

public class LeftOverConcreteDialog extends VtDialogFragment implements DialogInterface.OnClickListener {

	private Spinner unitSpinner;
	private EditText valueET;
	private CommandAlkonPreferences prefs;
	
	public static LeftOverConcreteDialog newInstance() {
		Bundle args = new Bundle();
		LeftOverConcreteDialog fragment = new LeftOverConcreteDialog();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_message_left_over_concrete, null);
		unitSpinner = (Spinner) view.findViewById(R.id.unitSpinner);
		valueET = (EditText) view.findViewById(R.id.valueEt);
		// The preferences object is a shared single instance, built from the application context.
		prefs = CommandAlkonPreferences.getInstance(getActivity().getApplicationContext());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		builder.setTitle(R.string.dialog_title_left_over_concrete);
		builder.setPositiveButton(R.string.dialog_send_message, this);
		builder.setNegativeButton(R.string.cancel, null);
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String selectedUnit = (String) unitSpinner.getSelectedItem();
		String cfUnit;
		
		// Units are matched against localized labels, so the check follows the device language;
		// for example, choosing the cubic meters label gives "CM", and any other label gives an
		// empty code.
		if (selectedUnit.equals(getString(R.string.cmd_left_over_concrete_unit_cubic_yards)))
			cfUnit = "CY";
		else if (selectedUnit.equals(getString(R.string.cmd_left_over_concrete_unit_cubic_meters)))
			cfUnit = "CM";
		else
			cfUnit = "";
		
		Map<String, String> customFields = new HashMap<String,String>();
		customFields.put("cfType", "LEF");
		customFields.put("cfUnit", cfUnit);
		customFields.put("cfValue", valueET.getText().toString());
		// The status is the name of the saved state, for example "LDS"; it is "OSV" when nothing
		// has been saved yet.
		customFields.put("cfStatus", prefs.getAppState().name());
		
	}
}
