/*
 * Backs the command that shows or hides global variables in the variables view for the Lasso debug
 * model. The on/off state is kept in the core Lasso debug plugin's preferences.
 */
package com.welrero.lassolab.internal.debug.ui.handlers;

import com.welrero.lassolab.internal.debug.LassoDebugPlugin;

import org.eclipse.dltk.debug.ui.handlers.AbstractToggleGlobalVariableHandler;
import org.eclipse.dltk.ui.PreferencesAdapter;
import org.eclipse.jface.preference.IPreferenceStore;

public class ToggleGlobalVariablesHandler extends
    AbstractToggleGlobalVariableHandler {
    protected String getModelId() {
        return "com.welrero.lassolab.debug.lassoModel"; //$NON-NLS-1$
    }

    protected IPreferenceStore getPreferenceStore() {
        // Builds a new adapter on each call over the same plugin preferences.
        return new PreferencesAdapter(LassoDebugPlugin
                .getDefault().getPluginPreferences());
    }
}
