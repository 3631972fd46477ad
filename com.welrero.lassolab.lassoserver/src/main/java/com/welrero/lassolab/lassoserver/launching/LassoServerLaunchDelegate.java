/*
 * Launches a lassoserver process for a script project and keeps the launch job alive until the
 * process ends or the user cancels. launch reads the configuration after letting every registered
 * contributor adjust it, then builds the command line and environment from built-in flags plus
 * contributor output. A reader thread copies server output to a named console, while an optional
 * thread waits for the server to answer over HTTP and then opens a browser. A project session
 * property, set to running or stopped by refreshDecorator, drives the project decorator and blocks
 * a second launch of the same project.
 */
package com.welrero.lassolab.lassoserver.launching;

import com.welrero.lassolab.lassoserver.ILassoServerLaunchContributor;
import com.welrero.lassolab.launching.GenericLassoInstallType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.ScriptRuntime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class LassoServerLaunchDelegate extends LaunchConfigurationDelegate
		implements ILaunchConfigurationDelegate {

	/**
	 * Every exception, including a non-numeric listenPort, is printed here and handed to the debug
	 * status handler, or rethrown to the caller when none is registered.
	 */
	public void launch(final ILaunchConfiguration configuration, String mode,
			final ILaunch launch, IProgressMonitor monitor) throws CoreException {
		try {
			IScriptProject scriptProject = ScriptRuntime
					.getScriptProject(configuration);
			final IProject project = scriptProject.getProject();
			final IInterpreterInstall interpreterInstall = ScriptRuntime
					.getInterpreterInstall(scriptProject);
			// Contributors are loaded fresh on each launch, and every one gets alterConfiguration
			// before any attribute below is read.
			ILassoServerLaunchContributor contributors[] = getLaunchContributors(configuration);
			for (ILassoServerLaunchContributor c : contributors) {
				c.alterConfiguration(project, configuration, mode, launch);
			}
			
			String listenAddress;
			// A non-numeric port throws NumberFormatException before the duplicate check, so
			// nothing is started or marked running.
			int listenPort = Integer.parseInt(configuration.getAttribute("listenPort", "8080"));
			listenAddress = configuration.getAttribute("listenAddress", "0.0.0.0");
			if (listenAddress.equalsIgnoreCase("any"))
				listenAddress = "0.0.0.0";
			boolean enableDebug = configuration.getAttribute("enableDebug", false);
			boolean enablePrintFailures = configuration.getAttribute("enablePrintFailures", false);
			boolean enableVerboseEmail = configuration.getAttribute("enableVerboseEmail", false);
			boolean openBrowser = configuration.getAttribute("openBrowser", true);
			final String scriptExtensions = configuration.getAttribute("scriptExtensions", "lasso");
			final String openBrowserUrl = "http://"+listenAddress+":"+listenPort+"/lasso9/admin";
			IContainer webRoot = project.getFolder(configuration.getAttribute("webRoot", "webroot"));
			// Stored under a key separate from the running flag, and written even when the
			// duplicate check below ends the launch.
			project.setSessionProperty(new QualifiedName("lassolab.ui.lassoserver","webroot"),webRoot.getProjectRelativePath());
			
			// refreshDecorator writes this same key, so while a launch of this project is live a
			// second launch cancels its monitor and returns before the finally blocks, leaving the
			// first launch's state untouched.
			String dupeLaunchCheck = (String)project.getSessionProperty(new QualifiedName("lassolab.ui","lassoserver"));
			if (dupeLaunchCheck != null && dupeLaunchCheck.equals("running")) {
				monitor.setCanceled(true);
				return;
			}
			
			try {
				String lassoserver = "/usr/sbin/lassoserver";
				GenericLassoInstallType gls = (GenericLassoInstallType)interpreterInstall.getInterpreterInstallType();
				// If the master home path is /a/b/c/d, masterHome is /a/b/c and the fallback
				// executable is /a/b/LassoExecutables/lassoserver. Before a path lookup in this
				// session, the default home of the Lasso script runner is used.
				IPath masterHome = gls.getMasterHomePath() == null ? new Path("/var/lasso/home/") : new Path(gls.getMasterHomePath()).removeLastSegments(1);
				if (!new File(lassoserver).exists())
					lassoserver = masterHome.removeLastSegments(1).append("LassoExecutables").append("lassoserver").toOSString();
				if (monitor == null) {
					monitor = new NullProgressMonitor();
				}
				// Marked running before the process starts; the outer finally marks it stopped
				// whatever happens after this point, including a failed start.
				refreshDecorator(project, "running");
				monitor.subTask("Launching lassoserver\ufffd");
				List<String> command = new ArrayList<String>();
				command.add(lassoserver);
				command.add("-p");
				// Built-in flags come first in a fixed order; contributor arguments follow in
				// contributor order, then their apps.
				command.add(listenPort+"");
				command.add("-addr");
				command.add(listenAddress);
				command.add("-httproot");
				// The absolute web root location is passed with a trailing slash, as is
				// LASSO9_HOME below.
				command.add(webRoot.getLocation().toOSString()+"/");
				command.add("-scriptextensions");
				command.add(scriptExtensions);
				for (ILassoServerLaunchContributor c : contributors) {
					String args[] = c.getCommandArgs(project, configuration, mode, launch);
					if (args != null)
						for (String s : args)
							command.add(s);
				}
				// Each app gets its own flag, so apps a and b become -addapp a -addapp b.
				for (ILassoServerLaunchContributor c : contributors) {
					String args[] = c.getLassoApps(project, configuration, mode, launch);
					if (args != null)
						for (String s : args) {
							command.add("-addapp");
							command.add(s);
						}
				}
				ProcessBuilder pb = new ProcessBuilder(command);
				// The error stream joins the output, so both reach the console and neither fills up.
				pb.redirectErrorStream(true);
				// The map starts as a copy of this process's environment; contributor entries are
				// put last, so they replace any same-named LASSO9_ value set here.
				Map<String,String> env = pb.environment();
				env.put("LASSO9_MASTER_HOME", masterHome.toOSString());
				env.put("LASSO9_HOME", project.getLocation().toOSString()+"/");
				if (enableDebug)
					env.put("LASSO9_DEBUG", "1");
				if (enablePrintFailures)
					env.put("LASSO9_PRINT_FAILURES", "1");
				if (enableVerboseEmail)
					env.put("LASSO9_DEBUG_EMAIL", "1");
				for (ILassoServerLaunchContributor c : contributors) {
					String args[] = c.getEnvVars(project, configuration, mode, launch);
					if (args != null)
						for (String s : args) {
							// entries are "NAME=value"; without '=' the value is empty
							String v = "";
							// Only the first '=' splits, so FOO=a=b sets FOO to a=b.
							int eqpos = s.indexOf('=');
							if (eqpos != -1) {
								v = s.substring(eqpos+1);
								s = s.substring(0, eqpos);
							}
							env.put(s, v);
						}
				}

				// A one-element array lets the shutdown hook, created before the process exists,
				// see the process assigned after start.
				final Process[] process = new Process[1];
				// If the JVM exits while the launch is still waiting, the hook destroys the server
				// so it does not outlive Eclipse.
				final Thread shutdownHook = new Thread() {
					public void run() {
						if (process[0] != null)
							process[0].destroy();
					}
				};
				try {
					process[0] = pb.start();
					monitor.worked(1);
					monitor.subTask("Lasso Server running on port "+listenPort+" for project "+project.getName()+". Cancel this task to terminate.");
					Runtime.getRuntime().addShutdownHook(shutdownHook);
					// Don't wait for process to end, just loop until it is 
					// killed in the finally block.
					InputStream processInput = process[0].getInputStream();
					final BufferedReader processReader = new BufferedReader(new InputStreamReader(processInput));
					Thread td = new Thread() {
						public void run() {
							String line = null;
							try {
								// The console is named after the configuration, so a relaunch
								// reuses and clears the same console instead of adding another.
								final MessageConsole myConsole = findConsole(configuration.getName() + " - lassoserver output");
								myConsole.clearConsole();
								final MessageConsoleStream out = myConsole.newMessageStream();
								// Showing a view must happen on the UI thread, so it is queued
								// there while this thread starts reading at once.
								Display.getDefault().asyncExec(new Runnable(){
									@Override
									public void run() {
										IWorkbench wb = PlatformUI.getWorkbench();
										IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
										// With no active window the view is not shown, but output
										// is still written to the console.
										if (win != null) {
											IWorkbenchPage page = win.getActivePage();
											String id = IConsoleConstants.ID_CONSOLE_VIEW;
											try {
												IConsoleView view = (IConsoleView) page.showView(id);
												view.display(myConsole);
											} catch (PartInitException e) { }
										}
									}
								});
								// Output and errors are copied. The loop ends when the stream
								// closes, which happens when the process exits.
								while ((line = processReader.readLine()) != null) {
									out.println(line);
								}
							} catch (IOException e) { }
						}
					};
					td.start();
					if (openBrowser) {
						startOpenBrowserThread(openBrowserUrl);
					}
					// The one-second join timeout lets cancellation be checked each second; the
					// loop exits when the reader ends because the stream closed, or when the user
					// cancels the task.
					while (td.isAlive() && !monitor.isCanceled())
						td.join(1000);
					monitor.worked(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Runs on cancel, normal end, interruption or failed start; after a cancel,
					// destroying the process is what stops the server.
					if (process[0] != null)
						process[0].destroy();
					// Removing a hook that was never added, as when start throws, returns false
					// rather than failing.
					Runtime.getRuntime().removeShutdownHook(shutdownHook);
				}
			} finally {
				monitor.done();
				refreshDecorator(project, "stopped");
			}
		} catch (Exception e) {
			e.printStackTrace();
			tryHandleStatus(new CoreException(Status.error(e.toString(), e)), this);
		}
	}

	/**
	 * Every element registered for the launchContributor extension point is instantiated from its
	 * class attribute; the resulting order sets the order of arguments, apps and environment
	 * entries in launch.
	 */
	private ILassoServerLaunchContributor[] getLaunchContributors(ILaunchConfiguration configuration) {
		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor("com.welrero.lassolab.lassoserver.launchContributor");
		List<ILassoServerLaunchContributor> cLst = new ArrayList<ILassoServerLaunchContributor>();
		for (IConfigurationElement e : config) {
			try {
				final Object extension = e.createExecutableExtension("class");
				if (extension instanceof ILassoServerLaunchContributor) {
					cLst.add((ILassoServerLaunchContributor)extension);
				}
			} catch (CoreException ex) {
				System.out.println(ex.getMessage());
			}
		}
		// A contributor that cannot be created is skipped; the scan goes on with the next one.
		return cLst.toArray(new ILassoServerLaunchContributor[cLst.size()]);
	}

	/**
	 * The browser thread runs on its own; launch never waits for it.
	 */
	private void startOpenBrowserThread(final String openBrowserUrl) {
		Thread t = new Thread() {
			public void run() {
				// poll the admin favicon until the server answers, then open the browser
				for (int tries = 100; tries > 0; tries--) {
					try {
						URL u = new URL(openBrowserUrl);
						HttpURLConnection con = (HttpURLConnection) new URL(u.getProtocol(), u.getHost(), u.getPort(), "/lasso9/admin/images/favicon.ico").openConnection();
						con.setConnectTimeout(1000);
						con.setAllowUserInteraction(false);
						con.setInstanceFollowRedirects(false);
						// Any HTTP status counts as up, since only a failed connection or read
						// throws; redirects are not followed, so a redirect response also ends
						// polling.
						con.getResponseCode();
						con.disconnect();
						break;
					} catch (Exception e) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
					}
				}
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
							PlatformUI.getWorkbench().getBrowserSupport().createBrowser(IWorkbenchBrowserSupport.LOCATION_BAR | IWorkbenchBrowserSupport.NAVIGATION_BAR, openBrowserUrl,"Lasso Server","").openURL(new URL(openBrowserUrl));
						} catch (PartInitException e) {
							e.printStackTrace();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
				});
			}
		};
		t.start();
	}

	/**
	 * Writes the running or stopped flag that launch checks for duplicates, then has the workbench
	 * redraw the lassoserver project decorator on the UI thread.
	 */
	private void refreshDecorator(IProject project, String status) throws CoreException {
		project.setSessionProperty(new QualifiedName("lassolab.ui","lassoserver"), status);
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				IDecoratorManager idm = PlatformUI.getWorkbench().getDecoratorManager();
				idm.update("com.welrero.lassolab.lassoserver.projectDecorator");
			}
		});
	}
	
	/**
	 * The status goes to the debug plugin's handler registered for it; with no handler the
	 * exception is thrown on to launch's caller.
	 */
	protected static void tryHandleStatus(CoreException e, Object source)
	throws CoreException {
		IStatus status = e.getStatus();
		IStatusHandler handler = DebugPlugin.getDefault().getStatusHandler(
				status);
		if (handler == null) {
			throw e;
		}
		handler.handleStatus(status, source);
	}
	
	/**
	 * Returns the first console with exactly this name, or creates and registers a new one; a
	 * same-named console of another type would fail the cast.
	 */
	private MessageConsole findConsole(String name) {
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager conMan = plugin.getConsoleManager();
		IConsole[] existing = conMan.getConsoles();
		for (int i = 0; i < existing.length; i++)
			if (name.equals(existing[i].getName()))
				return (MessageConsole) existing[i];
		// no console found, so create a new one
		MessageConsole myConsole = new MessageConsole(name, null);
		conMan.addConsoles(new IConsole[] { myConsole });
		return myConsole;
	}

}
