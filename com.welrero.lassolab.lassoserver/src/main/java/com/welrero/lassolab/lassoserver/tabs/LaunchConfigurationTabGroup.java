/*
 * Builds this launch type's dialog tabs: the server settings tab first and the platform's common
 * tab second, with the same two tabs registered in one setTabs call for every launch mode.
 */
package com.welrero.lassolab.lassoserver.tabs;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class LaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
				new MainLaunchConfigurationTab(), 
				new CommonTab()
		};
		setTabs(tabs);
	}

}
