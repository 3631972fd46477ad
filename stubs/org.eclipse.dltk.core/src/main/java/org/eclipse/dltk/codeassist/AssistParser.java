/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.codeassist;

import org.eclipse.dltk.ast.declarations.ModuleDeclaration;
import org.eclipse.dltk.compiler.env.IModuleSource;

/** Parses for code assist with the language's assist parser. */
public class AssistParser {
	private final IAssistParser parser;

	public AssistParser(IAssistParser parser) {
		this.parser = parser;
	}

	public ModuleDeclaration parse(IModuleSource sourceUnit) {
		return parser.parse(sourceUnit);
	}
}
