/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui.messages;

public class DLTKLaunchConfigurationsMessages {
	public static String mainTab_chooseProject_title = "Project Selection";
	public static String mainTab_chooseProject_message = "Choose a project to constrain the search:";
}
