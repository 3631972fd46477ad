/*
 * Gives the script-editor debug adapters a Lasso breakpoint toggler, building a new adapter on
 * each call instead of caching one.
 */
package com.welrero.lassolab.internal.debug.ui;

import org.eclipse.dltk.debug.ui.ScriptEditorDebugAdapterFactory;
import org.eclipse.dltk.debug.ui.breakpoints.ScriptToggleBreakpointAdapter;

public class LassoEditorDebugAdapterFactory extends
        ScriptEditorDebugAdapterFactory {
    protected ScriptToggleBreakpointAdapter getBreakpointAdapter() {
        return new LassoToggleBreakpointAdapter();
    }

}
