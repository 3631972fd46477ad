/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.internal.launching.DLTKLaunchingPlugin;

public class DLTKInterpreterManager {
	/** The extension registered under interpreterContainerExtension for a nature of the project; null for none. */
	public static IInterpreterContainerExtension getInterpreterContainerExtension(IScriptProject project) {
		try {
			String[] natures = project.getProject().getDescription().getNatureIds();
			for (IConfigurationElement e : Platform.getExtensionRegistry()
					.getConfigurationElementsFor(DLTKLaunchingPlugin.PLUGIN_ID, "interpreterContainerExtension")) { //$NON-NLS-1$
				if (Arrays.asList(natures).contains(e.getAttribute("nature"))) //$NON-NLS-1$
					return (IInterpreterContainerExtension) e.createExecutableExtension("class"); //$NON-NLS-1$
			}
		} catch (CoreException e) {
			DLTKLaunchingPlugin.log(e);
		}
		return null;
	}
}
