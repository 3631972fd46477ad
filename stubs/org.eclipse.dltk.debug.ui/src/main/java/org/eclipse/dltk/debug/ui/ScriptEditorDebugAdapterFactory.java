/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.dltk.debug.ui.breakpoints.ScriptToggleBreakpointAdapter;

/** Gives a script editor the language's breakpoint toggling. */
public abstract class ScriptEditorDebugAdapterFactory implements IAdapterFactory {
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		return adapterType == IToggleBreakpointsTarget.class ? adapterType.cast(getBreakpointAdapter()) : null;
	}

	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IToggleBreakpointsTarget.class };
	}

	protected abstract ScriptToggleBreakpointAdapter getBreakpointAdapter();
}
