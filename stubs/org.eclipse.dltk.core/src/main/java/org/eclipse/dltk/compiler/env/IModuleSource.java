/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.compiler.env;

import org.eclipse.dltk.core.IModelElement;

public interface IModuleSource {
	String getSourceContents();

	String getFileName();

	/** The source module this source is, or null. */
	IModelElement getModelElement();
}
