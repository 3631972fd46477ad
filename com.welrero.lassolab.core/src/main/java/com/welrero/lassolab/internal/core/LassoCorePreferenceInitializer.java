/*
 * Seeds the Lasso plugin's default preferences with DLTK's standard task tag values, run by the
 * platform's preference initialization when defaults are first needed.
 */
package com.welrero.lassolab.internal.core;

import com.welrero.lassolab.core.LassoPlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.dltk.compiler.task.TaskTagUtils;

public class LassoCorePreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		Preferences store = LassoPlugin.getDefault().getPluginPreferences();
		TaskTagUtils.initializeDefaultValues(store);
	}
}
