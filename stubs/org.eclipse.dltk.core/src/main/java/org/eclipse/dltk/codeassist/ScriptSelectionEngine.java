/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.codeassist;

import org.eclipse.dltk.compiler.env.IModuleSource;
import org.eclipse.dltk.core.IModelElement;

/** Code select / open declaration: registered for a nature (extension point org.eclipse.dltk.core.selectionEngine). */
public abstract class ScriptSelectionEngine {
	/** The elements that the source range [start, end) names. */
	public abstract IModelElement[] select(IModuleSource sourceUnit, int start, int end);
}
