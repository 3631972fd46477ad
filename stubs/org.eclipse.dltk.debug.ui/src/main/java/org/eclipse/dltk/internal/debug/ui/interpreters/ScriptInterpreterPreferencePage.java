/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.debug.ui.interpreters;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/** The language's interpreters, kept in the interpreter registry. */
public abstract class ScriptInterpreterPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	private InterpretersBlock block;

	public abstract InterpretersBlock createInterpretersBlock();

	public void init(IWorkbench workbench) {
	}

	protected Control createContents(Composite parent) {
		block = createInterpretersBlock();
		noDefaultAndApplyButton();
		return block.createControl(parent);
	}

	public boolean performOk() {
		try {
			if (block != null)
				block.performOk();
			return true;
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
			return false;
		}
	}

	public boolean performCancel() {
		if (block != null)
			block.performCancel();
		return true;
	}
}
