package com.welrero.lassolab.launching;

import org.eclipse.dltk.launching.AbstractScriptLaunchConfigurationDelegate;

/**
 * <p>
 * This defines the launching and debugging session of the delegate's 
 * application, a specialized AbstractScriptLaunchConfigurationDelegate 
 * for Lasso 9.
 * </p>
 */
public class LassoLaunchConfigurationDelegate extends
		AbstractScriptLaunchConfigurationDelegate 
{
	/**
	 * This is the same nature id used by the install type and the remote delegate.
	 */
	public String getLanguageId() {
		return "com.welrero.lassolab.core.nature";
	}
}
