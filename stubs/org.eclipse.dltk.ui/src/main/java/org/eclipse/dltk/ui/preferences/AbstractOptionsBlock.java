/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ui.preferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.dltk.ui.util.IStatusChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Edits a working copy of its keys; OK writes them to the project's scope (property page) or the
 * instance scope (preference page), where they differ from what that scope inherits.
 */
public abstract class AbstractOptionsBlock {
	private final IStatusChangeListener statusListener;
	private final IScopeContext[] scopes;
	private final PreferenceKey[] keys;
	private final Map<PreferenceKey, String> values = new HashMap<>();
	private final Map<Button, PreferenceKey> checkBoxes = new HashMap<>();

	public AbstractOptionsBlock(IStatusChangeListener context, IProject project, PreferenceKey[] allKeys,
			IWorkbenchPreferenceContainer container) {
		// The container argument is not used here: values go straight to the scope's nodes and are
		// flushed on OK. DLTK's block stages them in the container's working-copy manager when
		// there is one.
		statusListener = context;
		scopes = project != null
				? new IScopeContext[] { new ProjectScope(project), InstanceScope.INSTANCE, DefaultScope.INSTANCE }
				: new IScopeContext[] { InstanceScope.INSTANCE, DefaultScope.INSTANCE };
		keys = allKeys;
		for (PreferenceKey key : keys)
			values.put(key, lookup(key, 0));
	}

	public abstract Control createContents(Composite parent);

	private String lookup(PreferenceKey key, int from) {
		for (IScopeContext scope : Arrays.copyOfRange(scopes, from, scopes.length)) {
			String value = key.getStoredValue(scope);
			if (value != null)
				return value;
		}
		return null;
	}

	protected String getString(PreferenceKey key) {
		return values.get(key);
	}

	protected void setString(PreferenceKey key, String value) {
		values.put(key, value);
	}

	protected void statusChanged(IStatus status) {
		statusListener.statusChanged(status);
	}

	protected Button addCheckBox(Composite parent, String label, final PreferenceKey key) {
		final Button button = new Button(parent, SWT.CHECK);
		button.setText(label);
		button.setSelection(Boolean.parseBoolean(getString(key)));
		button.addListener(SWT.Selection, e -> setString(key, String.valueOf(button.getSelection())));
		checkBoxes.put(button, key);
		return button;
	}

	/** Brings the controls other than the check boxes up to the working copy. */
	protected void updateControls() {
	}

	public void performDefaults() {
		for (PreferenceKey key : keys)
			values.put(key, lookup(key, 1));
		checkBoxes.forEach((button, key) -> button.setSelection(Boolean.parseBoolean(getString(key))));
		updateControls();
	}

	public boolean performOk() {
		for (PreferenceKey key : keys) {
			String value = values.get(key);
			key.setStoredValue(scopes[0], Objects.equals(value, lookup(key, 1)) ? null : value);
			try {
				scopes[0].getNode(key.getQualifier()).flush();
			} catch (BackingStoreException e) {
				return false;
			}
		}
		return true;
	}
}
