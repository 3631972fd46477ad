/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.ui.wizards;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

public class TypedElementSelectionValidator implements ISelectionStatusValidator {
	private final Class<?>[] acceptedTypes;
	private final boolean allowMultipleSelection;

	public TypedElementSelectionValidator(Class<?>[] acceptedTypes, boolean allowMultipleSelection) {
		this.acceptedTypes = acceptedTypes;
		this.allowMultipleSelection = allowMultipleSelection;
	}

	public IStatus validate(Object[] selection) {
		if (selection.length == 0 || selection.length > 1 && !allowMultipleSelection)
			return Status.error("");
		for (Object o : selection) {
			boolean accepted = false;
			for (Class<?> c : acceptedTypes)
				accepted |= c.isInstance(o);
			if (!accepted)
				return Status.error("");
		}
		return Status.OK_STATUS;
	}
}
