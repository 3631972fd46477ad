/*
 * Holds the Lasso 9 launch configuration type id and process type on top of the inherited script
 * launch constants.
 */
package com.welrero.lassolab.launching;

import org.eclipse.dltk.launching.ScriptLaunchConfigurationConstants;

public class LassoLaunchConfigurationConstants extends
		ScriptLaunchConfigurationConstants {
	public static final String ID_LASSO_SCRIPT = "com.welrero.lassolab.launching.LassoLaunchConfigurationType";
	public static final String ID_LASSO_PROCESS_TYPE = "lasso9";

	protected LassoLaunchConfigurationConstants() {
	}
}
