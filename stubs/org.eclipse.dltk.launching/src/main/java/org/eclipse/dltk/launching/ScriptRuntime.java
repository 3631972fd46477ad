/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.dltk.core.DLTKCore;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.core.environment.EnvironmentManager;
import org.eclipse.dltk.internal.launching.DLTKLaunchingPlugin;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * The interpreter registry: install types from the interpreterInstallTypes extension point, their
 * installs kept in the instance preferences of org.eclipse.dltk.launching (node "interpreters").
 */
public final class ScriptRuntime {
	public static final String INTERPRETER_CONTAINER = DLTKLaunchingPlugin.PLUGIN_ID + ".INTERPRETER_CONTAINER"; //$NON-NLS-1$
	private static final String INTERPRETERS = "interpreters", TYPE = "type", NAME = "name", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			LOCATION = "location"; //$NON-NLS-1$
	private static IInterpreterInstallType[] types;

	private ScriptRuntime() {
	}

	public static synchronized IInterpreterInstallType[] getInterpreterInstallTypes() {
		if (types == null) {
			List<IInterpreterInstallType> found = new ArrayList<>();
			for (IConfigurationElement e : Platform.getExtensionRegistry()
					.getConfigurationElementsFor(DLTKLaunchingPlugin.PLUGIN_ID, "interpreterInstallTypes")) { //$NON-NLS-1$
				try {
					found.add((IInterpreterInstallType) e.createExecutableExtension("class")); //$NON-NLS-1$
				} catch (CoreException x) {
					DLTKLaunchingPlugin.log(x);
				}
			}
			types = found.toArray(new IInterpreterInstallType[found.size()]);
			loadInterpreters();
		}
		return types;
	}

	public static IInterpreterInstallType[] getInterpreterInstallTypes(String natureId) {
		return Arrays.stream(getInterpreterInstallTypes()).filter(t -> natureId.equals(t.getNatureId()))
				.toArray(IInterpreterInstallType[]::new);
	}

	public static IInterpreterInstallType getInterpreterInstallType(String id) {
		return Arrays.stream(getInterpreterInstallTypes()).filter(t -> t.getId().equals(id)).findFirst().orElse(null);
	}

	/** The project that the configuration's project attribute names; null when it names none. */
	public static IScriptProject getScriptProject(ILaunchConfiguration configuration) throws CoreException {
		String name = configuration.getAttribute(ScriptLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""); //$NON-NLS-1$
		return name.isBlank() ? null : DLTKCore.create(ResourcesPlugin.getWorkspace().getRoot().getProject(name.trim()));
	}

	/** The stand-in has no build path: a project's interpreter is the default one of its natures. */
	public static IInterpreterInstall getInterpreterInstall(IScriptProject project) throws CoreException {
		for (String nature : project.getProject().getDescription().getNatureIds()) {
			IInterpreterInstall install = getDefaultInterpreterInstall(nature);
			if (install != null)
				return install;
		}
		return null;
	}

	/** The nature's first install. */
	public static IInterpreterInstall getDefaultInterpreterInstall(String natureId) {
		// Takes the first install of the first type that has any. DLTK instead returns the default
		// install that the user sets for the nature.
		for (IInterpreterInstallType type : getInterpreterInstallTypes(natureId)) {
			if (type.getInterpreterInstalls().length > 0)
				return type.getInterpreterInstalls()[0];
		}
		return null;
	}

	/** Writes every install to the preferences; each install's library lookup runs if it has not yet. */
	public static void saveInterpreterConfiguration() throws CoreException {
		try {
			Preferences node = preferences().node(INTERPRETERS);
			for (String child : node.childrenNames())
				node.node(child).removeNode();
			for (IInterpreterInstallType type : getInterpreterInstallTypes()) {
				for (IInterpreterInstall install : type.getInterpreterInstalls()) {
					Preferences p = node.node(install.getId());
					p.put(TYPE, type.getId());
					p.put(NAME, String.valueOf(install.getName()));
					p.put(LOCATION, install.getInstallLocation().toOSString());
					install.getLibraryLocations();
				}
			}
		} catch (BackingStoreException e) {
			throw new CoreException(DLTKLaunchingPlugin.error(e.getMessage()));
		}
		flush();
	}

	private static void loadInterpreters() {
		try {
			Preferences node = preferences().node(INTERPRETERS);
			for (String id : node.childrenNames()) {
				Preferences p = node.node(id);
				IInterpreterInstallType type = Arrays.stream(types).filter(t -> t.getId().equals(p.get(TYPE, null)))
						.findFirst().orElse(null);
				if (type == null)
					continue;
				IInterpreterInstall install = type.createInterpreterInstall(id);
				install.setName(p.get(NAME, id));
				install.setInstallLocation(EnvironmentManager.getLocalEnvironment()
						.getFile(IPath.fromOSString(p.get(LOCATION, "")))); //$NON-NLS-1$
				install.getLibraryLocations();
			}
		} catch (BackingStoreException e) {
			DLTKLaunchingPlugin.log(e);
		}
	}

	private static IEclipsePreferences preferences() {
		return InstanceScope.INSTANCE.getNode(DLTKLaunchingPlugin.PLUGIN_ID);
	}

	private static void flush() throws CoreException {
		try {
			preferences().flush();
		} catch (BackingStoreException e) {
			throw new CoreException(DLTKLaunchingPlugin.error(e.getMessage()));
		}
	}
}
