/*
 * Provides the main launch dialog tab, which edits a project, a web root folder, a listen port and
 * address, four startup checkboxes and a list of script file extensions, stored as string and
 * boolean configuration attributes. createControl builds the widgets and must run before
 * initializeFrom or performApply, which read and write those widgets directly. initializeFrom
 * copies attributes into the widgets with the initializing flag raised, so the programmatic text
 * changes do not trigger dialog updates. performApply writes the widgets back, joining the
 * extensions with semicolons. isValid checks the saved configuration rather than the widgets. The
 * project field is set by the project chooser or by initializeFrom, and the folder chooser needs
 * it to be non-null.
 */
package com.welrero.lassolab.lassoserver.tabs;

import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.dltk.core.DLTKCore;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.core.ModelException;
import org.eclipse.dltk.core.ScriptModelHelper;
import org.eclipse.dltk.debug.ui.launchConfigurations.IMainLaunchConfigurationTab;
import org.eclipse.dltk.debug.ui.launchConfigurations.IMainLaunchConfigurationTabListener;
import org.eclipse.dltk.debug.ui.messages.DLTKLaunchConfigurationsMessages;
import org.eclipse.dltk.internal.launching.DLTKLaunchingPlugin;
import org.eclipse.dltk.internal.ui.wizards.TypedElementSelectionValidator;
import org.eclipse.dltk.internal.ui.wizards.buildpath.FolderSelectionDialog;
import org.eclipse.dltk.launching.ScriptRuntime;
import org.eclipse.dltk.ui.DLTKUILanguageManager;
import org.eclipse.dltk.ui.DLTKUIPlugin;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class MainLaunchConfigurationTab extends AbstractLaunchConfigurationTab
		implements IMainLaunchConfigurationTab {
	
	/**
	 * Captured in createControl and later used as the folder chooser's input; getWorkspaceRoot
	 * fetches the root separately through ResourcesPlugin.
	 */
	private IWorkspaceRoot fWorkspaceRoot;
	/**
	 * True only while initializeFrom fills the widgets, so WidgetListener.modifyText skips those
	 * programmatic edits; selection events need no check because SWT's setSelection does not fire
	 * them.
	 */
	private boolean initializing = false;
	private Text projectText;
	private Text portText;
	private Text addressText;
	private Text rootText;
	/**
	 * May be null. Only the project chooser and initializeFrom change it, so typing in the project
	 * text field leaves it as it was.
	 */
	protected IScriptProject project;
	private Button enableVerboseEmail;
	private Button enablePrintFailuresButton;
	private Button enableDebugButton;
	private Button openBrowserButton;
	/**
	 * Backing store for the extensions viewer. The content provider reads it on every refresh, so
	 * each change must be followed by listViewer.refresh(). Entries are never empty, but
	 * duplicates are allowed.
	 */
	protected ArrayList<String> fileExtensionsList = new ArrayList<String>();
	private ListViewer listViewer; 
	
	/**
	 * One instance is attached to each text field and checkbox; any change asks the dialog to
	 * refresh its state from the tab.
	 */
	class WidgetListener implements ModifyListener, SelectionListener {

		@Override
		public void modifyText(ModifyEvent e) {
			if (initializing) return;
			updateLaunchConfigurationDialog();
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {}

		@Override
		public void widgetSelected(SelectionEvent e) {
			updateLaunchConfigurationDialog();
		}
		
	}

	/**
	 * Ignores the viewer's input and always returns the current contents of fileExtensionsList as
	 * an array.
	 */
	class ExtensionsContentProvider implements IStructuredContentProvider {
		
		@Override
		public Object[] getElements(Object inputElement) {
			return fileExtensionsList.toArray();
		}
		
		@Override
		public void dispose() {}
		
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}
	
	@Override
	public void createControl(Composite parent) {
		fWorkspaceRoot = DLTKUIPlugin.getWorkspace().getRoot();

		Composite mainComposite = new Composite(parent, SWT.NONE);
		setControl(mainComposite);
		// Four equal-width columns. Empty labels fill the unused cells of a row so that the next
		// widget starts a new row; for example, the three labels after "Project:" complete that
		// row.
		mainComposite.setLayout(new GridLayout(4, true));

		Label lblProject = new Label(mainComposite, SWT.NONE);
		lblProject.setText("Project:");
		new Label(mainComposite, SWT.NONE);
		new Label(mainComposite, SWT.NONE);
		new Label(mainComposite, SWT.NONE);

		projectText = new Text(mainComposite, SWT.BORDER);
		projectText.addModifyListener(new WidgetListener());
		// Spans three columns, which leaves the fourth for the Browse button.
		projectText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		Button selectProjectButton = new Button(mainComposite, SWT.NONE);
		selectProjectButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IScriptProject chosen = chooseProject();
				// If the chooser is cancelled, the project field and the text fields keep their old
				// values.
				if (chosen != null) {
					project = chosen;
					projectText.setText(project.getPath().toString());
					// If the chosen project has an existing folder named "webroot", that name is
					// prefilled. Otherwise the web root text keeps its old value.
					IFolder fldr = project.getProject().getFolder("webroot");
					if (fldr != null && fldr.exists()) {
						rootText.setText("webroot");
					}
					updateLaunchConfigurationDialog();
				}
			}
		});
		selectProjectButton
				.setToolTipText("Select the project that this configuration will be associated with");
		selectProjectButton.setText("Browse…");

		Label lblWebRootFolder = new Label(mainComposite, SWT.NONE);
		lblWebRootFolder.setText("Web Root Folder:");
		new Label(mainComposite, SWT.NONE);
		new Label(mainComposite, SWT.NONE);
		new Label(mainComposite, SWT.NONE);

		rootText = new Text(mainComposite, SWT.BORDER);
		rootText.addModifyListener(new WidgetListener());
		rootText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		Button selectRootButton = new Button(mainComposite, SWT.NONE);
		selectRootButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IContainer cont = chooseContainer();
				if (cont != null) {
					// The folder's path within the project is stored, and isValid resolves it against
					// the project root.
					rootText.setText(cont.getProjectRelativePath().toString());
					updateLaunchConfigurationDialog();
				}
			}
		});
		selectRootButton.setText("Browse…");

		// The port and address labels sit in the first two columns, and two empty labels finish
		// the row above their text fields.
		Label lblListenPort = new Label(mainComposite, SWT.NONE);
		lblListenPort.setText("Listen Port:");

		Label lblListenAddress = new Label(mainComposite, SWT.NONE);
		lblListenAddress.setText("Listen Address:");
		new Label(mainComposite, SWT.NONE);
		new Label(mainComposite, SWT.NONE);

		portText = new Text(mainComposite, SWT.BORDER);
		portText.addModifyListener(new WidgetListener());
		// Starts with the same values that setDefaults writes.
		portText.setText("8080");
		portText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		addressText = new Text(mainComposite, SWT.BORDER);
		addressText.setText("0.0.0.0");
		addressText.addModifyListener(new WidgetListener());
		addressText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		new Label(mainComposite, SWT.NONE);
		new Label(mainComposite, SWT.NONE);

		Group grpStartupOptions = new Group(mainComposite, SWT.NONE);
		grpStartupOptions.setLayout(new GridLayout(2, false));
		// Spans all four outer columns. Its two inner columns place the checkboxes in a two-by-two
		// grid: debugger and verbose email on the first row, verbose errors and browser on the
		// second.
		grpStartupOptions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		grpStartupOptions.setText("Startup Options:");

		enableDebugButton = new Button(grpStartupOptions, SWT.CHECK);
		enableDebugButton.addSelectionListener(new WidgetListener());
		GridData gd_enableDebugButton = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_enableDebugButton.widthHint = 130;
		enableDebugButton.setLayoutData(gd_enableDebugButton);
		enableDebugButton
				.setToolTipText("Enable source code debugging. This option degrades overall performance.");
		enableDebugButton.setText("Enable Debugger");

		enableVerboseEmail = new Button(grpStartupOptions, SWT.CHECK);
		enableVerboseEmail
				.setToolTipText("Prints extra email related information.");
		enableVerboseEmail.setText("Enable Verbose Email Info");
		enableVerboseEmail.addSelectionListener(new WidgetListener());

		enablePrintFailuresButton = new Button(grpStartupOptions, SWT.CHECK);
		enablePrintFailuresButton
				.setToolTipText("All failures will print to the console.");
		enablePrintFailuresButton.addSelectionListener(new WidgetListener());
		GridData gd_enablePrintFailuresButton = new GridData(SWT.LEFT, SWT.CENTER,
				false, false, 1, 1);
		gd_enablePrintFailuresButton.widthHint = 158;
		enablePrintFailuresButton.setLayoutData(gd_enablePrintFailuresButton);
		enablePrintFailuresButton.setText("Enable Verbose Errors");

		openBrowserButton = new Button(grpStartupOptions, SWT.CHECK);
		openBrowserButton.addSelectionListener(new WidgetListener());
		openBrowserButton
				.setToolTipText("Opens a browser for the new Lasso Server instance.");
		openBrowserButton.setText("Open Web Browser to Admin");

		Composite composite = new Composite(mainComposite, SWT.NONE);
		GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1,
				1);
		gd_composite.heightHint = -13;
		composite.setLayoutData(gd_composite);
		// These three labels complete the row whose first cell holds the empty composite.
		new Label(mainComposite, SWT.NONE);
		new Label(mainComposite, SWT.NONE);
		new Label(mainComposite, SWT.NONE);

		Group grpScriptFileExtensions = new Group(mainComposite, SWT.NONE);
		grpScriptFileExtensions.setLayout(new GridLayout(2, false));
		GridData gd_grpScriptFileExtensions = new GridData(SWT.FILL, SWT.CENTER, false,
				false, 2, 1);
		gd_grpScriptFileExtensions.heightHint = 111;
		grpScriptFileExtensions.setLayoutData(gd_grpScriptFileExtensions);
		grpScriptFileExtensions.setText("Script File Extensions:");

		listViewer = new ListViewer(grpScriptFileExtensions, SWT.V_SCROLL | SWT.BORDER);
		listViewer.setContentProvider(new ExtensionsContentProvider());
		// The content provider ignores this input and reads the field list directly.
		listViewer.setInput(fileExtensionsList);

		List extensionList = listViewer.getList();
		GridData gd_extensionList = new GridData(SWT.LEFT, SWT.FILL, false,
				true, 1, 2);
		gd_extensionList.widthHint = 102;
		extensionList.setLayoutData(gd_extensionList);

		Button addExtensionButton = new Button(grpScriptFileExtensions, SWT.NONE);
		addExtensionButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				InputDialog dialog = new InputDialog(getShell(), 
						"Add Script File Extension", "Enter new script file extension:", "", null);
				dialog.setBlockOnOpen(true);
				int code = dialog.open();
				// Cancelling leaves the list unchanged.
				if (code == Window.OK) {
					String ext = dialog.getValue();
					// An empty entry is ignored. Any other text is added as typed, without
					// trimming or a duplicate check.
					if (ext.length() > 0) {
						fileExtensionsList.add(ext);
						listViewer.refresh();
						updateLaunchConfigurationDialog();
					}
				}
			}
		});
		addExtensionButton.setText("Add…");

		Button removeExtensionButton = new Button(grpScriptFileExtensions, SWT.NONE);
		removeExtensionButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				StructuredSelection sel = (StructuredSelection)listViewer.getSelection();
				if (!sel.isEmpty()) {
					// List.remove(Object) drops only the first entry equal to each selected
					// string.
					for (Object o : sel.toArray()) {
						fileExtensionsList.remove((String)o);
					}
					listViewer.refresh();
					updateLaunchConfigurationDialog();
				}
			}
		});
		removeExtensionButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP,
				false, false, 1, 1));
		removeExtensionButton.setText("Remove");

		new Label(mainComposite, SWT.NONE);
		new Label(mainComposite, SWT.NONE);

	}

	private IContainer chooseContainer() {

		// Without a chosen project no dialog opens, and the caller leaves the web root text
		// unchanged.
		if (project == null) {
			return null;
		}

		// The validator accepts only folder selections, so a project itself cannot be chosen as
		// the web root.
		Class[] acceptedClasses = new Class[] { IFolder.class };
		ISelectionStatusValidator validator = new TypedElementSelectionValidator(
				acceptedClasses, false);
		IProject p = project.getProject();

		// Only show the selected project and its folders
		ViewerFilter filter = new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Folders pass unconditionally because they can only be reached under the single
				// project that passes.
				if (element instanceof IProject) {
					IProject proj = (IProject) element;
					if (p.equals(proj)) {
						return true;
					}
				} else
				if (element instanceof IFolder) {
					return true;
				}
				return false;
			}
		};

		ILabelProvider lp = new WorkbenchLabelProvider();
		ITreeContentProvider cp = new WorkbenchContentProvider();

		// Always null, so the dialog opens with nothing selected.
		IResource initSelection = null;

		FolderSelectionDialog dialog = new FolderSelectionDialog(getShell(),
				lp, cp);
		dialog.setTitle("Choose Lasso Server Web Root");
		dialog.setValidator(validator);
		dialog.setMessage("Choose a folder to serve non-LassoApp files from:");
		dialog.addFilter(filter);
		// With the workspace root as input, the top-level elements are projects, and the filter
		// leaves only the chosen one.
		dialog.setInput(fWorkspaceRoot);
		dialog.setInitialSelection(initSelection);
		if (dialog.open() == Window.OK) {
			// The cast holds because the validator admits only IFolder elements.
			return (IContainer) dialog.getFirstResult();
		}
		return null;
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// Only port and address get defaults here. Other attributes fall back to the defaults
		// given in initializeFrom, such as openBrowser true and scriptExtensions "lasso".
		configuration.setAttribute("listenPort", "8080");
		configuration.setAttribute("listenAddress", "0.0.0.0");
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		initializing = true;
		try {
			projectText.setText(configuration.getAttribute("project", ""));
			rootText.setText(configuration.getAttribute("webRoot", ""));
			portText.setText(configuration.getAttribute("listenPort", "8080"));
			addressText.setText(configuration.getAttribute("listenAddress",
					"0.0.0.0"));
			enableDebugButton.setSelection(configuration.getAttribute("enableDebug", false));
			enablePrintFailuresButton.setSelection(configuration.getAttribute("enablePrintFailures", false));
			enableVerboseEmail.setSelection(configuration.getAttribute("enableVerboseEmail", false));
			openBrowserButton.setSelection(configuration.getAttribute("openBrowser", true));

			fileExtensionsList.clear();
			// Splits the saved string on semicolons. For example, "lasso;inc" gives two entries,
			// and a saved "" gives [""], which the check below drops.
			String[] exts = configuration.getAttribute("scriptExtensions", "lasso").split(";");
			for (String e : exts) {
				// An empty saved string is an empty list.
				if (e.length() > 0)
					fileExtensionsList.add(e);
			}
			listViewer.refresh();

			// Resolved through ScriptRuntime from the configuration, not from the project text
			// shown above.
			project = ScriptRuntime.getScriptProject(configuration);

		} catch (CoreException e) {
			// If a read fails, the widgets after that point keep their earlier values.
			e.printStackTrace();
		} finally {
			// Clearing the flag in finally makes sure the modify listener resumes even after an
			// exception.
			initializing = false;
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Widget values are stored as they are, with no checks; the port stays a string.
		configuration.setAttribute("project", projectText.getText());
		configuration.setAttribute("webRoot", rootText.getText());
		configuration.setAttribute("listenPort", portText.getText());
		configuration.setAttribute("listenAddress", addressText.getText());
		configuration.setAttribute("enableDebug", enableDebugButton.getSelection());
		configuration.setAttribute("enablePrintFailures", enablePrintFailuresButton.getSelection());
		configuration.setAttribute("enableVerboseEmail", enableVerboseEmail.getSelection());
		configuration.setAttribute("openBrowser", openBrowserButton.getSelection());

		// Joins the entries with semicolons. For example, [lasso, inc] becomes "lasso;inc". An
		// empty list is saved as "", which initializeFrom reads back as an empty list rather than
		// the default "lasso".
		String ext = "";
		for (String e : fileExtensionsList) {
			if (ext.length() != 0) {
				ext += ";";
			}
			ext += e;
		}
		configuration.setAttribute("scriptExtensions", ext);
	}

	@Override
	public String getName() {
		return "Lasso Server";
	}

	@Override
	public String getNatureID() {
		// Used by chooseProject to pick the label provider and to list only projects with this
		// nature.
		return "com.welrero.lassolab.core.nature";
	}

	@Override
	public IScriptProject getProject() {
		return project;
	}

	@Override
	public void addListener(IMainLaunchConfigurationTabListener listener) {
	}

	@Override
	public void removeListener(IMainLaunchConfigurationTabListener listener) {
	}
	
	/**
	 * Lists the open script projects that have this tab's nature and preselects the current
	 * project. It returns the first chosen project, or null if the dialog is cancelled. If listing
	 * fails, the error is logged and the dialog opens with no elements.
	 */
	protected IScriptProject chooseProject() {
		ILabelProvider labelProvider = DLTKUILanguageManager
				.createLabelProvider(getNatureID());
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				getShell(), labelProvider);
		dialog.setTitle(DLTKLaunchConfigurationsMessages.mainTab_chooseProject_title);
		dialog.setMessage(DLTKLaunchConfigurationsMessages.mainTab_chooseProject_message);

		try {
			IScriptProject[] projects = ScriptModelHelper
					.getOpenedScriptProjects(
							DLTKCore.create(getWorkspaceRoot()),
							getNatureID());
			dialog.setElements(projects);
		} catch (ModelException e) {
			DLTKLaunchingPlugin.log(e);
		}

		// This local shadows the field but holds the same value through getProject().
		IScriptProject project = getProject();
		if (project != null) {
			dialog.setInitialSelections(new Object[] { project });
		}
		if (dialog.open() == Window.OK) {
			return ((IScriptProject) dialog.getFirstResult());
		}
		return null;
	}
	
	protected IWorkspaceRoot getWorkspaceRoot() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	@Override
	public boolean isValid(ILaunchConfiguration configuration) {
		try {
			boolean hasPort = configuration.getAttribute("listenPort", "").length() > 0;
			if (!hasPort) return false;
			IScriptProject scriptProject = ScriptRuntime.getScriptProject(configuration);
			if (scriptProject == null) return false;
			IProject project = scriptProject.getProject();
			if (project == null || !project.exists()) return false;
			// "webroot" applies only when the attribute is absent. performApply always writes the
			// text, so an empty field is saved as "" and fails the next check.
			String webRootStr = configuration.getAttribute("webRoot", "webroot");
			if (webRootStr.length() == 0) return false;
			// The path is resolved against the project. For example, "site/public" is looked up as
			// the folder site/public inside the project.
			IContainer webRoot = project.getFolder(webRootStr);
			if (webRoot == null || !webRoot.exists()) return false;
			return true;
		} catch (CoreException e) {
			// Any failure to read an attribute makes the configuration invalid.
			return false;
		}
	}

}
