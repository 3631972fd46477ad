/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.launching;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.dltk.core.environment.IDeployment;
import org.eclipse.dltk.core.environment.IExecutionEnvironment;
import org.eclipse.dltk.core.environment.IFileHandle;
import org.eclipse.dltk.launching.EnvironmentVariable;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.IInterpreterInstallType;
import org.eclipse.dltk.launching.LibraryLocation;

/**
 * Keeps the installs of one type. Its library lookup deploys the subclass's path file, runs it
 * with the interpreter and takes each output line that names a folder as a library.
 */
public abstract class AbstractInterpreterInstallType implements IInterpreterInstallType, IExecutableExtension {
	public interface ILookupRunnable {
		void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException;
	}

	private final List<IInterpreterInstall> installs = new ArrayList<>();
	private String id;

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		id = config.getAttribute("id"); //$NON-NLS-1$
	}

	public String getId() {
		return id;
	}

	protected abstract String getPluginId();

	protected abstract String[] getPossibleInterpreterNames();

	protected abstract IInterpreterInstall doCreateInterpreterInstall(String id);

	protected abstract IPath createPathFile(IDeployment deployment) throws IOException;

	protected abstract ILog getLog();

	public synchronized IInterpreterInstall[] getInterpreterInstalls() {
		return installs.toArray(new IInterpreterInstall[installs.size()]);
	}

	public synchronized IInterpreterInstall createInterpreterInstall(String id) {
		// Creating an install whose id is already held replaces the old install in this stub,
		// because the old one is disposed first, unlike DLTK, whose createInterpreterInstall
		// throws IllegalArgumentException for a duplicate id.
		disposeInterpreterInstall(id);
		IInterpreterInstall install = doCreateInterpreterInstall(id);
		installs.add(install);
		return install;
	}

	public synchronized IInterpreterInstall findInterpreterInstallByName(String name) {
		return installs.stream().filter(i -> name.equals(i.getName())).findFirst().orElse(null);
	}

	public synchronized void disposeInterpreterInstall(String id) {
		installs.removeIf(i -> i.getId().equals(id));
	}

	public IStatus validateInstallLocation(IFileHandle installLocation) {
		if (!installLocation.isFile())
			return new Status(IStatus.ERROR, getPluginId(), installLocation.toOSString() + " is not a file"); //$NON-NLS-1$
		if (!Arrays.asList(getPossibleInterpreterNames()).contains(installLocation.getName()))
			return new Status(IStatus.ERROR, getPluginId(), installLocation.getName() + " is not one of " //$NON-NLS-1$
					+ Arrays.toString(getPossibleInterpreterNames()));
		return Status.OK_STATUS;
	}

	public LibraryLocation[] getDefaultLibraryLocations(IFileHandle installLocation, EnvironmentVariable[] variables,
			IProgressMonitor monitor) {
		List<LibraryLocation> locations = new ArrayList<>();
		try {
			createLookupRunnable(installLocation, locations, variables)
					.run(monitor == null ? new NullProgressMonitor() : monitor);
		} catch (InvocationTargetException e) {
			getLog().log(new Status(IStatus.ERROR, getPluginId(), "Library lookup failed", e.getCause())); //$NON-NLS-1$
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return locations.toArray(new LibraryLocation[locations.size()]);
	}

	protected ILookupRunnable createLookupRunnable(IFileHandle installLocation, List<LibraryLocation> locations,
			EnvironmentVariable[] variables) {
		return monitor -> {
			IExecutionEnvironment exeEnv = installLocation.getEnvironment().getAdapter(IExecutionEnvironment.class);
			IDeployment deployment = exeEnv.createDeployment();
			try {
				IFileHandle locator = installLocation.getEnvironment().getFile(createPathFile(deployment));
				retrivePaths(exeEnv, installLocation, locations, monitor, locator, variables);
			} catch (IOException e) {
				throw new InvocationTargetException(e);
			} finally {
				deployment.dispose();
			}
		};
	}

	/** Runs locator with the interpreter; returns its output ("" when it can't run). */
	protected String retrivePaths(IExecutionEnvironment exeEnv, IFileHandle installLocation,
			List<LibraryLocation> locations, IProgressMonitor monitor, IFileHandle locator,
			EnvironmentVariable[] variables) {
		try {
			Process process = exeEnv.exec(buildCommandLine(installLocation, locator), null,
					extractEnvironment(exeEnv, variables));
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			process.waitFor();
			for (String line : output.split("\\R")) { //$NON-NLS-1$
				if (!line.isBlank() && new File(line.trim()).isDirectory())
					locations.add(new LibraryLocation(IPath.fromOSString(line.trim())));
			}
			return output;
		} catch (CoreException | IOException e) {
			getLog().log(new Status(IStatus.ERROR, getPluginId(), "Cannot run " + installLocation, e)); //$NON-NLS-1$
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return ""; //$NON-NLS-1$
	}

	protected String[] buildCommandLine(IFileHandle installLocation, IFileHandle pathFile) {
		return new String[] { installLocation.toOSString(), pathFile.toOSString() };
	}

	/** The execution environment's variables with the given ones put over them. */
	protected String[] extractEnvironment(IExecutionEnvironment exeEnv, EnvironmentVariable[] variables) {
		Map<String, String> env = exeEnv.getEnvironmentVariables(false);
		if (variables != null) {
			for (EnvironmentVariable v : variables)
				env.put(v.getName(), v.getValue());
		}
		return env.entrySet().stream().map(e -> e.getKey() + '=' + e.getValue()).toArray(String[]::new);
	}
}
