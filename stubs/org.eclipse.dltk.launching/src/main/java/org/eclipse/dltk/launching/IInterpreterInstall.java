/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

import org.eclipse.dltk.core.environment.IFileHandle;

public interface IInterpreterInstall {
	String getId();

	String getName();

	void setName(String name);

	IFileHandle getInstallLocation();

	void setInstallLocation(IFileHandle location);

	EnvironmentVariable[] getEnvironmentVariables();

	/** The libraries the install type finds for this install (its lookup runs once). */
	LibraryLocation[] getLibraryLocations();

	IInterpreterInstallType getInterpreterInstallType();

	/** The runner for a launch mode; null when the install has none. */
	IInterpreterRunner getInterpreterRunner(String mode);
}
