/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

/** Launch configuration attributes of script launches. */
public class ScriptLaunchConfigurationConstants {
	/** The project's name (the Lasso Server tab writes "project" itself). */
	public static final String ATTR_PROJECT_NAME = "project"; //$NON-NLS-1$
	/** The script, relative to the project. */
	public static final String ATTR_MAIN_SCRIPT_NAME = "mainScript"; //$NON-NLS-1$
	public static final String ATTR_SCRIPT_NATURE = "nature"; //$NON-NLS-1$
	public static final String ATTR_DLTK_DBGP_BREAK_ON_FIRST_LINE = "dbgp_break_on_first_line"; //$NON-NLS-1$
	public static final String ATTR_DLTK_DBGP_LOGGING = "dbgp_enable_logging"; //$NON-NLS-1$

	protected ScriptLaunchConfigurationConstants() {
	}
}
