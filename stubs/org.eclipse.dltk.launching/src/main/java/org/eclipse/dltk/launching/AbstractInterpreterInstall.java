/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

import org.eclipse.dltk.core.environment.IFileHandle;

public abstract class AbstractInterpreterInstall implements IInterpreterInstall {
	private final IInterpreterInstallType type;
	private final String id;
	private String name;
	private IFileHandle location;
	private LibraryLocation[] libraries;

	public AbstractInterpreterInstall(IInterpreterInstallType type, String id) {
		this.type = type;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IFileHandle getInstallLocation() {
		return location;
	}

	public synchronized void setInstallLocation(IFileHandle location) {
		this.location = location;
		libraries = null;
	}

	public EnvironmentVariable[] getEnvironmentVariables() {
		// This stub always returns an empty array and has no setter; DLTK's class returns the
		// variables set on the install.
		return new EnvironmentVariable[0];
	}

	public synchronized LibraryLocation[] getLibraryLocations() {
		if (libraries == null && location != null)
			libraries = type.getDefaultLibraryLocations(location, getEnvironmentVariables(), null);
		return libraries;
	}

	public IInterpreterInstallType getInterpreterInstallType() {
		return type;
	}

	public IInterpreterRunner getInterpreterRunner(String mode) {
		return null;
	}
}
