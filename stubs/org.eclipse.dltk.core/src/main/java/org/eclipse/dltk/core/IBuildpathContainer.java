/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

import org.eclipse.core.runtime.IPath;

/** A named set of build path entries that a container initializer provides for a project. */
public interface IBuildpathContainer {
	String getDescription();

	IPath getPath();
}
