/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui.preferences;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.dltk.ui.preferences.AbstractOptionsBlock;
import org.eclipse.dltk.ui.preferences.PreferenceKey;
import org.eclipse.dltk.ui.util.IStatusChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

/** Chooses one of the nature's debugging engines (org.eclipse.dltk.launching.debuggingEngine) and saves its id. */
public abstract class AbstractDebuggingEngineOptionsBlock extends AbstractOptionsBlock {
	private IConfigurationElement[] engines;
	private Combo combo;

	public AbstractDebuggingEngineOptionsBlock(IStatusChangeListener context, IProject project,
			PreferenceKey[] allKeys, IWorkbenchPreferenceContainer container) {
		super(context, project, allKeys, container);
	}

	public Control createContents(Composite parent) {
		engines = Arrays.stream(Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.dltk.launching", "debuggingEngine")) //$NON-NLS-1$ //$NON-NLS-2$
				.filter(e -> "engine".equals(e.getName()) && getNatureId().equals(e.getAttribute("natureId"))) //$NON-NLS-1$ //$NON-NLS-2$
				.toArray(IConfigurationElement[]::new);
		Group group = new Group(parent, SWT.NONE);
		group.setText("Debugging engine"); //$NON-NLS-1$
		group.setLayout(new GridLayout());
		combo = new Combo(group, SWT.READ_ONLY);
		for (IConfigurationElement engine : engines)
			combo.add(engine.getAttribute("name")); //$NON-NLS-1$
		combo.addListener(SWT.Selection,
				e -> setString(getSavedContributionKey(), engines[combo.getSelectionIndex()].getAttribute("id"))); //$NON-NLS-1$
		updateControls();
		if (engines.length == 0)
			statusChanged(new Status(IStatus.INFO, "org.eclipse.dltk.debug.ui", "No debugging engine is registered for this language")); //$NON-NLS-1$ //$NON-NLS-2$
		return group;
	}

	/**
	 * When the saved id matches no engine, this stub leaves nothing selected, whereas DLTK falls
	 * back to the nature's engine of highest priority.
	 */
	protected void updateControls() {
		String id = getString(getSavedContributionKey());
		combo.deselectAll();
		for (int i = 0; i < engines.length; i++) {
			if (engines[i].getAttribute("id").equals(id)) //$NON-NLS-1$
				combo.select(i);
		}
	}

	protected abstract String getNatureId();

	protected abstract PreferenceKey getSavedContributionKey();
}
