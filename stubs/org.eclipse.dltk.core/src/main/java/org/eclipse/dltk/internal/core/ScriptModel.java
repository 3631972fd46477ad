/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.core;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.IScriptModel;
import org.eclipse.dltk.core.IScriptProject;

public class ScriptModel implements IScriptModel {
	private final IWorkspaceRoot root;

	public ScriptModel(IWorkspaceRoot root) {
		this.root = root;
	}

	public String getElementName() {
		return "";
	}

	public IModelElement getParent() {
		return null;
	}

	public IScriptProject getScriptProject() {
		return null;
	}

	public IResource getResource() {
		return root;
	}
}
