/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;

/** Runs the install's interpreter on the configured script and adds the process to the launch. */
public abstract class AbstractInterpreterRunner implements IInterpreterRunner {
	private final IInterpreterInstall install;

	protected AbstractInterpreterRunner(IInterpreterInstall install) {
		this.install = install;
	}

	protected IInterpreterInstall getInstall() {
		return install;
	}

	protected abstract String getPluginId();

	protected abstract String getProcessType();

	protected String[] getEnvironmentVariablesAsStrings(InterpreterConfig config) {
		return config.getEnvironmentAsStringsIncluding(install.getEnvironmentVariables());
	}

	public void run(InterpreterConfig config, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		if (config.getScriptFilePath() == null)
			throw new CoreException(new Status(IStatus.ERROR, getPluginId(), "No script to run")); //$NON-NLS-1$
		// The command line here holds only the interpreter and the script, so the config's
		// interpreter and script arguments are dropped; DLTK's runner adds them.
		String[] cmdLine = { install.getInstallLocation().toOSString(), config.getScriptFilePath().toOSString() };
		Process process = DebugPlugin.exec(cmdLine,
				config.getWorkingDirectoryPath() == null ? null : config.getWorkingDirectoryPath().toFile(),
				getEnvironmentVariablesAsStrings(config));
		if (process == null)
			throw new CoreException(new Status(IStatus.CANCEL, getPluginId(), "Interpreter not started")); //$NON-NLS-1$
		Map<String, String> attributes = new HashMap<>();
		attributes.put(IProcess.ATTR_PROCESS_TYPE, getProcessType());
		attributes.put(IProcess.ATTR_CMDLINE, DebugPlugin.renderArguments(cmdLine, null));
		DebugPlugin.newProcess(launch, process, cmdLine[0] + ' ' + config.getScriptFilePath().lastSegment(), attributes);
	}
}
