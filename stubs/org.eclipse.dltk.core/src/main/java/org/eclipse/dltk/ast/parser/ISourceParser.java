/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.parser;

import org.eclipse.dltk.ast.declarations.ModuleDeclaration;
import org.eclipse.dltk.compiler.env.IModuleSource;
import org.eclipse.dltk.compiler.problem.IProblemReporter;

/** A language's parser, registered for its nature (extension point org.eclipse.dltk.core.sourceParsers). */
public interface ISourceParser {
	/** reporter may be null: problems are then dropped. */
	ModuleDeclaration parse(IModuleSource input, IProblemReporter reporter);
}
