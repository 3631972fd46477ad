/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui.preferences;

import org.eclipse.core.resources.IProject;
import org.eclipse.dltk.ui.preferences.AbstractOptionsBlock;
import org.eclipse.dltk.ui.preferences.PreferenceKey;
import org.eclipse.dltk.ui.util.IStatusChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

/** The language's DBGp session options: break on the first line, log the DBGp traffic. */
public abstract class AbstractDebuggingOptionsBlock extends AbstractOptionsBlock {
	public AbstractDebuggingOptionsBlock(IStatusChangeListener context, IProject project, PreferenceKey[] allKeys,
			IWorkbenchPreferenceContainer container) {
		super(context, project, allKeys, container);
	}

	public Control createContents(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText("Debugging options"); //$NON-NLS-1$
		group.setLayout(new GridLayout());
		addCheckBox(group, "Break on first line", getBreakOnFirstLineKey()); //$NON-NLS-1$
		addCheckBox(group, "Enable DBGp logging", getDbgpLoggingEnabledKey()); //$NON-NLS-1$
		return group;
	}

	protected abstract PreferenceKey getBreakOnFirstLineKey();

	protected abstract PreferenceKey getDbgpLoggingEnabledKey();
}
