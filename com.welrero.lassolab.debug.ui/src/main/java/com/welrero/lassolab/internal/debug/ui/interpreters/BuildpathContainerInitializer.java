/*
 * Resolves the interpreter container on a script project's buildpath to the interpreter picked for
 * the project's nature and environment, then binds that container to the project. Only paths whose
 * first segment is the interpreter container id are handled. The container's description comes
 * from a registered extension when it offers one, and otherwise from a fixed label built from the
 * interpreter name.
 */
package com.welrero.lassolab.internal.debug.ui.interpreters;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.dltk.core.DLTKCore;
import org.eclipse.dltk.core.IBuildpathContainer;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.internal.launching.InterpreterContainer;
import org.eclipse.dltk.internal.launching.InterpreterContainerInitializer;
import org.eclipse.dltk.launching.DLTKInterpreterManager;
import org.eclipse.dltk.launching.IInterpreterContainerExtension;
import org.eclipse.dltk.launching.IInterpreterContainerExtension3;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.ScriptRuntime;

public class BuildpathContainerInitializer extends
        InterpreterContainerInitializer {
    public void initialize(final IPath containerPath, final IScriptProject project)
            throws CoreException {
        final int size = containerPath.segmentCount();
        // An empty path, or one with any other first segment, falls through, so no container is
        // set.
        if (size > 0
                && containerPath.segment(0).equals(
                        ScriptRuntime.INTERPRETER_CONTAINER)) {
            final IInterpreterInstall interp = resolveInterpreter(
                    getNatureFromProject(project), getEnvironmentFromProject(project), 
                    containerPath);
            // Stays null when no interpreter resolves, and that null is what gets passed to
            // setBuildpathContainer below.
            InterpreterContainer container = null;
            if (interp != null) {
            	container = new InterpreterContainer(interp, containerPath,
            			project) {
            		public String getDescription() {
            			final IInterpreterContainerExtension extension =
            				DLTKInterpreterManager.getInterpreterContainerExtension(project);
            			// The extension is looked up again each time the description is asked for,
            			// not when the container is built.
            			if (extension instanceof IInterpreterContainerExtension3) {
            				return ((IInterpreterContainerExtension3) extension).getDescription(interp);
            			}
            			
            			final String tag = interp.getName();
            			// Example: an interpreter named lasso9 yields "Master Home Libraries
            			// (lasso9)".
            			return "Master Home Libraries (" + tag + ")"; //$NON-NLS-1$ //$NON-NLS-2$
            		}
            	};
            }

            // Binds one container to the one project, with no progress monitor.
            DLTKCore.setBuildpathContainer(containerPath,
                    new IScriptProject[] { project },
                    new IBuildpathContainer[] { container }, null);
        }
    }

}
