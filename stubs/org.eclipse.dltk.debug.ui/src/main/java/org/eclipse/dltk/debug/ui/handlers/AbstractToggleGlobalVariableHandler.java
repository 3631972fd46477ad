/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui.handlers;

public abstract class AbstractToggleGlobalVariableHandler extends AbstractToggleVariableHandler {
	protected String getVariableKind() {
		return "showGlobalVariables"; //$NON-NLS-1$
	}
}
