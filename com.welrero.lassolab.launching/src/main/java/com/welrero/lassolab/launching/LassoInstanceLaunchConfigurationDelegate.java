package com.welrero.lassolab.launching;

import com.welrero.lassolab.internal.launching.LassoInstanceDebuggerRunner;

import org.eclipse.dltk.launching.AbstractRemoteLaunchConfigurationDelegate;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.RemoteDebuggingEngineRunner;

/**
 * <p>
 * This defines the launching and debugging session of the delegate's 
 * application, a specialized AbstractRemoteLaunchConfigurationDelegate for Lasso 9.
 * This allows us to hook into the Eclipse debugging system and is
 * achieved simply by extending the AbstractRemoteLaunchConfigurationDelegate 
 * and having it return a Lasso-specific RemoteDebuggingEngineRunner.
 * Additionally, we must override getLanguageId to return the nature ID for the
 * debugged application.
 * </p>
 */
public class LassoInstanceLaunchConfigurationDelegate
	extends AbstractRemoteLaunchConfigurationDelegate 
{
	@Override
	protected RemoteDebuggingEngineRunner getDebuggingRunner(
			IInterpreterInstall install)
	{
		// Each debug launch gets a new runner, so the project field of one launch is not shared
		// with another.
		return new LassoInstanceDebuggerRunner(install);
	}

	@Override
	public String getLanguageId() {
		// This must equal the nature id returned by GenericLassoInstallType.getNatureId.
		return "com.welrero.lassolab.core.nature";
	}
	
}
