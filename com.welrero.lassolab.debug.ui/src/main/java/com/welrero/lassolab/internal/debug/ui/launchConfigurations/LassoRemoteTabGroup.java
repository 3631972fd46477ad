/*
 * Builds the launch dialog tabs for Lasso remote debugging: the Lasso remote tab, then the
 * standard Common tab.
 */
package com.welrero.lassolab.internal.debug.ui.launchConfigurations;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class LassoRemoteTabGroup extends AbstractLaunchConfigurationTabGroup {

	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// Only the remote tab takes the launch mode.
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
				new LassoRemoteLaunchConfigurationTab(mode),
				new CommonTab(),
		};
		// The array order is the order the tabs appear in the dialog.
		setTabs(tabs);
	}

}
