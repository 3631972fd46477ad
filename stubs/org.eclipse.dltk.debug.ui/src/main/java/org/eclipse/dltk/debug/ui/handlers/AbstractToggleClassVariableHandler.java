/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui.handlers;

public abstract class AbstractToggleClassVariableHandler extends AbstractToggleVariableHandler {
	protected String getVariableKind() {
		return "showClassVariables"; //$NON-NLS-1$
	}
}
