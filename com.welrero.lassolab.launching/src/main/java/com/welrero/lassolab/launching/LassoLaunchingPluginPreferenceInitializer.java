package com.welrero.lassolab.launching;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class LassoLaunchingPluginPreferenceInitializer extends
		AbstractPreferenceInitializer {

	public LassoLaunchingPluginPreferenceInitializer() {
		// no state to record here
	}

	/**
	 * No explicit defaults are set. Only the plugin preference store is obtained.
	 */
	public void initializeDefaultPreferences() {
		// set up the default store
		LassoLaunchingPlugin.getDefault().getPluginPreferences();
	}

}
