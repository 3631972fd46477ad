/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.preference.IPreferenceStore;

/** Flips whether the Variables view shows one kind of variable of the debug model. */
public abstract class AbstractToggleVariableHandler extends AbstractHandler {
	public Object execute(ExecutionEvent event) {
		String key = getModelId() + "." + getVariableKind(); //$NON-NLS-1$
		IPreferenceStore store = getPreferenceStore();
		store.setValue(key, !store.getBoolean(key));
		return null;
	}

	protected abstract String getVariableKind();

	protected abstract String getModelId();

	protected abstract IPreferenceStore getPreferenceStore();
}
