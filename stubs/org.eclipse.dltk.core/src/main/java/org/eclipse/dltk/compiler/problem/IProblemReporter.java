/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.compiler.problem;

public interface IProblemReporter {
	void reportProblem(DefaultProblem problem);
}
