/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

import org.eclipse.core.resources.IResource;

public interface IModelElement {
	String getElementName();

	IModelElement getParent();

	IScriptProject getScriptProject();

	IResource getResource();
}
