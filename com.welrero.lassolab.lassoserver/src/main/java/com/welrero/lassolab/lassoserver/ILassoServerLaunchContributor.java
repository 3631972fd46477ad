package com.welrero.lassolab.lassoserver;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Provide custom command line flags
 *
 */
public interface ILassoServerLaunchContributor {
	/**
	 * Suggestion to contributors to alter the launch configuration's
	 * attributes.
	 * 
	 * @param project
	 * @param configuration
	 * @param mode
	 * @param launch
	 */
	public void alterConfiguration(IProject project,
			ILaunchConfiguration configuration, String mode, ILaunch launch);
	
	/**
	 * Supply lassoserver with arguments on the command line
	 * 
	 * @param project
	 * @param configuration
	 * @param mode
	 * @param launch
	 * @return
	 */
	public String[] getCommandArgs(IProject project,
			ILaunchConfiguration configuration, String mode, ILaunch launch);

	/**
	 * Supply lassoserver with Lasso libraries and configuration directories
	 * 
	 * @param project
	 * @param configuration
	 * @param mode
	 * @param launch
	 * @return
	 */
	public String[] getLassoApps(IProject project,
			ILaunchConfiguration configuration, String mode, ILaunch launch);

	/**
	 * Supply lassoserver with environment variables
	 * 
	 * @param project
	 * @param configuration
	 * @param mode
	 * @param launch
	 * @return
	 */
	public String[] getEnvVars(IProject project,
			ILaunchConfiguration configuration, String mode, ILaunch launch);
	
	/**
	 * The human readable name that will show in the dialog
	 * 
	 * @return
	 */
	public String getLabel();
	
	/**
	 * Short abbreviated name of contributor
	 * 
	 * @return
	 */
	public String getId();
}
