/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

import org.eclipse.core.resources.IProject;

/** Picks the contribution whose id the preferences name; else the first one. */
public abstract class DLTKIdContributionSelector {
	public String select(String[] ids, IProject project) {
		String saved = getSavedContributionId(new PreferencesLookupDelegate(project));
		for (String id : ids) {
			if (id.equals(saved))
				return id;
		}
		return ids.length == 0 ? null : ids[0];
	}

	protected abstract String getSavedContributionId(PreferencesLookupDelegate delegate);
}
