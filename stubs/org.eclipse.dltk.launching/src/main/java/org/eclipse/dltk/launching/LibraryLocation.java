/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

import org.eclipse.core.runtime.IPath;

public class LibraryLocation {
	private final IPath path;

	public LibraryLocation(IPath path) {
		this.path = path;
	}

	public IPath getLibraryPath() {
		return path;
	}
}
