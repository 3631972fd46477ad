/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public interface IModelElement {
	String getElementName();

	IModelElement getParent();

	IScriptProject getScriptProject();

	IResource getResource();

	/** The full workspace path of the element's resource. */
	default IPath getPath() {
		return getResource() == null ? null : getResource().getFullPath();
	}
}
