package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dvir.DvirHistoryFragment;

/**
 * The child graph of the DVIR history screen: its Builder takes the fragment, which is the
 * presenter's view, and inject gives the fragment its presenter.
 */
public interface DvirHistoryFragmentComponent {

	void inject(DvirHistoryFragment fragment);

	interface Builder {

		/**
		 * Returns a Builder, so fragment and build chain in one expression.
		 */
		Builder fragment(DvirHistoryFragment fragment);

		DvirHistoryFragmentComponent build();

	}
}
