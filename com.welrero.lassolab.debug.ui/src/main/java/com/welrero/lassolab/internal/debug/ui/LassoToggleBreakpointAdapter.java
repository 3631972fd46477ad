package com.welrero.lassolab.internal.debug.ui;

import org.eclipse.dltk.debug.ui.breakpoints.ScriptToggleBreakpointAdapter;

/**
 * Toggles line breakpoints of the Lasso debug model in the Lasso editor.
 */
public class LassoToggleBreakpointAdapter extends ScriptToggleBreakpointAdapter {
	protected String getDebugModelId() {
		return "com.welrero.lassolab.debug.lassoModel"; //$NON-NLS-1$
	}
}
