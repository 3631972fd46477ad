/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ui.preferences;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.dltk.ui.util.IStatusChangeListener;
import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

/**
 * One page class for the workspace preferences and a project's properties: the options block
 * edits the instance scope or the project's scope, and a link leads to the other form.
 */
public abstract class AbstractConfigurationBlockPropertyAndPreferencePage extends PreferencePage
		implements IWorkbenchPreferencePage, IWorkbenchPropertyPage {
	private IAdaptable element;
	private AbstractOptionsBlock block;

	public AbstractConfigurationBlockPropertyAndPreferencePage() {
		setDescription();
		setPreferenceStore();
	}

	protected abstract AbstractOptionsBlock createOptionsBlock(IStatusChangeListener newStatusChangedListener,
			IProject project, IWorkbenchPreferenceContainer container);

	protected abstract String getHelpId();

	protected abstract String getNatureId();

	protected abstract String getPreferencePageId();

	protected abstract String getProjectHelpId();

	protected abstract String getPropertyPageId();

	protected abstract void setDescription();

	protected abstract void setPreferenceStore();

	public void init(IWorkbench workbench) {
	}

	public IAdaptable getElement() {
		return element;
	}

	public void setElement(IAdaptable element) {
		this.element = element;
	}

	protected IProject getProject() {
		return element == null ? null : element.getAdapter(IProject.class);
	}

	protected Control createContents(Composite parent) {
		IProject project = getProject();
		String help = project == null ? getHelpId() : getProjectHelpId();
		if (help != null)
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, help);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		// The property page has no check box for enabling project-specific settings, so on a
		// project the block always edits and writes the project's scope. DLTK's page offers that
		// check box and drops the project's values when it is cleared.
		Link link = new Link(composite, SWT.NONE);
		link.setText(project == null ? "<a>Configure Project Specific Settings...</a>" //$NON-NLS-1$
				: "<a>Configure Workspace Settings...</a>"); //$NON-NLS-1$
		link.addListener(SWT.Selection, e -> openOtherForm());
		IPreferencePageContainer container = getContainer();
		block = createOptionsBlock(this::statusChanged, project,
				container instanceof IWorkbenchPreferenceContainer ? (IWorkbenchPreferenceContainer) container : null);
		block.createContents(composite);
		return composite;
	}

	private void openOtherForm() {
		if (getProject() != null) {
			PreferencesUtil.createPreferenceDialogOn(getShell(), getPreferencePageId(), null, null).open();
			return;
		}
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new WorkbenchLabelProvider());
		dialog.setElements(Arrays.stream(ResourcesPlugin.getWorkspace().getRoot().getProjects()).filter(p -> {
			try {
				return p.isOpen() && p.hasNature(getNatureId());
			} catch (CoreException e) {
				return false;
			}
		}).toArray());
		if (dialog.open() == Window.OK)
			PreferencesUtil.createPropertyDialogOn(getShell(), (IProject) dialog.getFirstResult(), getPropertyPageId(),
					null, null).open();
	}

	private void statusChanged(IStatus status) {
		setValid(!status.matches(IStatus.ERROR));
		setMessage(status.isOK() ? null : status.getMessage(),
				status.matches(IStatus.ERROR) ? ERROR : status.matches(IStatus.WARNING) ? WARNING : INFORMATION);
	}

	protected void performDefaults() {
		block.performDefaults();
		super.performDefaults();
	}

	public boolean performOk() {
		return block == null || block.performOk();
	}
}
