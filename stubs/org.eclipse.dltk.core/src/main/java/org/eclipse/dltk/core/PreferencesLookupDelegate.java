/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;

/** Looks a key up in the project's, then the instance, then the default preferences. */
public class PreferencesLookupDelegate {
	private final IScopeContext[] contexts;

	public PreferencesLookupDelegate(IProject project) {
		contexts = project == null
				? new IScopeContext[] { InstanceScope.INSTANCE, DefaultScope.INSTANCE }
				: new IScopeContext[] { new ProjectScope(project), InstanceScope.INSTANCE, DefaultScope.INSTANCE };
	}

	public PreferencesLookupDelegate(IScriptProject project) {
		this(project == null ? null : project.getProject());
	}

	public String getString(String qualifier, String key) {
		return Platform.getPreferencesService().getString(qualifier, key, null, contexts);
	}

	public boolean getBoolean(String qualifier, String key) {
		return Platform.getPreferencesService().getBoolean(qualifier, key, false, contexts);
	}
}
