/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.dltk.core.PreferencesLookupDelegate;

/**
 * Prepares the launch for a remote engine's DBGp session. No DBGp engine can run with this
 * stand-in, so run opens no session: it prepares the launch and returns.
 */
public abstract class RemoteDebuggingEngineRunner implements IInterpreterRunner {
	private final IInterpreterInstall install;

	public RemoteDebuggingEngineRunner(IInterpreterInstall install) {
		this.install = install;
	}

	protected IInterpreterInstall getInstall() {
		return install;
	}

	protected abstract String getDebugPreferenceQualifier();

	/** Session settings on the launch: the configuration's, else the debug preferences'. */
	protected void initializeLaunch(ILaunch launch, InterpreterConfig config, PreferencesLookupDelegate delegate)
			throws CoreException {
		ILaunchConfiguration configuration = launch.getLaunchConfiguration();
		for (String key : new String[] { ScriptLaunchConfigurationConstants.ATTR_DLTK_DBGP_BREAK_ON_FIRST_LINE,
				ScriptLaunchConfigurationConstants.ATTR_DLTK_DBGP_LOGGING }) {
			boolean value = configuration.getAttribute(key, delegate.getBoolean(getDebugPreferenceQualifier(), key));
			launch.setAttribute(key, String.valueOf(value));
		}
	}

	public void run(InterpreterConfig config, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		initializeLaunch(launch, config,
				new PreferencesLookupDelegate(ScriptRuntime.getScriptProject(launch.getLaunchConfiguration())));
	}
}
