/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui;

import org.eclipse.jface.preference.IPreferenceStore;

/** What a language tells the script debug UI; registered under org.eclipse.dltk.debug.ui.language. */
public abstract class AbstractDebugUILanguageToolkit {
	public abstract String getDebugModelId();

	public abstract IPreferenceStore getPreferenceStore();

	/** Ids of the preference pages that the Variables view offers for this language. */
	public abstract String[] getVariablesViewPreferencePages();
}
