/*
 * Drives the Lasso Server launch configuration type end to end inside a running workbench. A
 * one-time setup registers a lasso9 interpreter that points at the stub executables. Helpers then
 * build a project with a webroot folder, save a configuration with fixed flags, start the launch
 * on its own thread and read back the launch's message console. The tests stop a launch by
 * cancelling the progress monitor they passed to it, then check the console text, the project's
 * session properties and the suffix from the project decorator. The tab test drives the registered
 * tab group on the UI thread, and the contributor test installs a bundle whose plugin.xml
 * registers the nested Contributor class.
 */
package com.welrero.lassolab.lassoserver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.*;
import org.eclipse.debug.core.*;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
import org.eclipse.dltk.core.environment.EnvironmentManager;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.IInterpreterInstallType;
import org.eclipse.dltk.launching.ScriptRuntime;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.welrero.lassolab.lassoserver.launching.LassoServerLaunchConfigurationConstants;
import com.welrero.lassolab.tests.Equinox;

class LassoServerTest {
	/**
	 * Nature id whose first interpreter install type creates the test install; LaunchingTest uses
	 * the same id.
	 */
	static final String NATURE = "com.welrero.lassolab.core.nature";
	/**
	 * Session property key for the project's server state; after the server exits by itself the
	 * state is "stopped", and after a launch that fails before starting it stays null.
	 */
	static final QualifiedName STATE = new QualifiedName("lassolab.ui", "lassoserver");

	/**
	 * Runs once for the class: it starts the workbench, then creates an install of the first Lasso
	 * interpreter type pointing at the stub lasso9 and saves the interpreter configuration, so
	 * every launch below finds an interpreter.
	 */
	@BeforeAll
	static void addInterpreter() throws Exception {
		Equinox.workbench();
		IInterpreterInstall install = ScriptRuntime.getInterpreterInstallTypes(NATURE)[0].createInterpreterInstall("lasso9-test");
		install.setName("lasso9");
		install.setInstallLocation(EnvironmentManager.getLocalEnvironment()
				.getFile(IPath.fromOSString(new File("../stubs/lasso/LassoExecutables/lasso9").getCanonicalPath())));
		ScriptRuntime.saveInterpreterConfiguration();
	}

	/**
	 * Each test passes its own project name; the webroot folder is the one every saved
	 * configuration names as its web root.
	 */
	static IProject project(String name) throws CoreException {
		IProject p = Equinox.lassoProject(name);
		p.getFolder("webroot").create(true, true, null);
		return p;
	}

	static ILaunchConfigurationType type() {
		return DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(LassoServerLaunchConfigurationConstants.ID_LASSO_SERVER);
	}

	/**
	 * The port is taken as an Object and stored through String.valueOf, so a test can pass a
	 * non-numeric value such as "http" to reach the launch's own number parsing.
	 */
	static ILaunchConfiguration config(String name, String project, Object port, boolean openBrowser) throws CoreException {
		ILaunchConfigurationWorkingCopy wc = type().newInstance(null, name);
		wc.setAttribute("project", project);
		wc.setAttribute("webRoot", "webroot");
		wc.setAttribute("listenAddress", "127.0.0.1");
		wc.setAttribute("listenPort", String.valueOf(port));
		// All three boolean flags are on, so each shows up as its environment variable in the
		// console output.
		for (String flag : new String[] { "enableDebug", "enablePrintFailures", "enableVerboseEmail" })
			wc.setAttribute(flag, true);
		wc.setAttribute("scriptExtensions", "lasso;inc");
		wc.setAttribute("openBrowser", openBrowser);
		return wc.doSave();
	}

	/**
	 * Binds an ephemeral loopback port and returns its number after the socket closes; the port is
	 * only likely to stay free until the server binds it.
	 */
	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/**
	 * The launch blocks until the server stops, so it runs on a new thread; the caller ends it by
	 * cancelling the same monitor and then joins the thread. A CoreException is only printed, so a
	 * failed launch shows up as a wait for console text that never appears.
	 */
	static Thread launch(ILaunchConfiguration config, IProgressMonitor monitor) {
		Thread t = new Thread(() -> {
			try {
				config.launch(ILaunchManager.RUN_MODE, monitor);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		});
		t.start();
		return t;
	}

	/**
	 * Matches the console named after the configuration plus " - lassoserver output" and returns
	 * its document text, or an empty string while no such console exists yet.
	 */
	static String console(String config) {
		for (IConsole c : ConsolePlugin.getDefault().getConsoleManager().getConsoles())
			if (c.getName().equals(config + " - lassoserver output"))
				return ((MessageConsole) c).getDocument().get();
		return "";
	}

	/**
	 * Polls until the text appears, then reads the console again so the caller's assertions see
	 * everything printed so far.
	 */
	static String waitForConsole(String config, String text) throws InterruptedException {
		Equinox.waitFor(() -> console(config).contains(text));
		return console(config);
	}

	/**
	 * Instantiates the "class" attribute of the first element under the extension point whose
	 * attribute equals the value; get() throws NoSuchElementException when none matches.
	 */
	static Object create(String point, String attribute, String value) throws CoreException {
		return Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor(point))
				.filter(e -> value.equals(e.getAttribute(attribute))).findFirst().get().createExecutableExtension("class");
	}

	/**
	 * Runs the registered project decorator against a proxy IDecoration that records only
	 * addSuffix arguments and answers every other call with null, then returns the joined suffix;
	 * the decorator must be enabled first.
	 */
	static String decoration(IProject p) throws Exception {
		String id = "com.welrero.lassolab.lassoserver.projectDecorator";
		assertTrue(PlatformUI.getWorkbench().getDecoratorManager().getEnabled(id));
		StringBuilder suffix = new StringBuilder();
		IDecoration d = (IDecoration) Proxy.newProxyInstance(IDecoration.class.getClassLoader(),
				new Class<?>[] { IDecoration.class }, (proxy, m, args) -> {
					if (m.getName().equals("addSuffix"))
						suffix.append(args[0]);
					return null;
				});
		((ILightweightLabelDecorator) create("org.eclipse.ui.decorators", "id", id)).decorate(p, d);
		return suffix.toString();
	}

	// J19: the server runs with the configured flags and environment, its output in the console, until cancelled
	@Test
	void launchRunsServerUntilCancelled() throws Exception {
		IProject p = project("site");
		int port = freePort();
		ILaunchConfiguration config = config("site server", "site", port, false);
		NullProgressMonitor monitor = new NullProgressMonitor();
		Thread run = launch(config, monitor);
		// The print-failures variable comes after every line asserted below, so once it appears
		// those lines are already in the console.
		String out = waitForConsole("site server", "LASSO9_PRINT_FAILURES=1\n");
		String root = p.getLocation().toOSString();
		// In the stub's echo of its command line and environment, the web root appears as httproot
		// with a trailing slash and LASSO9_HOME as the project location with a trailing slash.
		assertTrue(out.startsWith("lassoserver -p " + port + " -addr 127.0.0.1 -httproot " + root
				+ "/webroot/ -scriptextensions lasso;inc\nLASSO9_DEBUG=1\nLASSO9_DEBUG_EMAIL=1\nLASSO9_HOME=" + root
				+ "/\nLASSO9_MASTER_HOME=" + new File("../stubs/lasso/LassoHome").getCanonicalPath() + "\n"), out);
		// The launch records the web root as a session property; LaunchingTest sets the same key
		// by hand for its remote debug launch.
		assertEquals(IPath.fromOSString("webroot"), p.getSessionProperty(new QualifiedName("lassolab.ui.lassoserver", "webroot")));
		assertEquals(" [Lasso Server running]", decoration(p));
		// a second launch of the running project is cancelled
		NullProgressMonitor second = new NullProgressMonitor();
		// A second launch on the calling thread returns with its own monitor cancelled, while the
		// first server thread keeps running.
		config.launch(ILaunchManager.RUN_MODE, second);
		assertTrue(second.isCanceled());
		assertTrue(run.isAlive());
		// Only cancelling the first monitor stops the server; the join waits up to five seconds.
		monitor.setCanceled(true);
		run.join(5000);
		assertFalse(run.isAlive());
		assertEquals(" [Lasso Server stopped]", decoration(p));
		// A refused connection shows the port was released; waitFor keeps retrying while
		// connections still succeed.
		assertTrue(Equinox.waitFor(() -> {
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
				return false;
			} catch (IOException e) {
				return true;
			}
		}), "the server still listens");
	}

	// J19: with openBrowser the admin poll reaches the server on the configured address
	@Test
	void openBrowserPollsTheAdmin() throws Exception {
		project("admin");
		// without a browser the platform opens a modal error dialog: closed, so that event pumping which runs it returns
		Equinox.ui(() -> {
			// The filter sees every shell that is shown; only those whose data is a MessageDialog
			// are closed, through asyncExec after the Show event has been handled.
			Equinox.display.addFilter(SWT.Show, e -> {
				if (e.widget instanceof Shell s && s.getData() instanceof MessageDialog)
					e.display.asyncExec(s::close);
			});
			return null;
		});
		NullProgressMonitor monitor = new NullProgressMonitor();
		Thread run = launch(config("admin server", "admin", freePort(), true), monitor);
		// The favicon request in the server log shows that the browser poll reached the server;
		// the stub answers it with 404.
		String out = waitForConsole("admin server", "GET /lasso9/admin/images/favicon.ico");
		monitor.setCanceled(true);
		run.join(5000);
		assertTrue(out.contains("\"GET /lasso9/admin/images/favicon.ico HTTP/1.1\" 404"), out);
	}

	// J19: a server that exits by itself ends the launch as "stopped"; a port that is no number starts nothing and fails
	// the launch; before a path lookup the default Lasso home is used
	@Test
	void serverExitAndBadPortEndTheLaunch() throws Exception {
		IProject p = project("busy");
		// Holding the port makes the server fail to bind, so it exits by itself and this launch
		// returns on the test thread without being cancelled.
		try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			config("busy server", "busy", taken.getLocalPort(), false).launch(ILaunchManager.RUN_MODE, new NullProgressMonitor());
		}
		// The state is read right after launch returns, so the launch must set it before
		// returning.
		assertEquals("stopped", p.getSessionProperty(STATE));
		assertTrue(waitForConsole("busy server", "Address already in use").contains("Address already in use"));
		IProject q = project("noport");
		// The port "http" is stored as text and first fails when the launch parses it as an
		// integer.
		ILaunchConfiguration noPort = config("noport server", "noport", "http", false);
		CoreException e = assertThrows(CoreException.class, () -> noPort.launch(ILaunchManager.RUN_MODE, new NullProgressMonitor()));
		assertTrue(e.getMessage().contains("NumberFormatException"), e.getMessage());
		assertNull(q.getSessionProperty(STATE));
		IInterpreterInstallType type = ScriptRuntime.getInterpreterInstallTypes(NATURE)[0];
		// Clearing the private master home field through reflection makes the install type look as
		// if no path lookup has run; the finally block puts the known value back for later
		// launches.
		Field master = type.getClass().getDeclaredField("masterHomePath");
		master.setAccessible(true);
		Object known = master.get(type);
		master.set(type, null);
		try {
			ILaunchConfiguration unknownHome = config("home server", "busy", freePort(), false);
			e = assertThrows(CoreException.class, () -> unknownHome.launch(ILaunchManager.RUN_MODE, new NullProgressMonitor()));
			// Without a known master home, the server path is built from the default under
			// /var/lasso, and the failure message names that path.
			assertTrue(e.getMessage().contains("/var/lasso/LassoExecutables/lassoserver"), e.getMessage());
		} finally {
			master.set(type, known);
		}
	}

	// J20: the tab of the registered tab group shows the defaults, loads and saves every value, and validates
	@Test
	void tabLoadsSavesAndValidates() throws Exception {
		// The web root sits two levels deep, so Browse must keep the whole project-relative path;
		// the parent folder is created first because IFolder.create does not create parents.
		IFolder web = project("tabbed").getFolder("pub/web");
		((IFolder) web.getParent()).create(true, true, null);
		web.create(true, true, null);
		ILaunchConfigurationTabGroup group = (ILaunchConfigurationTabGroup) create("org.eclipse.debug.ui.launchConfigurationTabGroups",
				"type", LassoServerLaunchConfigurationConstants.ID_LASSO_SERVER);
		ILaunchConfiguration saved = config("tabbed server", "tabbed", 9001, false);
		// Widgets must be created and used on the display thread, so the whole check runs through
		// Equinox.ui.
		Equinox.ui(() -> {
			group.createTabs(null, ILaunchManager.RUN_MODE);
			ILaunchConfigurationTab tab = group.getTabs()[0];
			tab.createControl(new Shell(Equinox.display));
			ILaunchConfigurationWorkingCopy wc = type().newInstance(null, "new");
			group.setDefaults(wc);
			tab.initializeFrom(wc);
			List<String> texts = Arrays.stream(((Composite) tab.getControl()).getChildren()).filter(Text.class::isInstance)
					.map(c -> ((Text) c).getText()).toList();
			assertEquals(List.of("", "", "8080", "0.0.0.0"), texts);
			// Applying the defaults writes script extensions "lasso" and openBrowser true.
			tab.performApply(wc);
			assertEquals("lasso", wc.getAttribute("scriptExtensions", ""));
			assertTrue(wc.getAttribute("openBrowser", false));
			tab.initializeFrom(saved);
			ILaunchConfigurationWorkingCopy out = type().newInstance(null, "out");
			tab.performApply(out);
			// Loading the saved configuration and applying it to a fresh copy must reproduce every
			// attribute, so each value needs a control that both loads and saves it.
			assertEquals(saved.getAttributes(), out.getAttributes());
			assertTrue(tab.isValid(out));
			// Each invalid value is undone before the next one, so each assertion checks a single
			// failing rule.
			out.setAttribute("listenPort", "");
			assertFalse(tab.isValid(out), "empty port");
			out.setAttribute("listenPort", "9001");
			out.setAttribute("project", "missing");
			assertFalse(tab.isValid(out), "missing project");
			out.setAttribute("project", "tabbed");
			out.setAttribute("webRoot", "nothere");
			assertFalse(tab.isValid(out), "missing web root");
			// Browse keeps a web root inside another folder as its path in the project
			Listener pick = e -> {
				if (e.widget instanceof Shell s && s.getData() instanceof ElementTreeSelectionDialog d)
					e.display.asyncExec(() -> {
						try {
							Method viewer = ElementTreeSelectionDialog.class.getDeclaredMethod("getTreeViewer"), press = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
							viewer.setAccessible(true);
							press.setAccessible(true);
							((Viewer) viewer.invoke(d)).setSelection(new StructuredSelection(web), true);
							press.invoke(d, IDialogConstants.OK_ID);
						} catch (ReflectiveOperationException x) {
							throw new IllegalStateException(x);
						}
					});
			};
			IDE.registerAdapters(); // as the IDE's advisor does: the dialog's tree shows resources
			Equinox.display.addFilter(SWT.Show, pick);
			try {
				// skip(1) takes the second Browse button, the one whose result lands in webRoot;
				// notifyListeners opens the dialog and returns after the filter has pressed OK.
				Arrays.stream(((Composite) tab.getControl()).getChildren()).filter(c -> c instanceof Button b && b.getText().startsWith("Browse"))
						.skip(1).findFirst().get().notifyListeners(SWT.Selection, new Event());
			} finally {
				// The filter is removed in finally, so later dialogs in the session are left
				// alone.
				Equinox.display.removeFilter(SWT.Show, pick);
			}
			tab.performApply(out);
			// The attribute holds the path relative to the project, "pub/web", not just the folder
			// name.
			assertEquals("pub/web", out.getAttribute("webRoot", ""));
			assertTrue(tab.isValid(out));
			return null;
		});
	}

	// J21: a contributor in a test bundle's plugin.xml alters the configuration first and adds arguments, apps, variables
	@Test
	void contributorFromTestBundle() throws Exception {
		project("contributed");
		// The bundle is installed by reference from the test resources' contributor folder so that
		// its plugin.xml registers Contributor; the finally block uninstalls it again.
		Bundle bundle = Equinox.start(b -> true).installBundle("reference:" + getClass().getResource("/contributor/"));
		try {
			bundle.start();
			NullProgressMonitor monitor = new NullProgressMonitor();
			Thread run = launch(config("contributed server", "contributed", freePort(), false), monitor);
			String out = waitForConsole("contributed server", "LASSO9_PRINT_FAILURES=1\n");
			monitor.setCanceled(true);
			run.join(5000);
			// alterConfiguration replaced the extensions with "inc" before the command line was
			// built, and the contributor's arguments and one -addapp per app follow in that order.
			assertTrue(out.contains("/webroot/ -scriptextensions inc -x 1 -addapp A -addapp B\n"), out);
			// LASSO9_A keeps the inner equals sign in its value, LASSO9_E has no equals sign and
			// is printed with an empty value, and the variables come out in name order.
			assertTrue(out.contains("\nLASSO9_A=b=c\nLASSO9_DEBUG=1\nLASSO9_DEBUG_EMAIL=1\nLASSO9_E=\n"), out);
		} finally {
			bundle.uninstall();
		}
	}

	/**
	 * Launch contributor registered from the test bundle; apart from alterConfiguration, every
	 * method returns fixed values and ignores its arguments.
	 */
	public static class Contributor implements ILassoServerLaunchContributor {
		public void alterConfiguration(IProject project, ILaunchConfiguration configuration, String mode, ILaunch launch) {
			try {
				// The change is made on a working copy and saved, so the configuration being
				// launched carries the "inc" extensions.
				ILaunchConfigurationWorkingCopy wc = configuration.getWorkingCopy();
				wc.setAttribute("scriptExtensions", "inc");
				wc.doSave();
			} catch (CoreException e) {
				// This method declares no checked exception, so the CoreException is rethrown
				// unchecked.
				throw new IllegalStateException(e);
			}
		}

		public String[] getCommandArgs(IProject project, ILaunchConfiguration configuration, String mode, ILaunch launch) {
			return new String[] { "-x", "1" };
		}

		public String[] getLassoApps(IProject project, ILaunchConfiguration configuration, String mode, ILaunch launch) {
			return new String[] { "A", "B" };
		}

		public String[] getEnvVars(IProject project, ILaunchConfiguration configuration, String mode, ILaunch launch) {
			return new String[] { "LASSO9_A=b=c", "LASSO9_E" };
		}

		public String getLabel() {
			return "Test";
		}

		public String getId() {
			return "test";
		}
	}
}
