/*
 * Interpreter list block for Lasso. Its add/edit dialog is the Lasso variant and offers only the
 * install types registered for the Lasso nature.
 */
package com.welrero.lassolab.internal.debug.ui.interpreters;

import org.eclipse.dltk.internal.debug.ui.interpreters.AddScriptInterpreterDialog;
import org.eclipse.dltk.internal.debug.ui.interpreters.InterpretersBlock;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.ScriptRuntime;

public class LassoInterpretersBlock extends InterpretersBlock {
	protected AddScriptInterpreterDialog createInterpreterDialog (IInterpreterInstall standin) {
		return new AddLassoInterpreterDialog(this, getShell(), ScriptRuntime.getInterpreterInstallTypes(getCurrentNature()), standin);
	}
	
	/**
	 * The same nature id used by the preference initializer and the launch tabs.
	 */
	protected String getCurrentNature() {
		return "com.welrero.lassolab.core.nature"; //$NON-NLS-1$
	}
}
