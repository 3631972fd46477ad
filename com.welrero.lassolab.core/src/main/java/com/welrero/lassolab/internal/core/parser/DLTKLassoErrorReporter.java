package com.welrero.lassolab.internal.core.parser;

import com.welrero.lassolab.parser.Token;

import org.eclipse.dltk.compiler.problem.DefaultProblem;
import org.eclipse.dltk.compiler.problem.IProblemReporter;

/**
 * Hands the lexer's and parser's errors and warnings, over the range of the token concerned, to
 * DLTK's problem reporter. Without one (null) they are dropped.
 */
public class DLTKLassoErrorReporter {

	private final IProblemReporter reporter;

	public DLTKLassoErrorReporter(IProblemReporter reporter) {
		this.reporter = reporter;
	}

	public void reportError(String message, Token token) {
		report(message, token, true);
	}

	public void reportWarning(String message, Token token) {
		report(message, token, false);
	}

	private void report(String message, Token token, boolean error) {
		if (reporter != null)
			reporter.reportProblem(new DefaultProblem(message, error, token.getStart(), token.getEnd()));
	}
}
