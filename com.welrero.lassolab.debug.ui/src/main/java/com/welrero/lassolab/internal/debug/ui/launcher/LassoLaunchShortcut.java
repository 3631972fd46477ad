/*
 * Hands the script launch-shortcut base class the launch configuration type to use and the project
 * nature that decides which resources the shortcut handles.
 */
package com.welrero.lassolab.internal.debug.ui.launcher;

import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.dltk.internal.debug.ui.launcher.AbstractScriptLaunchShortcut;

public class LassoLaunchShortcut extends AbstractScriptLaunchShortcut {
  protected ILaunchConfigurationType getConfigurationType() {
		return getLaunchManager().getLaunchConfigurationType(
			"com.welrero.lassolab.launching.LassoLaunchConfigurationType" ); //$NON-NLS-1$
	}
	
	protected String getNatureId() {
		return "com.welrero.lassolab.core.nature"; //$NON-NLS-1$
	}
}
