/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

import org.eclipse.dltk.compiler.env.IModuleSource;

/** A source file of a script project, as a model element and as source. */
public interface ISourceModule extends IModelElement, IModuleSource {
}
