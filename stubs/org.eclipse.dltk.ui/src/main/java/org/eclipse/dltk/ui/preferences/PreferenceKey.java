/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ui.preferences;

import org.eclipse.core.runtime.preferences.IScopeContext;

/** A preference named by its node (qualifier) and key, read and written in a scope. */
public final class PreferenceKey {
	private final String qualifier;
	private final String name;

	public PreferenceKey(String qualifier, String name) {
		this.qualifier = qualifier;
		this.name = name;
	}

	public String getQualifier() {
		return qualifier;
	}

	public String getName() {
		return name;
	}

	public String getStoredValue(IScopeContext context) {
		return context.getNode(qualifier).get(name, null);
	}

	public void setStoredValue(IScopeContext context, String value) {
		if (value == null)
			context.getNode(qualifier).remove(name);
		else
			context.getNode(qualifier).put(name, value);
	}
}
