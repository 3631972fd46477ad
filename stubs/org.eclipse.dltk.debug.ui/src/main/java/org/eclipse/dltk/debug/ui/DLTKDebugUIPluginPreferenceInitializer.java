/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.framework.FrameworkUtil;

/**
 * Default debug UI settings of a language, in the default scope of the plug-in that registers
 * the initializer: the Variables view shows class, global and local variables of the nature.
 */
public abstract class DLTKDebugUIPluginPreferenceInitializer extends AbstractPreferenceInitializer {
	private static final String[] VARIABLE_KINDS = { "showClassVariables", "showGlobalVariables", "showLocalVariables" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public void initializeDefaultPreferences() {
		IEclipsePreferences node = DefaultScope.INSTANCE.getNode(FrameworkUtil.getBundle(getClass()).getSymbolicName());
		for (String kind : VARIABLE_KINDS)
			node.putBoolean(getNatureId() + "." + kind, true); //$NON-NLS-1$
	}

	protected abstract String getNatureId();
}
