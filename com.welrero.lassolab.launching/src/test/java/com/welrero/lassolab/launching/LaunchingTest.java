/*
 * Tests the Lasso launching bundle headlessly. A one-time setup creates a project and registers
 * the stub lasso9 executable as an interpreter install. The tests then cover the install type's
 * master home, running a script with captured output, the Lasso Script and remote debug
 * configuration types, the debugging engine selector and the preference initializer. All tests
 * share the static install type and project, and any test that clears the private master home
 * field restores it in finally.
 */
package com.welrero.lassolab.launching;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.*;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.*;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.dltk.core.DLTKCore;
import org.eclipse.dltk.core.DLTKIdContributionSelector;
import org.eclipse.dltk.core.environment.EnvironmentManager;
import org.eclipse.dltk.core.environment.IFileHandle;
import org.eclipse.dltk.internal.debug.core.model.ScriptLineBreakpoint;
import org.eclipse.dltk.launching.EnvironmentVariable;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.IInterpreterInstallType;
import org.eclipse.dltk.launching.ScriptLaunchConfigurationConstants;
import org.eclipse.dltk.launching.ScriptRuntime;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.welrero.lassolab.tests.Equinox;

class LaunchingTest {
	static final String NATURE = "com.welrero.lassolab.core.nature", MODEL = "com.welrero.lassolab.debug.lassoModel";
	/**
	 * Absolute, normalized path of the stub; MASTER goes up two levels from it and appends
	 * LassoHome/master, so .../stubs/lasso/LassoExecutables/lasso9 gives
	 * .../stubs/lasso/LassoHome/master.
	 */
	static final File LASSO9 = new File("../stubs/lasso/LassoExecutables/lasso9").getAbsoluteFile().toPath().normalize().toFile();
	static final String MASTER = new File(LASSO9.getParentFile().getParentFile(), "LassoHome/master").getPath();
	/**
	 * The first install type of the nature, which setup casts to GenericLassoInstallType.
	 */
	static GenericLassoInstallType type;
	static IProject project;

	@BeforeAll
	static void addInterpreter() throws Exception {
		Equinox.start(Equinox.HEADLESS);
		project = Equinox.lassoProject("site");
		IInterpreterInstallType[] types = ScriptRuntime.getInterpreterInstallTypes(NATURE);
		type = (GenericLassoInstallType) types[0];
		IInterpreterInstall install = type.createInterpreterInstall("lasso9-test");
		install.setName("lasso9");
		install.setInstallLocation(file(LASSO9.getPath()));
		ScriptRuntime.saveInterpreterConfiguration();
	}

	/**
	 * Wraps an OS path as a file handle of the local environment, the form taken by the install
	 * location and by runScriptInProject.
	 */
	static IFileHandle file(String path) {
		return EnvironmentManager.getLocalEnvironment().getFile(IPath.fromOSString(path));
	}

	// J5: adding an interpreter runs scripts/path.lasso and keeps the master home path
	@Test
	void addedInterpreterKnowsItsMasterHome() throws Exception {
		assertEquals(MASTER, type.getMasterHomePath());
		// The project's interpreter resolves to the install made in setup, which uses the generic
		// install class.
		assertInstanceOf(GenericLassoInstall.class, ScriptRuntime.getInterpreterInstall(DLTKCore.create(project)));
	}

	// J6: the script's output is copied; a cancelled monitor starts nothing
	@Test
	void runScriptInProjectCopiesOutput() throws Exception {
		// The script mixes a bracket expression, a CRLF line end and a <?lasso ?> block that
		// outputs nothing; the expected text has LF line ends and ends with a newline.
		IFile script = Equinox.file(project, "greet.lasso", "hello [sys_getenv('GREETING')]\r\n<?lasso 1 + 2 ?>bye");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(type.runScriptInProject(DLTKCore.create(project), file(script.getLocation().toOSString()), new String[0],
				new EnvironmentVariable[] { new EnvironmentVariable("GREETING", "hi") }, new NullProgressMonitor(), out));
		assertEquals("hello hi\nbye\n", out.toString());
		// A monitor that is already cancelled makes runScriptInProject return false and write
		// nothing; a null environment is passed in this case.
		NullProgressMonitor cancelled = new NullProgressMonitor();
		cancelled.setCanceled(true);
		out.reset();
		assertFalse(type.runScriptInProject(DLTKCore.create(project), file(script.getLocation().toOSString()), new String[0],
				null, cancelled, out));
		assertEquals(0, out.size());
	}

	// J7: a Lasso Script configuration runs lasso9 with LASSO9_MASTER_HOME = master home minus its last segment
	@Test
	void scriptLaunchRunsLasso9() throws Exception {
		Equinox.file(project, "bin/home.lasso", "home=[sys_getenv('LASSO9_MASTER_HOME')]");
		ILaunchManager lm = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy wc = lm.getLaunchConfigurationType(LassoLaunchConfigurationConstants.ID_LASSO_SCRIPT)
				.newInstance(null, "home");
		wc.setAttribute(ScriptLaunchConfigurationConstants.ATTR_PROJECT_NAME, "site");
		wc.setAttribute(ScriptLaunchConfigurationConstants.ATTR_MAIN_SCRIPT_NAME, "bin/home.lasso");
		ILaunchConfiguration config = wc.doSave();
		// MASTER ends in LassoHome/master, so the expected value is its parent, the LassoHome
		// folder.
		assertEquals("home=" + new File(MASTER).getParent(), run(config));
		// before a path lookup in this session the master home is not known: the default one is used
		Field master = GenericLassoInstallType.class.getDeclaredField("masterHomePath");
		master.setAccessible(true);
		// Setting the private field to null makes the type act as if no lookup has run; finally
		// puts MASTER back for the other tests.
		master.set(type, null);
		try {
			assertEquals("home=/var/lasso/home/", run(config));
		} finally {
			master.set(type, MASTER);
		}
	}

	/**
	 * Launches in run mode, checks that the first process is typed lasso9, waits for it to end and
	 * then for stdout to arrive, and returns that output.
	 */
	static String run(ILaunchConfiguration config) throws Exception {
		IProcess process = config.launch(ILaunchManager.RUN_MODE, new NullProgressMonitor()).getProcesses()[0];
		assertEquals("lasso9", process.getAttribute(IProcess.ATTR_PROCESS_TYPE));
		assertTrue(Equinox.waitFor(process::isTerminated));
		assertTrue(Equinox.waitFor(() -> !process.getStreamsProxy().getOutputStreamMonitor().getContents().isEmpty()));
		return process.getStreamsProxy().getOutputStreamMonitor().getContents();
	}

	// J8: during the start the project's Lasso breakpoints are in web_response_breakpoints.xml, mapped under LassoApps or
	// the web root (here inside another folder); then it is gone
	@Test
	void remoteDebugWritesBreakpointsForTheServer() throws Exception {
		// The five breakpoints cover each filter: a LassoApps file, a file under the nested web
		// root, a file under neither, a file of another debug model, and a file in another
		// project.
		IProject other = Equinox.lassoProject("other");
		new ScriptLineBreakpoint(MODEL, Equinox.file(project, "LassoApps/my app/index.lasso", "x"), 1, true);
		new ScriptLineBreakpoint(MODEL, Equinox.file(project, "pub/web/sub/a b.lasso", "x"), 2, true);
		new ScriptLineBreakpoint(MODEL, Equinox.file(project, "lib/skipped.lasso", "x"), 3, true);
		new ScriptLineBreakpoint("other.model", Equinox.file(project, "webroot/other.lasso", "x"), 4, true);
		new ScriptLineBreakpoint(MODEL, Equinox.file(other, "webroot/elsewhere.lasso", "x"), 5, true);
		IFile xml = project.getFile("web_response_breakpoints.xml");
		List<String> seen = new ArrayList<>();
		// The XML exists only while the launch starts, so its contents are captured from the ADDED
		// delta; read errors are stored as text so they show up in the assertions.
		IResourceChangeListener listener = event -> {
			IResourceDelta d = event.getDelta().findMember(xml.getFullPath());
			try {
				if (d != null && d.getKind() == IResourceDelta.ADDED)
					seen.add(new String(xml.getContents().readAllBytes(), StandardCharsets.UTF_8));
			} catch (Exception e) {
				seen.add(e.toString());
			}
		};
		ResourcesPlugin.getWorkspace().addResourceChangeListener(listener, IResourceChangeEvent.POST_CHANGE);
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.welrero.lassolab.launching.LassoRemoteLaunchConfigurationType")
				.newInstance(null, "remote");
		wc.setAttribute(ScriptLaunchConfigurationConstants.ATTR_PROJECT_NAME, "site");
		ILaunchConfiguration config = wc.doSave();
		// no web root is known before Lasso Server has run: only the LassoApps breakpoint is written
		config.launch(ILaunchManager.DEBUG_MODE, new NullProgressMonitor());
		// The same key the server launch sets, pointing here at the nested folder.
		project.setSessionProperty(new QualifiedName("lassolab.ui.lassoserver", "webroot"), IPath.fromOSString("pub/web"));
		config.launch(ILaunchManager.DEBUG_MODE, new NullProgressMonitor());
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(listener);
		assertFalse(xml.exists());
		assertEquals(2, seen.size());
		// Splitting on "<breakpoint " and subtracting one counts elements: one in the first file,
		// two in the second.
		assertEquals(1, seen.get(0).split("<breakpoint ").length - 1, seen.get(0));
		String text = seen.get(1);
		assertEquals(2, text.split("<breakpoint ").length - 1, text);
		// LassoApps files map under /lasso9/ and web root files map relative to the web root, with
		// spaces encoded as %20.
		assertTrue(text.contains("path=\"/lasso9/my%20app/index.lasso\""), text);
		assertTrue(text.contains("path=\"/sub/a%20b.lasso\""), text);
	}

	// J9: the registered selector picks the saved engine id, else the first; the launching defaults initialize
	@Test
	void selectorPicksSavedEngine() throws Exception {
		// The first debuggingEngine contribution is expected to be this bundle's, which the nature
		// id confirms.
		IConfigurationElement element = Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.dltk.launching.debuggingEngine")[0];
		assertEquals(NATURE, element.getAttribute("natureId"));
		DLTKIdContributionSelector selector = (DLTKIdContributionSelector) element.createExecutableExtension("class");
		String[] engines = { "first", "saved" };
		// With no saved preference the selector returns the first engine.
		assertEquals("first", selector.select(engines, project));
		// The saved id lives under debugging_engine_id in the instance scope of the debug
		// plug-in's node.
		InstanceScope.INSTANCE.getNode("com.welrero.lassolab.debug").put("debugging_engine_id", "saved");
		assertEquals("saved", selector.select(engines, project));
		// The initializer contributed by the launching plug-in is found by contributor name and
		// run directly; the test then only checks that the default node exists.
		IConfigurationElement initializer = Arrays.stream(Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.core.runtime.preferences"))
				.filter(e -> e.getContributor().getName().equals(LassoLaunchingPlugin.PLUGIN_ID)).findFirst().orElseThrow();
		((AbstractPreferenceInitializer) initializer.createExecutableExtension("class")).initializeDefaultPreferences();
		assertNotNull(DefaultScope.INSTANCE.getNode(LassoLaunchingPlugin.PLUGIN_ID));
	}
}
