/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core.environment;

import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.osgi.framework.Bundle;

public interface IDeployment {
	/** Copies the bundle's entry out and returns the copy's absolute path. */
	IPath add(Bundle bundle, String bundlePath) throws IOException;

	void dispose();
}
