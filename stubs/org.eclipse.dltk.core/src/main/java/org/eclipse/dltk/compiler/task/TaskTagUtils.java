/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.compiler.task;

import org.eclipse.core.runtime.Preferences;

/** Default task tags (with their priorities) that a language's core preferences start from. */
public class TaskTagUtils {
	public static void initializeDefaultValues(Preferences store) {
		store.setDefault("taskTags", "TODO,FIXME,XXX");
		store.setDefault("taskPriorities", "NORMAL,HIGH,NORMAL");
		store.setDefault("taskCaseSensitive", true);
	}
}
