/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ui;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;

public class DLTKUIPlugin {
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}
}
