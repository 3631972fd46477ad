/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

/** The workspace root as a model element: getResource() is the root. */
public interface IScriptModel extends IModelElement {
}
