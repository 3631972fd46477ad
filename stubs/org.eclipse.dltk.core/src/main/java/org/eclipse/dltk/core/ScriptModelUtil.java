/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.dltk.core.search.TypeNameMatch;
import org.eclipse.dltk.core.search.TypeNameMatchRequestor;
import org.eclipse.dltk.internal.core.SourceModule;
import org.eclipse.dltk.internal.core.SourceType;

public class ScriptModelUtil {
	/**
	 * Hands the requestor every type (nested ones too) named name, in any letter case, in the
	 * project's source modules: its files of the content type that the project's natures register
	 * with their source parser.
	 */
	public static void searchTypeDeclarations(IScriptProject project, String name, TypeNameMatchRequestor requestor) {
		IProject p = project.getProject();
		try {
			List<IContentType> types = new ArrayList<IContentType>();
			for (String nature : p.getDescription().getNatureIds()) {
				IConfigurationElement e = DLTKLanguageManager.find("sourceParsers", nature);
				IContentType type = e == null ? null : Platform.getContentTypeManager().getContentType(e.getAttribute("contentType"));
				if (type != null)
					types.add(type);
			}
			p.accept(r -> {
				IContentType type = Platform.getContentTypeManager().findContentTypeFor(r.getName());
				if (r instanceof IFile && type != null && types.stream().anyMatch(type::isKindOf))
					accept(new SourceModule((IFile) r).getChildren(), name, requestor);
				return true;
			});
		} catch (CoreException e) {
			Platform.getLog(ScriptModelUtil.class).log(e.getStatus());
		}
	}

	private static void accept(IModelElement[] elements, String name, TypeNameMatchRequestor requestor) {
		for (IModelElement e : elements)
			if (e instanceof SourceType) {
				if (e.getElementName().equalsIgnoreCase(name))
					requestor.acceptTypeNameMatch(new TypeNameMatch((SourceType) e));
				accept(((SourceType) e).getChildren(), name, requestor);
			}
	}
}
