/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;

public class ScriptModelHelper {
	/** The script projects of the model's open projects that have the nature. */
	public static IScriptProject[] getOpenedScriptProjects(IScriptModel model, String natureId) throws ModelException {
		List<IScriptProject> projects = new ArrayList<IScriptProject>();
		try {
			for (IProject p : ((IWorkspaceRoot) model.getResource()).getProjects())
				if (p.isOpen() && p.hasNature(natureId))
					projects.add(DLTKCore.create(p));
		} catch (CoreException e) {
			throw new ModelException(e);
		}
		return projects.toArray(new IScriptProject[projects.size()]);
	}
}
