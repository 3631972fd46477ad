/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.dltk.internal.core.ScriptModel;
import org.eclipse.dltk.internal.core.ScriptProject;

public class DLTKCore {
	public static final String PLUGIN_ID = "org.eclipse.dltk.core"; //$NON-NLS-1$

	/** The script project of a project; null for none. */
	public static IScriptProject create(IProject project) {
		return project == null ? null : new ScriptProject(project);
	}

	/** The script model of the workspace root; null for none. */
	public static IScriptModel create(IWorkspaceRoot root) {
		return root == null ? null : new ScriptModel(root);
	}

	/** Binds each project's container for the path; kept as a session property named by the path (null removes it). */
	public static void setBuildpathContainer(org.eclipse.core.runtime.IPath containerPath, IScriptProject[] affectedProjects,
			IBuildpathContainer[] respectiveContainers, org.eclipse.core.runtime.IProgressMonitor monitor) throws ModelException {
		for (int i = 0; i < affectedProjects.length; i++) {
			try {
				affectedProjects[i].getProject().setSessionProperty(new org.eclipse.core.runtime.QualifiedName(PLUGIN_ID,
						containerPath.toString()), respectiveContainers[i]);
			} catch (org.eclipse.core.runtime.CoreException e) {
				throw new ModelException(e);
			}
		}
	}
}
