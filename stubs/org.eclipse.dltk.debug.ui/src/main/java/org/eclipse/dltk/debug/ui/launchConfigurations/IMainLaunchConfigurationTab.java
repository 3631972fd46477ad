/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui.launchConfigurations;

import org.eclipse.dltk.core.IScriptProject;

public interface IMainLaunchConfigurationTab {
	String getNatureID();

	IScriptProject getProject();

	void addListener(IMainLaunchConfigurationTabListener listener);

	void removeListener(IMainLaunchConfigurationTabListener listener);
}
