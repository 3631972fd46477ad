/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.dltk.core.DLTKIdContributionSelector;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.internal.launching.DLTKLaunchingPlugin;

/**
 * Project, interpreter and script from the configuration's attributes, then the install's runner; in debug mode the
 * runner of the nature's debugging engine that the nature's selector picks.
 */
public abstract class AbstractScriptLaunchConfigurationDelegate extends LaunchConfigurationDelegate {
	public abstract String getLanguageId();

	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		IScriptProject scriptProject = ScriptRuntime.getScriptProject(configuration);
		if (scriptProject == null || !scriptProject.getProject().isOpen())
			throw new CoreException(DLTKLaunchingPlugin.error("No open project in " + configuration.getName())); //$NON-NLS-1$
		IProject project = scriptProject.getProject();
		IInterpreterInstall install = ScriptRuntime.getInterpreterInstall(scriptProject);
		IInterpreterRunner runner = getInterpreterRunner(install, mode, project);
		if (runner == null)
			throw new CoreException(DLTKLaunchingPlugin.error(install == null ? "No interpreter for " + getLanguageId() //$NON-NLS-1$
					: install.getName() + " has no " + mode + " runner")); //$NON-NLS-1$ //$NON-NLS-2$
		String script = configuration.getAttribute(ScriptLaunchConfigurationConstants.ATTR_MAIN_SCRIPT_NAME, ""); //$NON-NLS-1$
		IPath scriptPath = script.isEmpty() ? null : project.getFile(script).getLocation();
		// The working folder is always the project's location, and the configuration's script and
		// interpreter arguments are not read. DLTK's delegate, by contrast, takes a working
		// directory attribute and passes those arguments to the runner.
		InterpreterConfig config = new InterpreterConfig(scriptPath, project.getLocation());
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		String[] env = manager.getEnvironment(configuration);
		if (env == null)
			manager.getNativeEnvironmentCasePreserved().forEach(config::addEnvVar);
		else {
			for (String e : env) {
				int eq = e.indexOf('=');
				config.addEnvVar(e.substring(0, eq), e.substring(eq + 1));
			}
		}
		runner.run(config, launch, monitor);
	}

	protected IInterpreterRunner getInterpreterRunner(IInterpreterInstall install, String mode, IProject project)
			throws CoreException {
		if (install == null)
			return null;
		if (!ILaunchManager.DEBUG_MODE.equals(mode))
			return install.getInterpreterRunner(mode);
		Map<String, IConfigurationElement> engines = new LinkedHashMap<>();
		DLTKIdContributionSelector selector = null;
		for (IConfigurationElement e : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(DLTKLaunchingPlugin.PLUGIN_ID, "debuggingEngine")) { //$NON-NLS-1$
			if (!getLanguageId().equals(e.getAttribute("natureId"))) //$NON-NLS-1$
				continue;
			if ("engine".equals(e.getName())) //$NON-NLS-1$
				engines.put(e.getAttribute("id"), e); //$NON-NLS-1$
			else if ("selector".equals(e.getName())) //$NON-NLS-1$
				selector = (DLTKIdContributionSelector) e.createExecutableExtension("class"); //$NON-NLS-1$
		}
		String[] ids = engines.keySet().toArray(new String[0]);
		String id = selector != null ? selector.select(ids, project) : ids.length == 0 ? null : ids[0];
		return id == null ? null : (IInterpreterRunner) engines.get(id).createExecutableExtension("runner"); //$NON-NLS-1$
	}
}
