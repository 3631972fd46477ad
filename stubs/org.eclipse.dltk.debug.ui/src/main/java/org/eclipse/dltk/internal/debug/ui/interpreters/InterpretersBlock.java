/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.debug.ui.interpreters;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.IInterpreterInstallType;
import org.eclipse.dltk.launching.ScriptRuntime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The installs of the nature's interpreter types, with Add, Edit and Remove. OK saves them to the
 * interpreter registry; Cancel takes back those added here.
 */
public abstract class InterpretersBlock {
	private final List<IInterpreterInstall> added = new ArrayList<>();
	private final List<IInterpreterInstall> removed = new ArrayList<>();
	private Composite control;
	private Table table;

	protected abstract AddScriptInterpreterDialog createInterpreterDialog(IInterpreterInstall standin);

	protected abstract String getCurrentNature();

	public Control createControl(Composite parent) {
		control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout(2, false));
		// This is a plain table without check boxes, so no install can be made the nature's
		// default here; in DLTK's block, the checked install becomes the default.
		table = new Table(control, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3));
		for (String column : new String[] { "Name", "Type", "Location" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			new TableColumn(table, SWT.NONE).setText(column);
		addButton("Add...", () -> createInterpreterDialog(null).open()); //$NON-NLS-1$
		addButton("Edit...", () -> { //$NON-NLS-1$
			if (table.getSelectionCount() == 1)
				createInterpreterDialog((IInterpreterInstall) table.getSelection()[0].getData()).open();
		});
		addButton("Remove", () -> { //$NON-NLS-1$
			for (TableItem item : table.getSelection())
				removed.add((IInterpreterInstall) item.getData());
			refresh();
		});
		refresh();
		return control;
	}

	private void addButton(String label, Runnable action) {
		Button button = new Button(control, SWT.PUSH);
		button.setText(label);
		button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		button.addListener(SWT.Selection, e -> action.run());
	}

	protected Shell getShell() {
		return control.getShell();
	}

	public Control getControl() {
		return control;
	}

	/** Called by the dialog on OK with the install it added. */
	public void interpreterAdded(IInterpreterInstall install) {
		added.add(install);
		refresh();
	}

	public IInterpreterInstall[] getInterpreters() {
		List<IInterpreterInstall> all = new ArrayList<>();
		for (IInterpreterInstallType type : ScriptRuntime.getInterpreterInstallTypes(getCurrentNature())) {
			for (IInterpreterInstall install : type.getInterpreterInstalls()) {
				if (!removed.contains(install))
					all.add(install);
			}
		}
		return all.toArray(new IInterpreterInstall[all.size()]);
	}

	void refresh() {
		table.removeAll();
		for (IInterpreterInstall install : getInterpreters()) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setData(install);
			item.setText(new String[] { install.getName(), install.getInterpreterInstallType().getName(),
					install.getInstallLocation().toOSString() });
		}
		for (TableColumn column : table.getColumns())
			column.pack();
	}

	public void performOk() throws CoreException {
		for (IInterpreterInstall install : removed)
			install.getInterpreterInstallType().disposeInterpreterInstall(install.getId());
		added.clear();
		removed.clear();
		ScriptRuntime.saveInterpreterConfiguration();
	}

	public void performCancel() {
		for (IInterpreterInstall install : added)
			install.getInterpreterInstallType().disposeInterpreterInstall(install.getId());
	}
}
