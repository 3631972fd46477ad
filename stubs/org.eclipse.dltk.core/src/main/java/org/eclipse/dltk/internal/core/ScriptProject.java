/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.IScriptProject;

public class ScriptProject implements IScriptProject {
	private final IProject project;

	public ScriptProject(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public String getElementName() {
		return project.getName();
	}

	/**
	 * This stub returns null, whereas a DLTK ScriptProject's parent is the script model.
	 */
	public IModelElement getParent() {
		return null;
	}

	public IScriptProject getScriptProject() {
		return this;
	}

	public IResource getResource() {
		return project;
	}

	public boolean equals(Object o) {
		return o instanceof ScriptProject && ((ScriptProject) o).project.equals(project);
	}

	public int hashCode() {
		return project.hashCode();
	}
}
