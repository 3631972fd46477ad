/*
 * Binds the DLTK debug UI to the Lasso debug model id, to this plugin's preference store, and to
 * one detail-formatter page for the variables view.
 */
package com.welrero.lassolab.internal.debug.ui;

import org.eclipse.dltk.debug.ui.AbstractDebugUILanguageToolkit;
import org.eclipse.jface.preference.IPreferenceStore;

public class LassoDebugUILanguageToolkit extends AbstractDebugUILanguageToolkit {
    /**
     * Same id string that the three variable toggle handlers return from getModelId.
     */
    public String getDebugModelId() {
        return "com.welrero.lassolab.debug.lassoModel"; //$NON-NLS-1$
    }

    public IPreferenceStore getPreferenceStore() {
        return LassoDebugUIPlugin.getDefault().getPreferenceStore();
    }

    public String[] getVariablesViewPreferencePages() {
        return new String[] {
            "com.welrero.lassolab.preferences.debug.detailFormatters", //$NON-NLS-1$
        };
    }

}
