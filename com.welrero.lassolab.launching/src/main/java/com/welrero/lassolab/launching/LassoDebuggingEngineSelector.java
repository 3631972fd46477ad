/*
 * Chooses the debugging engine from the id saved under debugging_engine_id in the
 * com.welrero.lassolab.debug preferences.
 */
package com.welrero.lassolab.launching;

import org.eclipse.dltk.core.DLTKIdContributionSelector;
import org.eclipse.dltk.core.PreferencesLookupDelegate;

public class LassoDebuggingEngineSelector extends DLTKIdContributionSelector {

	protected String getSavedContributionId (PreferencesLookupDelegate delegate) {
		return delegate.getString("com.welrero.lassolab.debug", "debugging_engine_id");
	}
}
