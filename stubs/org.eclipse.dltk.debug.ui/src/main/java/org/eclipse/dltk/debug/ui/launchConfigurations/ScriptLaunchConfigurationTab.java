/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui.launchConfigurations;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.dltk.core.PreferencesLookupDelegate;
import org.eclipse.dltk.launching.ScriptLaunchConfigurationConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The fields a script launch tab shares: the project of the language's nature, the tab's own text
 * fields, and in debug mode the DBGp options, whose defaults come from the language's debug preferences.
 */
public abstract class ScriptLaunchConfigurationTab extends AbstractLaunchConfigurationTab {
	private final String mode;
	private final Map<String, Text> texts = new LinkedHashMap<>();
	private Button breakOnFirstLine;
	private Button dbgpLogging;

	protected ScriptLaunchConfigurationTab(String mode) {
		this.mode = mode;
	}

	protected abstract String getNatureID();

	protected abstract boolean breakOnFirstLinePrefEnabled(PreferencesLookupDelegate delegate);

	protected abstract boolean dbpgLoggingPrefEnabled(PreferencesLookupDelegate delegate);

	/** Label and launch attribute of each text field below the project's. */
	protected abstract String[][] getFields();

	/**
	 * This stub builds only text fields, whereas DLTK's tab also gives the project field a browse
	 * button that opens a project chooser.
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		setControl(composite);
		addText(composite, "Project:", ScriptLaunchConfigurationConstants.ATTR_PROJECT_NAME); //$NON-NLS-1$
		for (String[] field : getFields())
			addText(composite, field[0], field[1]);
		if (ILaunchManager.DEBUG_MODE.equals(mode)) {
			breakOnFirstLine = addCheck(composite, "Break on first line"); //$NON-NLS-1$
			dbgpLogging = addCheck(composite, "Enable DBGp logging"); //$NON-NLS-1$
		}
	}

	private void addText(Composite parent, String label, String attribute) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addModifyListener(e -> updateLaunchConfigurationDialog());
		texts.put(attribute, text);
	}

	private Button addCheck(Composite parent, String label) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(label);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		button.addListener(SWT.Selection, e -> updateLaunchConfigurationDialog());
		return button;
	}

	protected String getText(String attribute) {
		return texts.get(attribute).getText().trim();
	}

	/** The selected resource when its project has the nature; else null. */
	protected IResource getContextResource() {
		IResource resource = DebugUITools.getSelectedResource();
		try {
			return resource != null && resource.getProject().hasNature(getNatureID()) ? resource : null;
		} catch (CoreException e) {
			return null;
		}
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		IResource resource = getContextResource();
		IProject project = resource == null ? null : resource.getProject();
		if (project != null)
			configuration.setAttribute(ScriptLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getName());
		configuration.setAttribute(ScriptLaunchConfigurationConstants.ATTR_SCRIPT_NATURE, getNatureID());
		PreferencesLookupDelegate delegate = new PreferencesLookupDelegate(project);
		configuration.setAttribute(ScriptLaunchConfigurationConstants.ATTR_DLTK_DBGP_BREAK_ON_FIRST_LINE,
				breakOnFirstLinePrefEnabled(delegate));
		configuration.setAttribute(ScriptLaunchConfigurationConstants.ATTR_DLTK_DBGP_LOGGING,
				dbpgLoggingPrefEnabled(delegate));
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			for (Map.Entry<String, Text> e : texts.entrySet())
				e.getValue().setText(configuration.getAttribute(e.getKey(), "")); //$NON-NLS-1$
			if (breakOnFirstLine != null) {
				breakOnFirstLine.setSelection(configuration.getAttribute(
						ScriptLaunchConfigurationConstants.ATTR_DLTK_DBGP_BREAK_ON_FIRST_LINE, false));
				dbgpLogging.setSelection(configuration.getAttribute(ScriptLaunchConfigurationConstants.ATTR_DLTK_DBGP_LOGGING, false));
			}
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		texts.forEach((attribute, text) -> configuration.setAttribute(attribute, text.getText().trim()));
		configuration.setAttribute(ScriptLaunchConfigurationConstants.ATTR_SCRIPT_NATURE, getNatureID());
		if (breakOnFirstLine != null) {
			configuration.setAttribute(ScriptLaunchConfigurationConstants.ATTR_DLTK_DBGP_BREAK_ON_FIRST_LINE,
					breakOnFirstLine.getSelection());
			configuration.setAttribute(ScriptLaunchConfigurationConstants.ATTR_DLTK_DBGP_LOGGING, dbgpLogging.getSelection());
		}
	}

	public boolean isValid(ILaunchConfiguration configuration) {
		String name = getText(ScriptLaunchConfigurationConstants.ATTR_PROJECT_NAME);
		boolean valid;
		try {
			valid = !name.isEmpty() && ResourcesPlugin.getWorkspace().getRoot().getProject(name).hasNature(getNatureID());
		} catch (CoreException e) {
			valid = false; // no such open project
		}
		setErrorMessage(valid ? null : "Choose an open project of this language"); //$NON-NLS-1$
		return valid;
	}
}
