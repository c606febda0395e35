package com.solnonia.vtlib.di.components;

/**
 * A child graph of ApplicationComponent, opened through its Builder.
 */
public interface StartBreakDialogComponent {

	/**
	 * Has no setter methods, so build() needs only bindings the parent graph already holds.
	 */
	interface Builder {

		StartBreakDialogComponent build();

	}
}
