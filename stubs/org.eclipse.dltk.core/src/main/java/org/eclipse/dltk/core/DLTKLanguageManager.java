/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.dltk.ast.parser.ISourceParser;
import org.eclipse.dltk.codeassist.ScriptSelectionEngine;

/** Finds what plugin.xml files register for a nature under this bundle's extension points. */
public class DLTKLanguageManager {
	/** A new source parser for the nature (extension point sourceParsers), or null for none. */
	public static ISourceParser getSourceParser(String natureId) {
		return (ISourceParser) create("sourceParsers", natureId);
	}

	/** A new selection engine for the nature (extension point selectionEngine), or null for none. */
	public static ScriptSelectionEngine getSelectionEngine(String natureId) {
		return (ScriptSelectionEngine) create("selectionEngine", natureId);
	}

	static IConfigurationElement find(String point, String natureId) {
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(DLTKCore.PLUGIN_ID, point))
			if (natureId.equals(e.getAttribute("nature")))
				return e;
		return null;
	}

	private static Object create(String point, String natureId) {
		IConfigurationElement e = find(point, natureId);
		try {
			return e == null ? null : e.createExecutableExtension("class");
		} catch (CoreException ex) {
			Platform.getLog(DLTKLanguageManager.class).log(ex.getStatus());
			return null;
		}
	}
}
