/*
 * Gives the debugger its Lasso presentation: it ignores the input and element, so every source
 * element opens in one fixed editor, and the detail pane shows each value's raw text.
 */
package com.welrero.lassolab.internal.debug.ui;

import org.eclipse.dltk.debug.core.model.IScriptValue;
import org.eclipse.dltk.debug.ui.ScriptDebugModelPresentation;
import org.eclipse.ui.IEditorInput;

public class LassoDebugModelPresentation extends ScriptDebugModelPresentation {
    private static final String LASSO_EDITOR_ID =
            "com.welrero.lassolab.ui.editor.LassoEditor"; //$NON-NLS-1$

    public String getEditorId(IEditorInput input, Object element) {
        return LASSO_EDITOR_ID;
    }

    public String getDetailPaneText(IScriptValue value) {
        return value.getRawValue();
    }

    /**
     * Always true, so variable labels carry details for every value.
     */
    protected boolean isShowLabelDetails(IScriptValue value) {
        return true;
    }
}
