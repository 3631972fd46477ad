/*
 * Defines the Lasso 9 interpreter install type: it names the lasso9 executable, creates
 * GenericLassoInstall objects and deploys the bundled scripts/path.lasso for path lookup. When the
 * inherited lookup runs, retrivePaths records its trimmed output as masterHomePath, so
 * getMasterHomePath stays null until then. runScriptInProject runs a script through the first
 * registered install and streams the process output, line by line, into the caller's stream while
 * honouring the progress monitor.
 */
package com.welrero.lassolab.launching;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.core.environment.IDeployment;
import org.eclipse.dltk.core.environment.IEnvironment;
import org.eclipse.dltk.core.environment.IExecutionEnvironment;
import org.eclipse.dltk.core.environment.IFileHandle;
import org.eclipse.dltk.internal.launching.AbstractInterpreterInstallType;
import org.eclipse.dltk.launching.EnvironmentVariable;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.LibraryLocation;
import org.osgi.framework.Bundle;

public class GenericLassoInstallType extends AbstractInterpreterInstallType {
	private static final String INSTALL_TYPE_NAME = "Lasso 9";

	/**
	 * Set by retrivePaths from the trimmed lookup output and null before any lookup, which is why
	 * callers null-check it.
	 */
	private String masterHomePath;

	public String getMasterHomePath() {
		return masterHomePath;
	}

	// This is used to specify the installation's nature, if a nature
	// is available for it. We will surely have our nature available,
	// so we provide its unique identifier here.
	public String getNatureId() {
		return "com.welrero.lassolab.core.nature";
	}

	public String getName() {
		return INSTALL_TYPE_NAME;
	}

	private static final String[] INTERPRETER_NAMES = { "lasso9" };

	protected String getPluginId() {
		return "com.welrero.lassolab.launching";
	}

	// We only have one interpreter executable name for Lasso 9.
	protected String[] getPossibleInterpreterNames() {
		return INTERPRETER_NAMES;
	}

	@Override
	protected IInterpreterInstall doCreateInterpreterInstall(String id) {
		return new GenericLassoInstall(this, id);
	}

	@Override
	protected IPath createPathFile(IDeployment deployment) throws IOException {
		// Adds the bundle's scripts/path.lasso to the deployment and returns the path that
		// deployment.add gives back.
		return createScriptPath(LassoLaunchingPlugin.getDefault(), deployment,
				"scripts/path.lasso");
	}

	public IPath createScriptPath(Plugin plugin, IDeployment deployment,
			String path) throws IOException {
		final Bundle bundle = plugin.getBundle();
		return deployment.add(bundle, path);
	}

	@Override
	protected ILookupRunnable createLookupRunnable(IFileHandle installLocation,
			List<LibraryLocation> locations, EnvironmentVariable[] variables) {
		final ILookupRunnable runnable = super.createLookupRunnable(
				installLocation, locations, variables);
		return new ILookupRunnable() {
			@Override
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				runnable.run(monitor);
			}
		};

	}

	protected ILog getLog() {
		return LassoLaunchingPlugin.getDefault().getLog();
	}

	@Override
	protected String retrivePaths(IExecutionEnvironment exeEnv,
			IFileHandle installLocation, List<LibraryLocation> locations,
			IProgressMonitor monitor, IFileHandle locator,
			EnvironmentVariable[] variables) {
		String ret = super.retrivePaths(exeEnv, installLocation, locations,
				monitor, locator, variables);
		// Caches the trimmed result for getMasterHomePath; the untrimmed string is what goes back
		// to the caller.
		masterHomePath = ret.trim();
		return ret;
	}

	/** Runs the script with the Lasso interpreter and copies its output to out **/
	public boolean runScriptInProject(IScriptProject scriptProject,
			IFileHandle script, String[] args, EnvironmentVariable[] envs,
			IProgressMonitor monitor, OutputStream out) throws CoreException {
		// Uses the first registered install, so at least one must exist.
		GenericLassoInstall gli = getLassoInstall();
		IFileHandle installLocation = gli.getInstallLocation();
		IEnvironment env = installLocation.getEnvironment();
		IExecutionEnvironment exeEnv = env
				.getAdapter(IExecutionEnvironment.class);

		// Without an execution environment for the install's location, nothing runs and false is
		// returned.
		if (exeEnv != null) {
			
			// get environments from build configuration
			// properties which are specific to the running
			// of the executable
			String[] finalEnvs = extractEnvironment(exeEnv, envs);
			
			// build command line
			String[] cmdLine = buildCommandLine(installLocation, script);
			
			// A cancel seen here returns false before any process is started.
			if (monitor.isCanceled())
				return false;
			
			Process process = exeEnv.exec(cmdLine, null, finalEnvs);
			
			try {
				// Blocks until the output ends or the monitor is cancelled; an interrupt while
				// waiting also yields false.
				readBytesFromProcess(process, monitor, out);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			} finally {
				// Kills the process on every exit path, including after a cancel that left it
				// running.
				if (process != null)
					process.destroy();
			}
		} else
			return false;
		
		return true;
	}

	public void readBytesFromProcess(final Process process, final IProgressMonitor monitor, final OutputStream out) 
	throws InterruptedException {
		
		if (monitor.isCanceled())
			return;
			
		final BufferedReader processReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

		// Reads on a separate thread so the caller can keep checking for cancellation instead of
		// blocking in readLine.
		Thread td = new Thread() {
			@Override
			public void run() {
				String line = null;
				try
				{
					while (!monitor.isCanceled()) {
						line = processReader.readLine();
						if (line==null)
							break;
						// Each line is written with a single newline, so the original line endings
						// are not kept.
						out.write(line.getBytes());
						out.write('\n');
					}
				} catch (IOException io) {
					// stop reading once the stream fails
				}
			}
		};

		td.start();
		
		// this loop asks to stop when the 
		// monitor cancels
		while (td.isAlive() && !monitor.isCanceled()) {
			// Waits at most one second per pass, so a cancel is noticed within about a second;
			// after a cancel the reader thread may still be running when this returns.
			td.join(1000);
		}
		
	}

	public GenericLassoInstall getLassoInstall() {
		return (GenericLassoInstall) getInterpreterInstalls()[0];
	}

}
