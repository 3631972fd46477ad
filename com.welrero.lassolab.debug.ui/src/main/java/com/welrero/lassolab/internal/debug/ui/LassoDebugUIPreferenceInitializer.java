/*
 * Lets DLTK set the debug UI preference defaults for projects with the Lasso nature id below.
 */
package com.welrero.lassolab.internal.debug.ui;

import org.eclipse.dltk.debug.ui.DLTKDebugUIPluginPreferenceInitializer;

public class LassoDebugUIPreferenceInitializer extends
        DLTKDebugUIPluginPreferenceInitializer {
    protected String getNatureId() {
        return "com.welrero.lassolab.core.nature"; //$NON-NLS-1$
    }

}
