/*
 * Exercises the Lasso debug UI inside a running workbench. setUp runs once for the class: it
 * starts the workbench, creates a Lasso project holding hello.lasso, and sets up an interpreter
 * install named lasso9 at LASSO9. Every test shares that project, script and install. The find and
 * button helpers walk SWT widget trees so tests can drive preference pages and dialogs by their
 * labels, and tabs builds launch tab groups with no dialog. UI steps are passed to Equinox.ui.
 * Failures inside nested asyncExec runnables are stored in an array and asserted after the UI
 * block returns.
 */
package com.welrero.lassolab.internal.debug.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.*;
import java.util.List;

import com.welrero.lassolab.internal.debug.LassoDebugPlugin;
import com.welrero.lassolab.internal.debug.ui.interpreters.AddLassoInterpreterDialog;
import com.welrero.lassolab.internal.debug.ui.launchConfigurations.*;
import com.welrero.lassolab.internal.debug.ui.preferences.LassoDebugPreferencesMessages;
import com.welrero.lassolab.tests.Equinox;
import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.*;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.*;
import org.eclipse.debug.core.model.*;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationPresentationManager;
import org.eclipse.debug.ui.*;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.dltk.core.*;
import org.eclipse.dltk.core.environment.EnvironmentManager;
import org.eclipse.dltk.debug.core.model.IScriptValue;
import org.eclipse.dltk.debug.ui.AbstractDebugUILanguageToolkit;
import org.eclipse.dltk.internal.launching.InterpreterContainerInitializer;
import org.eclipse.dltk.launching.*;
import org.eclipse.jface.preference.*;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.*;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.*;

/** J10-J18 in a workbench: a Lasso project with hello.lasso and a lasso9 interpreter at the stand-in. */
class LassoDebugUITest {
	/**
	 * NATURE selects the Lasso interpreter install types. MODEL is the debug model id that the
	 * breakpoint, presentation, toolkit, toggle and watch-expression checks expect.
	 */
	static final String NATURE = "com.welrero.lassolab.core.nature", MODEL = "com.welrero.lassolab.debug.lassoModel";
	/**
	 * Resolved against the working directory and normalized into an absolute OS path. The
	 * interpreter dialog test compares the saved install location against this exact string.
	 */
	static final String LASSO9 = Path.of("../stubs/lasso/LassoExecutables/lasso9").toAbsolutePath().normalize().toString();
	static IProject project;
	static IFile script;

	@BeforeAll
	static void setUp() throws Exception {
		Equinox.workbench();
		project = Equinox.lassoProject("lasso");
		script = Equinox.file(project, "hello.lasso", "Hello from Lasso\n[1 + 2]\n");
		// Uses the first install type registered for the Lasso nature and creates an install with
		// id lasso9. Its name and location are set after it is created.
		IInterpreterInstall install = ScriptRuntime.getInterpreterInstallTypes(NATURE)[0].createInterpreterInstall("lasso9");
		install.setName("lasso9");
		install.setInstallLocation(EnvironmentManager.getLocalEnvironment().getFile(IPath.fromOSString(LASSO9)));
		install.getLibraryLocations();
	}

	/**
	 * Depth-first, pre-order search: the control itself comes first if it matches, then each
	 * child's matches in child order. So index 0 is the first match in tree order, for example the
	 * name field before the location field in the interpreter dialog.
	 */
	static <T> List<T> find(Control c, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(c)) found.add(type.cast(c));
		if (c instanceof Composite k) for (Control child : k.getChildren()) found.addAll(find(child, type));
		return found;
	}

	/**
	 * Matches the button text exactly, including the three dots in "Add...". It throws
	 * NoSuchElementException when no button matches, and that fails the calling test.
	 */
	static Button button(Control c, String text) {
		return find(c, Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
	}

	/**
	 * Opens the workbench preference dialog on the page with this id without blocking, so the
	 * caller can drive the page. The caller must close the page's shell itself. The cast assumes
	 * the selected page is a PreferencePage.
	 */
	static PreferencePage openPage(String id) {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, id, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return (PreferencePage) dialog.getSelectedPage();
	}

	/**
	 * Drives the Add... dialog of the interpreters page. It checks that an install named viaDialog
	 * is created with the LASSO9 location and is saved in the DLTK launching preferences.
	 */
	@Test
	void interpretersPageAddsLassoInterpreterThroughItsDialog() throws Exception {
		// The asyncExec runnable runs outside this call chain, so its assertion errors cannot
		// propagate. They are stored here and checked once Equinox.ui returns.
		Throwable[] failure = new Throwable[1];
		Equinox.ui(() -> {
			PreferencePage page = openPage("com.welrero.lassolab.preferences.interpreters");
			// Queued before Add... is pressed. The runnable runs while the Add... handler's dialog
			// is open and handling events, so that dialog is the active shell.
			Equinox.display.asyncExec(() -> {
				try {
					Shell shell = Equinox.display.getActiveShell();
					assertInstanceOf(AddLassoInterpreterDialog.class, shell.getData());
					// Index 0 is the name field and index 1 the location field, in widget-tree
					// order.
					List<Text> texts = find(shell, Text.class);
					Button ok = button(shell, "OK");
					// OK must stay disabled with only a location, then with only a name, and
					// become enabled once both are filled in.
					texts.get(1).setText(LASSO9);
					assertFalse(ok.isEnabled(), "no name");
					texts.get(0).setText("viaDialog");
					texts.get(1).setText("");
					assertFalse(ok.isEnabled(), "no location");
					texts.get(1).setText(LASSO9);
					assertTrue(ok.isEnabled());
					// Selecting OK closes the dialog, so the blocked Add... call below returns.
					ok.notifyListeners(SWT.Selection, new Event());
				} catch (Throwable e) {
					failure[0] = e;
					// Closing the dialog also lets the blocked Add... call return, so the UI block
					// ends and the failure is reported instead of the test hanging.
					Equinox.display.getActiveShell().close();
				}
			});
			// Blocks inside the dialog until the queued runnable presses OK or closes it.
			button(page.getControl(), "Add...").notifyListeners(SWT.Selection, new Event());
			// performOk commits the interpreter list. The assertions after the block expect the
			// new install both in the install type and in the preference node.
			assertTrue(page.performOk());
			page.getShell().close();
			return null;
		});
		assertNull(failure[0]);
		IInterpreterInstallType type = ScriptRuntime.getInterpreterInstallTypes(NATURE)[0];
		assertEquals(LASSO9, type.findInterpreterInstallByName("viaDialog").getInstallLocation().toOSString());
		// Each saved install is expected as a child node, named by the install id, under the
		// interpreters node of org.eclipse.dltk.launching in instance scope.
		assertTrue(Arrays.asList(InstanceScope.INSTANCE.getNode("org.eclipse.dltk.launching").node("interpreters").childrenNames())
				.contains(type.findInterpreterInstallByName("viaDialog").getId()));
	}

	@Test
	void interpreterContainerOfLassoProject() throws Exception {
		// Gets DLTK's interpreter container initializer from its extension point, the same way the
		// runtime does, instead of constructing it directly.
		IConfigurationElement element = Arrays.stream(Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.dltk.core.buildpathContainerInitializer"))
				.filter(e -> ScriptRuntime.INTERPRETER_CONTAINER.equals(e.getAttribute("id"))).findFirst().orElseThrow();
		InterpreterContainerInitializer initializer = (InterpreterContainerInitializer) element.createExecutableExtension("class");
		// Initializes both the interpreter container path and an unrelated path. Only the first
		// should leave a container on the project.
		for (String path : new String[] { ScriptRuntime.INTERPRETER_CONTAINER, "other.container" })
			initializer.initialize(IPath.fromPortableString(path), DLTKCore.create(project));
		// The container is expected to be cached as a session property, keyed by the DLTK plug-in
		// id and the container path.
		IBuildpathContainer container = (IBuildpathContainer) project.getSessionProperty(
				new QualifiedName(DLTKCore.PLUGIN_ID, ScriptRuntime.INTERPRETER_CONTAINER));
		// The description names the install called lasso9 that setUp created.
		assertEquals("Master Home Libraries (lasso9)", container.getDescription());
		assertNull(project.getSessionProperty(new QualifiedName(DLTKCore.PLUGIN_ID, "other.container")));
	}

	/**
	 * Looks up the registered tab group for the launch type and mode, and builds its tabs with a
	 * null dialog. That is enough for setDefaults and for type checks.
	 */
	static ILaunchConfigurationTab[] tabs(String typeId, String mode) throws Exception {
		ILaunchConfigurationTabGroup group = LaunchConfigurationPresentationManager.getDefault()
				.getTabGroup(DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(typeId), mode);
		group.createTabs(null, mode);
		return group.getTabs();
	}

	@Test
	void launchTabsTakeDebugPreferenceDefaults() throws Exception {
		// Run mode on the local type must give the Lasso main tab first. Debug mode on the remote
		// type must give the remote tab, followed by the common tab.
		ILaunchConfigurationTab[] main = tabs("com.welrero.lassolab.launching.LassoLaunchConfigurationType", "run");
		assertInstanceOf(LassoMainLaunchConfigurationTab.class, main[0]);
		ILaunchConfigurationTab[] remote = tabs("com.welrero.lassolab.launching.LassoRemoteLaunchConfigurationType", "debug");
		assertInstanceOf(LassoRemoteLaunchConfigurationTab.class, remote[0]);
		assertInstanceOf(CommonTab.class, remote[1]);
		Preferences prefs = LassoDebugPlugin.getDefault().getPluginPreferences();
		// Both values are tried, with the two keys always set opposite. A tab that ignored the
		// preferences or swapped the keys would fail on one of the passes.
		for (boolean value : new boolean[] { true, false }) {
			prefs.setValue("dbgp_break_on_first_line", value);
			prefs.setValue("dbgp_enable_logging", !value);
			ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
					.getLaunchConfigurationType("com.welrero.lassolab.launching.LassoLaunchConfigurationType").newInstance(null, "t");
			Equinox.ui(() -> { main[0].setDefaults(wc); return null; });
			// Each default argument is the opposite of the expected value, so an attribute that
			// setDefaults did not write fails the check.
			assertEquals(value, wc.getAttribute("dbgp_break_on_first_line", !value));
			assertEquals(!value, wc.getAttribute("dbgp_enable_logging", value));
		}
	}

	/** The runner of the test bundle's recording engine. */
	public static class RecordingRunner implements IInterpreterRunner {
		/**
		 * Static, so the test can read what the runner received. It is never cleared, so the
		 * single-entry assertion allows only one recorded debug launch per run.
		 */
		static final List<IPath> debugged = new ArrayList<>();

		/**
		 * Records the script path and starts no process.
		 */
		public void run(InterpreterConfig config, ILaunch launch, IProgressMonitor monitor) {
			debugged.add(config.getScriptFilePath());
		}
	}

	@Test
	void debugLassoScriptRunsTheSavedEngine() throws Exception {
		// Selects the recording engine in the debug preference node before launching. The launch
		// must resolve its engine from this saved id.
		InstanceScope.INSTANCE.getNode("com.welrero.lassolab.debug").put("debugging_engine_id", "test.recordingEngine");
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.welrero.lassolab.launching.LassoLaunchConfigurationType").newInstance(null, "debug");
		// Names the project and the script inside it. The runner is expected to receive the
		// script's absolute file-system location.
		wc.setAttribute("project", project.getName());
		wc.setAttribute("mainScript", "hello.lasso");
		wc.launch("debug", null);
		assertEquals(List.of(script.getLocation()), RecordingRunner.debugged);
	}

	/**
	 * Running the shortcut twice must reuse the configuration created the first time. The launched
	 * process must print the script's first line to its console.
	 */
	@Test
	void runAsLassoScriptMakesConfigurationOnceAndRunsLasso9() throws Exception {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchShortcut shortcut = (ILaunchShortcut) Arrays.stream(Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.debug.ui.launchShortcuts"))
				.filter(e -> e.getAttribute("id").equals("com.welrero.lassolab.debug.ui.LassoLaunchShortcut"))
				.findFirst().orElseThrow().createExecutableExtension("class");
		ILaunchConfigurationType type = manager.getLaunchConfigurationType("com.welrero.lassolab.launching.LassoLaunchConfigurationType");
		// Holds the launch that the wait matched, so the console check after the loop can use it.
		ILaunch[] launch = new ILaunch[1];
		for (int i = 0; i < 2; i++) {
			// Launches that existed before this pass are excluded, so the wait matches only the
			// launch this pass starts.
			List<ILaunch> before = List.of(manager.getLaunches());
			Equinox.ui(() -> { shortcut.launch(new org.eclipse.jface.viewers.StructuredSelection(script), "run"); return null; });
			// The assignment inside the predicate records each new launch it examines. anyMatch
			// stops at the first launch that has a process and has terminated, so that launch is
			// the one left in the array.
			assertTrue(Equinox.waitFor(() -> Arrays.stream(manager.getLaunches())
					.anyMatch(l -> !before.contains(l) && (launch[0] = l).getProcesses().length > 0 && l.isTerminated())));
		}
		// A single configuration after two runs shows that the second run found and reused the
		// first one.
		assertEquals(1, manager.getLaunchConfigurations(type).length);
		assertEquals("hello.lasso", manager.getLaunchConfigurations(type)[0].getAttribute("mainScript", ""));
		IProcess process = launch[0].getProcesses()[0];
		assertTrue(Equinox.waitFor(() -> ((org.eclipse.ui.console.TextConsole) DebugUITools.getConsole(process)).getDocument().get()
				.contains("Hello from Lasso")));
	}

	/**
	 * Saves a change on the debug page and on the engines page, then checks that both changes
	 * reached the com.welrero.lassolab.debug instance node. It also checks that the page
	 * descriptions come from the message bundle.
	 */
	@Test
	void debugPagesStoreUnderDebugQualifierWithBundleDescriptions() throws Exception {
		Equinox.ui(() -> {
			PreferencePage page = openPage("com.welrero.lassolab.preferences.debug");
			assertEquals(LassoDebugPreferencesMessages.LassoDebugPreferencePage_description, page.getDescription());
			// A description starting with "NLS missing" would mean the bundle key has no text.
			assertFalse(page.getDescription().startsWith("NLS missing"));
			Button breakOnFirst = button(page.getControl(), "Break on first line");
			breakOnFirst.setSelection(true);
			// setSelection sends no event, so a Selection event is sent by hand for the page to
			// register the change.
			breakOnFirst.notifyListeners(SWT.Selection, new Event());
			assertTrue(page.performOk());
			page.getShell().close();
			page = openPage("com.welrero.lassolab.preferences.debug.engines");
			assertEquals(LassoDebugPreferencesMessages.LassoDebugEnginePreferencePage_description, page.getDescription());
			Combo engines = find(page.getControl(), Combo.class).get(0);
			// Selects the entry by its label. If "Test engine" is absent, indexOf returns -1 and
			// nothing is selected.
			engines.select(engines.indexOf("Test engine"));
			engines.notifyListeners(SWT.Selection, new Event());
			assertTrue(page.performOk());
			page.getShell().close();
			return null;
		});
		assertTrue(InstanceScope.INSTANCE.getNode("com.welrero.lassolab.debug").getBoolean("dbgp_break_on_first_line", false));
		// The label "Test engine" must be saved as the id test.engine.
		assertEquals("test.engine", InstanceScope.INSTANCE.getNode("com.welrero.lassolab.debug").get("debugging_engine_id", null));
	}

	@Test
	void toggleLineBreakpointInLassoEditor() throws Exception {
		Equinox.ui(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(IDebugUIConstants.ID_DEBUG_PERSPECTIVE));
			IEditorPart editor = IDE.openEditor(page, script);
			// The editor is picked by file association, and hello.lasso must open in the Lasso
			// editor.
			assertEquals("com.welrero.lassolab.ui.editor.LassoEditor", editor.getSite().getId());
			ITextEditor text = (ITextEditor) editor;
			TextSelection line2 = new TextSelection(text.getDocumentProvider().getDocument(text.getEditorInput()), 17, 0);
			IToggleBreakpointsTarget target = DebugUITools.getToggleBreakpointsTargetManager().getToggleBreakpointsTarget(editor, line2);
			target.toggleLineBreakpoints(editor, line2);
			IBreakpoint[] breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(MODEL);
			assertEquals(1, breakpoints.length);
			assertEquals(2, ((ILineBreakpoint) breakpoints[0]).getLineNumber());
			// A second toggle at the same place removes the breakpoint.
			target.toggleLineBreakpoints(editor, line2);
			assertEquals(0, DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(MODEL).length);
			IEditorPart other = IDE.openEditor(page, Equinox.file(project, "notes.txt", "a\nb\n"), "org.eclipse.ui.DefaultTextEditor");
			// A text file in the default text editor must get no toggle target from the Lasso
			// adapter.
			assertNull(DebugUITools.getToggleBreakpointsTargetManager().getToggleBreakpointsTarget(other, new TextSelection(0, 0)));
			return null;
		});
	}

	@Test
	void presentationToolkitAndUiDefaults() throws Exception {
		IDebugModelPresentation presentation = DebugUITools.newDebugModelPresentation(MODEL);
		assertEquals("com.welrero.lassolab.ui.editor.LassoEditor", presentation.getEditorId(null, script));
		// getRawValue returns a string with quotes, getModelIdentifier returns MODEL, and every
		// other method returns "formatted".
		IScriptValue value = (IScriptValue) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IScriptValue.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "getRawValue" -> "raw 'value'";
					case "getModelIdentifier" -> MODEL;
					default -> "formatted";
				});
		String[] detail = new String[1];
		presentation.computeDetail(value, (v, d) -> detail[0] = d);
		// The detail must be the raw value unchanged, quotes included, not the formatted text.
		assertEquals("raw 'value'", detail[0]);
		// Takes the first registered DLTK debug UI language toolkit, so this expects the Lasso
		// toolkit to come first.
		AbstractDebugUILanguageToolkit toolkit = (AbstractDebugUILanguageToolkit) Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.dltk.debug.ui.language")[0].createExecutableExtension("class");
		assertEquals(MODEL, toolkit.getDebugModelId());
		// The toolkit and the debug UI plug-in must share one preference store instance.
		assertSame(LassoDebugUIPlugin.getDefault().getPreferenceStore(), toolkit.getPreferenceStore());
		// Local variables must be shown by default, under a key built from the nature id.
		assertTrue(toolkit.getPreferenceStore().getDefaultBoolean(NATURE + ".showLocalVariables"));
	}

	/**
	 * For class, global and local variables, running DLTK's toggle command must flip the matching
	 * boolean in the debug core preferences.
	 */
	@Test
	void variableTogglesFlipDebugPreferences() throws Exception {
		Preferences prefs = LassoDebugPlugin.getDefault().getPluginPreferences();
		for (String kind : new String[] { "Class", "Global", "Local" }) {
			// The key is MODEL, then ".show", the kind and "Variables", for example
			// com.welrero.lassolab.debug.lassoModel.showLocalVariables.
			String key = MODEL + ".show" + kind + "Variables";
			boolean before = prefs.getBoolean(key);
			Equinox.ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class)
					.executeCommand("org.eclipse.dltk.debug.ui.toggle" + kind + "Variables", null));
			// The kind is passed as the failure message, so it names the toggle that did not flip.
			assertEquals(!before, prefs.getBoolean(key), kind);
		}
	}

	@Test
	void watchExpressionDelegateHandsOnPreparedExpression() {
		// The delegate registered for MODEL must be the Lasso one.
		IWatchExpressionDelegate delegate = DebugPlugin.getDefault().getExpressionManager().newWatchExpressionDelegate(MODEL);
		assertInstanceOf(LassoWatchExpressionDelegate.class, delegate);
		IWatchExpressionResult[] result = new IWatchExpressionResult[1];
		// A null context is passed. The listener must be called before this call returns, because
		// result[0] is read right after.
		delegate.evaluateExpression("x + 1", null, r -> result[0] = r);
		// The expected text is a set command on a numbered variable with the input in quotes. For
		// example, "x + 1" becomes set dummy_tcl_var_7 "x + 1". The actual text is the failure
		// message.
		assertTrue(result[0].getExpressionText().matches("set dummy_tcl_var_\\d+ \"x \\+ 1\""), result[0].getExpressionText());
	}
}
