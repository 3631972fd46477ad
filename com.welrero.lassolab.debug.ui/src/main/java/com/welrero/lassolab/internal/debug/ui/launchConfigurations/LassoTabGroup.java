/*
 * Builds the tabs the launch dialog shows for a Lasso launch configuration: the Lasso main tab,
 * created for the current launch mode, followed by the platform common tab.
 */
package com.welrero.lassolab.internal.debug.ui.launchConfigurations;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class LassoTabGroup extends AbstractLaunchConfigurationTabGroup {

	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// The Lasso script's project and file first, the common tab last.
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
				new LassoMainLaunchConfigurationTab(mode),
				new CommonTab(),
		};
		// The dialog argument is never read here, so the test can build these tabs with a null
		// dialog.
		setTabs(tabs);
	}

}
