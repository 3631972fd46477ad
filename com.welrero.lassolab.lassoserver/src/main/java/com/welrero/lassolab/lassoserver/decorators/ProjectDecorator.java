package com.welrero.lassolab.lassoserver.decorators;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Shows the Lasso Server state ("running" or "stopped") that LassoServerLaunchDelegate keeps in
 * the project's session property.
 */
public class ProjectDecorator extends LabelProvider implements ILightweightLabelDecorator {

	@Override
	public void decorate(Object element, IDecoration decoration) {
		try {
			Object status = ((IProject) element).getSessionProperty(new QualifiedName("lassolab.ui", "lassoserver"));
			if (status != null)
				decoration.addSuffix(" [Lasso Server " + status + "]");
		} catch (CoreException e) {
			// a closed project has no server state
		}
	}

}
