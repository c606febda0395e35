package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.authentication.StartMainActivity;

/**
 * A child graph of ApplicationComponent, opened through its Builder.
 */
public interface AuthenticationComponent {

	/**
	 * This is the only injection the graph offers, and its Builder takes no inputs.
	 */
	void inject(StartMainActivity activity);

	interface Builder {

		AuthenticationComponent build();

	}
}
