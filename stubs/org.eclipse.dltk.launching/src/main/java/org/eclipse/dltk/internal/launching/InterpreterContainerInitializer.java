/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.launching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.dltk.core.DLTKCore;
import org.eclipse.dltk.core.IBuildpathContainer;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.core.environment.EnvironmentManager;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.IInterpreterInstallType;
import org.eclipse.dltk.launching.ScriptRuntime;

/**
 * Initializes the interpreter container (ScriptRuntime.INTERPRETER_CONTAINER[/type id/install
 * name]) of a project: registered under org.eclipse.dltk.core.buildpathContainerInitializer.
 */
public class InterpreterContainerInitializer {
	public void initialize(IPath containerPath, IScriptProject project) throws CoreException {
		IInterpreterInstall install = resolveInterpreter(getNatureFromProject(project),
				getEnvironmentFromProject(project), containerPath);
		DLTKCore.setBuildpathContainer(containerPath, new IScriptProject[] { project },
				new IBuildpathContainer[] { install == null ? null : new InterpreterContainer(install, containerPath, project) },
				null);
	}

	/** The install the path names, or the nature's default; the stand-in has the local environment only. */
	protected IInterpreterInstall resolveInterpreter(String natureId, String environmentId, IPath containerPath) {
		if (natureId == null)
			return null;
		if (containerPath.segmentCount() < 3)
			return ScriptRuntime.getDefaultInterpreterInstall(natureId);
		IInterpreterInstallType type = ScriptRuntime.getInterpreterInstallType(containerPath.segment(1));
		return type == null ? null : type.findInterpreterInstallByName(containerPath.segment(2));
	}

	/** The first nature of the project that has interpreter install types. */
	protected String getNatureFromProject(IScriptProject project) throws CoreException {
		for (String nature : project.getProject().getDescription().getNatureIds()) {
			if (ScriptRuntime.getInterpreterInstallTypes(nature).length > 0)
				return nature;
		}
		return null;
	}

	protected String getEnvironmentFromProject(IScriptProject project) {
		return EnvironmentManager.getLocalEnvironment().getId();
	}
}
