/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

import org.eclipse.core.resources.IProject;

public interface IScriptProject extends IModelElement {
	IProject getProject();
}
