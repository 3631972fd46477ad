/*
 * Before the engine evaluates a watch expression, wraps it in a set command that assigns it to a
 * variable with a per-load name.
 */
package com.welrero.lassolab.internal.debug.ui;

import org.eclipse.dltk.internal.debug.core.model.ScriptWatchExpressionDelegate;

public class LassoWatchExpressionDelegate extends ScriptWatchExpressionDelegate {
    /**
     * The suffix is the class-load time in milliseconds and is fixed once per load.
     */
    private static final String DUMMY_VAR = "dummy_tcl_var_" //$NON-NLS-1$
            + Long.toString(System.currentTimeMillis());

    protected String prepareExpression(String expression) {
        // Example: with a+b the result is set dummy_tcl_var_<millis> "a+b".
        return "set " + DUMMY_VAR + " " + "\"" + expression + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
