/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.launching;

import org.eclipse.core.runtime.IPath;
import org.eclipse.dltk.core.IBuildpathContainer;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.launching.IInterpreterInstall;

/** The library container of a project's interpreter install. */
public class InterpreterContainer implements IBuildpathContainer {
	private final IInterpreterInstall install;
	private final IPath path;

	public InterpreterContainer(IInterpreterInstall install, IPath path, IScriptProject project) {
		this.install = install;
		this.path = path;
	}

	public String getDescription() {
		return install.getName();
	}

	public IPath getPath() {
		return path;
	}
}
