package com.welrero.lassolab.internal.launching;

import com.welrero.lassolab.launching.GenericLassoInstallType;
import com.welrero.lassolab.launching.LassoLaunchConfigurationConstants;
import com.welrero.lassolab.launching.LassoLaunchingPlugin;

import org.eclipse.core.runtime.Path;
import org.eclipse.dltk.launching.AbstractInterpreterRunner;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.InterpreterConfig;

/**
 * Nothing special here, this class extends AbstractInterpreterRunner to provide 
 * runtime args only, which are Lasso 9 specific.
 *  
 */
public class LassoInterpreterRunner extends AbstractInterpreterRunner {

	public LassoInterpreterRunner(IInterpreterInstall install) {
		super(install);
	}

	@Override
	protected String getPluginId() {
		return LassoLaunchingPlugin.getUniqueIdentifier();
	}

	@Override
	protected String getProcessType() {
		return LassoLaunchConfigurationConstants.ID_LASSO_PROCESS_TYPE;
	}
	
	/**
	 * For this run command, the only environment variable 
	 * that will be necessary for now is configurable here
	 * **/
	@Override
	protected String[] getEnvironmentVariablesAsStrings( 
			InterpreterConfig config ) 
	{
		// This value is used when the install has no install type or no master home path yet.
		String pathPart = "/var/lasso/home/";
		String[] baseEnv;

		GenericLassoInstallType installType = 
			(GenericLassoInstallType) getInstall().getInterpreterInstallType();
		if (installType != null && installType.getMasterHomePath() != null) {
			String masterHomePath = 
				installType.getMasterHomePath();
			// Drops the last segment, so "/opt/lasso/home/master" becomes "/opt/lasso/home". The
			// fallback value keeps its trailing slash.
			pathPart = new Path( masterHomePath ).removeLastSegments(1).toOSString();
		}
			

		/**
		 * Append LASSO9_MASTER_HOME, pointing at the parent of the
		 * master home path, to the configured environment.
		 */
		baseEnv = config.getEnvironmentAsStringsIncluding(getInstall().getEnvironmentVariables());
		// The configured entries are copied unchanged, and LASSO9_MASTER_HOME is appended as the
		// last entry.
		String env[] = new String[baseEnv.length + 1];
		System.arraycopy(baseEnv, 0, env, 0, baseEnv.length);
		env[ baseEnv.length ] = "LASSO9_MASTER_HOME=" + pathPart; 
		return env;
	}
}
