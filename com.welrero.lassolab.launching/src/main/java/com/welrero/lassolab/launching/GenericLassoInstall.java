/*
 * Lasso interpreter install that hands run-mode launches to LassoInterpreterRunner and leaves
 * every other mode, such as debug, to the runner from AbstractInterpreterInstall.
 */
package com.welrero.lassolab.launching;

import com.welrero.lassolab.internal.launching.LassoInterpreterRunner;

import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.dltk.launching.AbstractInterpreterInstall;
import org.eclipse.dltk.launching.IInterpreterInstallType;
import org.eclipse.dltk.launching.IInterpreterRunner;

/**
 * A Lasso 9 interpreter install. Scripts run through LassoInterpreterRunner.
 */
public class GenericLassoInstall extends AbstractInterpreterInstall {

	public GenericLassoInstall(IInterpreterInstallType type, String id) {
		super(type, id);
	}

	@Override
	public IInterpreterRunner getInterpreterRunner(String mode) {
		// The mode is compared with equals against the run-mode constant, so a null mode falls
		// through to the superclass.
		if (ILaunchManager.RUN_MODE.equals(mode))
			return new LassoInterpreterRunner(this);
		return super.getInterpreterRunner(mode);
	}
}
