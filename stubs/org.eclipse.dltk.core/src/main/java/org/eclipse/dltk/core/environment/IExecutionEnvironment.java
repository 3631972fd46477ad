/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core.environment;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public interface IExecutionEnvironment {
	/** Starts cmdLine in workingDir (null: the current folder) with environment (null: inherited). */
	Process exec(String[] cmdLine, IPath workingDir, String[] environment) throws CoreException;

	IDeployment createDeployment();

	Map<String, String> getEnvironmentVariables(boolean needed);
}
