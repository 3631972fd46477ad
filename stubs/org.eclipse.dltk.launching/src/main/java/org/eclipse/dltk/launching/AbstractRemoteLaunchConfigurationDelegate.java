/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

import org.eclipse.core.resources.IProject;

/** A debug session with a script engine that something else starts: the runner comes from the subclass. */
public abstract class AbstractRemoteLaunchConfigurationDelegate extends AbstractScriptLaunchConfigurationDelegate {
	protected abstract RemoteDebuggingEngineRunner getDebuggingRunner(IInterpreterInstall install);

	protected IInterpreterRunner getInterpreterRunner(IInterpreterInstall install, String mode, IProject project) {
		return getDebuggingRunner(install);
	}
}
