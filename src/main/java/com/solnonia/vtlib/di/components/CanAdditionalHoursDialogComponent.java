package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;

/**
 * The child graph of the Canadian additional-hours input dialog: its Builder takes the dialog
 * itself, so the dialog's own bindings can refer to it.
 */
public interface CanAdditionalHoursDialogComponent {

	void inject(CanAdlHoursInputDialog dialog);

	interface Builder {

		/**
		 * A null dialog throws NullPointerException here. If this call is skipped, build() throws
		 * IllegalStateException.
		 */
		Builder fragment(CanAdlHoursInputDialog dialog);

		CanAdditionalHoursDialogComponent build();

	}
}
