/*
 * Adds no behaviour of its own: the constructor passes the interpreters block, the parent shell,
 * the available install types and the install being edited straight to the DLTK add-interpreter
 * dialog.
 */
package com.welrero.lassolab.internal.debug.ui.interpreters;

import org.eclipse.dltk.internal.debug.ui.interpreters.AddScriptInterpreterDialog;
import org.eclipse.dltk.internal.debug.ui.interpreters.InterpretersBlock;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.IInterpreterInstallType;
import org.eclipse.swt.widgets.Shell;

/**
 * Adds or edits a Lasso 9 interpreter from the Lasso interpreters block.
 */
public class AddLassoInterpreterDialog extends AddScriptInterpreterDialog {
	/**
	 * The test finds an instance of this class as the data of the active shell after Add... is
	 * pressed.
	 */
	public AddLassoInterpreterDialog(InterpretersBlock block, Shell shell,
			IInterpreterInstallType[] interpreterInstallTypes, IInterpreterInstall editedInterpreter) {
		super(block, shell, interpreterInstallTypes, editedInterpreter);
	}
}
