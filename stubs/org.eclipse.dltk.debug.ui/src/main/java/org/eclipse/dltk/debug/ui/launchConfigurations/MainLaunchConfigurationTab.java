/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui.launchConfigurations;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.dltk.launching.ScriptLaunchConfigurationConstants;

/** A script launch's project and script (relative to the project). */
public abstract class MainLaunchConfigurationTab extends ScriptLaunchConfigurationTab {
	public MainLaunchConfigurationTab(String mode) {
		super(mode);
	}

	protected String[][] getFields() {
		return new String[][] { { "Script:", ScriptLaunchConfigurationConstants.ATTR_MAIN_SCRIPT_NAME } }; //$NON-NLS-1$
	}

	public String getName() {
		return "Main"; //$NON-NLS-1$
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		super.setDefaults(configuration);
		IResource resource = getContextResource();
		if (resource instanceof IFile)
			configuration.setAttribute(ScriptLaunchConfigurationConstants.ATTR_MAIN_SCRIPT_NAME,
					resource.getProjectRelativePath().toString());
	}

	public boolean isValid(ILaunchConfiguration configuration) {
		if (!super.isValid(configuration))
			return false;
		// This stub only checks that the field is not empty, whereas DLTK's main tab also reports
		// a script that does not exist in the project.
		if (getText(ScriptLaunchConfigurationConstants.ATTR_MAIN_SCRIPT_NAME).isEmpty()) {
			setErrorMessage("Choose the script to run"); //$NON-NLS-1$
			return false;
		}
		return true;
	}
}
