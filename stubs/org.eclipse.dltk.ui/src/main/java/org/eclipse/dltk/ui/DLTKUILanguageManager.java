/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ui;

import org.eclipse.dltk.core.IModelElement;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class DLTKUILanguageManager {
	/** Script elements by name with their resources' workbench images; the same for every nature here. */
	public static ILabelProvider createLabelProvider(String natureId) {
		final WorkbenchLabelProvider resources = new WorkbenchLabelProvider();
		return new LabelProvider() {
			private Object resource(Object element) {
				return element instanceof IModelElement ? ((IModelElement) element).getResource() : element;
			}

			public String getText(Object element) {
				return element instanceof IModelElement ? ((IModelElement) element).getElementName() : resources.getText(element);
			}

			public Image getImage(Object element) {
				return resources.getImage(resource(element));
			}

			public void dispose() {
				resources.dispose();
			}
		};
	}
}
