/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.dltk.internal.core.ScriptProject;

public class DLTKCore {
	public static final String PLUGIN_ID = "org.eclipse.dltk.core"; //$NON-NLS-1$

	/** The script project of a project; null for none. */
	public static IScriptProject create(IProject project) {
		return project == null ? null : new ScriptProject(project);
	}
}
