/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.dltk.core.environment.IFileHandle;

public interface IInterpreterInstallType {
	String getId();

	String getName();

	String getNatureId();

	IInterpreterInstall createInterpreterInstall(String id);

	IInterpreterInstall findInterpreterInstallByName(String name);

	void disposeInterpreterInstall(String id);

	IInterpreterInstall[] getInterpreterInstalls();

	IStatus validateInstallLocation(IFileHandle installLocation);

	LibraryLocation[] getDefaultLibraryLocations(IFileHandle installLocation, EnvironmentVariable[] variables,
			IProgressMonitor monitor);
}
