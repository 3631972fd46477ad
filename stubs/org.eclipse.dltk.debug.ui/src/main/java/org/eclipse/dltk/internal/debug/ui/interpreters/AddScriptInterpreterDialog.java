/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.debug.ui.interpreters;

import java.util.Arrays;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dltk.core.environment.EnvironmentManager;
import org.eclipse.dltk.core.environment.IFileHandle;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.IInterpreterInstallType;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Type, name and executable of an interpreter install, added to the install type (or an edited
 * install changed); OK runs the type's library lookup on it.
 */
public class AddScriptInterpreterDialog extends StatusDialog {
	private static final String PLUGIN_ID = "org.eclipse.dltk.debug.ui"; //$NON-NLS-1$
	private final InterpretersBlock block;
	private final IInterpreterInstallType[] types;
	private final IInterpreterInstall edited;
	private Combo typeCombo;
	private Text nameText;
	private Text locationText;

	public AddScriptInterpreterDialog(InterpretersBlock block, Shell shell,
			IInterpreterInstallType[] types, IInterpreterInstall editedInterpreter) {
		super(shell);
		this.block = block;
		this.types = types;
		this.edited = editedInterpreter;
		setTitle(editedInterpreter == null ? "Add Interpreter" : "Edit Interpreter"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Only the type, name and executable are asked for here; DLTK's dialog also lists the
	 * install's libraries and environment variables for editing.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(3, false));
		new Label(composite, SWT.NONE).setText("Interpreter type:"); //$NON-NLS-1$
		typeCombo = new Combo(composite, SWT.READ_ONLY);
		typeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		for (IInterpreterInstallType type : types)
			typeCombo.add(type.getName());
		typeCombo.select(0);
		new Label(composite, SWT.NONE).setText("Interpreter name:"); //$NON-NLS-1$
		nameText = new Text(composite, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(composite, SWT.NONE).setText("Interpreter executable:"); //$NON-NLS-1$
		locationText = new Text(composite, SWT.BORDER);
		locationText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button browse = new Button(composite, SWT.PUSH);
		browse.setText("Browse..."); //$NON-NLS-1$
		browse.addListener(SWT.Selection, e -> {
			String file = new FileDialog(getShell(), SWT.OPEN).open();
			if (file != null)
				locationText.setText(file);
		});
		if (edited != null) {
			typeCombo.select(Arrays.asList(types).indexOf(edited.getInterpreterInstallType()));
			typeCombo.setEnabled(false);
			nameText.setText(edited.getName());
			locationText.setText(edited.getInstallLocation().toOSString());
		}
		nameText.addModifyListener(e -> validate());
		locationText.addModifyListener(e -> validate());
		typeCombo.addListener(SWT.Selection, e -> validate());
		return composite;
	}

	public void create() {
		super.create();
		validate();
	}

	private IInterpreterInstallType getType() {
		return types[typeCombo.getSelectionIndex()];
	}

	private IFileHandle getLocation() {
		return EnvironmentManager.getLocalEnvironment().getFile(IPath.fromOSString(locationText.getText().trim()));
	}

	private void validate() {
		String name = nameText.getText().trim();
		IInterpreterInstall same = name.isEmpty() ? null : getType().findInterpreterInstallByName(name);
		IStatus status;
		if (name.isEmpty())
			status = new Status(IStatus.ERROR, PLUGIN_ID, "Enter the interpreter's name"); //$NON-NLS-1$
		else if (same != null && same != edited)
			status = new Status(IStatus.ERROR, PLUGIN_ID, "An interpreter of this name exists"); //$NON-NLS-1$
		else if (locationText.getText().trim().isEmpty())
			status = new Status(IStatus.ERROR, PLUGIN_ID, "Enter the interpreter's executable"); //$NON-NLS-1$
		else
			status = getType().validateInstallLocation(getLocation());
		updateStatus(status);
	}

	protected void okPressed() {
		IInterpreterInstall install = edited != null ? edited
				: getType().createInterpreterInstall(String.valueOf(System.nanoTime()));
		install.setName(nameText.getText().trim());
		install.setInstallLocation(getLocation());
		BusyIndicator.showWhile(getShell().getDisplay(), install::getLibraryLocations);
		if (edited == null)
			block.interpreterAdded(install);
		else
			block.refresh();
		super.okPressed();
	}
}
