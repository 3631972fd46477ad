/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.debug.ui.launcher;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.dltk.launching.ScriptLaunchConfigurationConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;

/**
 * Run/Debug As for a script in a project of the language's nature: launches the configuration of
 * getConfigurationType for that script, made and saved first if there is none.
 */
public abstract class AbstractScriptLaunchShortcut implements ILaunchShortcut {
	protected abstract ILaunchConfigurationType getConfigurationType();

	protected abstract String getNatureId();

	protected ILaunchManager getLaunchManager() {
		return DebugPlugin.getDefault().getLaunchManager();
	}

	public void launch(ISelection selection, String mode) {
		if (selection instanceof IStructuredSelection)
			launch(Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IFile.class), mode);
	}

	public void launch(IEditorPart editor, String mode) {
		launch(editor.getEditorInput().getAdapter(IFile.class), mode);
	}

	private void launch(IFile script, String mode) {
		try {
			if (script == null || !script.getProject().hasNature(getNatureId()))
				return;
			DebugUITools.launch(findOrCreate(script), mode);
		} catch (CoreException e) {
			DebugPlugin.log(e);
		}
	}

	private ILaunchConfiguration findOrCreate(IFile script) throws CoreException {
		String project = script.getProject().getName();
		String path = script.getProjectRelativePath().toString();
		// This stub launches the first configuration whose project and script match; DLTK's
		// shortcut asks the user to choose when more than one matches.
		for (ILaunchConfiguration c : getLaunchManager().getLaunchConfigurations(getConfigurationType())) {
			if (project.equals(c.getAttribute(ScriptLaunchConfigurationConstants.ATTR_PROJECT_NAME, "")) //$NON-NLS-1$
					&& path.equals(c.getAttribute(ScriptLaunchConfigurationConstants.ATTR_MAIN_SCRIPT_NAME, ""))) //$NON-NLS-1$
				return c;
		}
		ILaunchConfigurationWorkingCopy wc = getConfigurationType().newInstance(null,
				getLaunchManager().generateLaunchConfigurationName(script.getName()));
		wc.setAttribute(ScriptLaunchConfigurationConstants.ATTR_PROJECT_NAME, project);
		wc.setAttribute(ScriptLaunchConfigurationConstants.ATTR_MAIN_SCRIPT_NAME, path);
		wc.setAttribute(ScriptLaunchConfigurationConstants.ATTR_SCRIPT_NATURE, getNatureId());
		return wc.doSave();
	}
}
