/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.compiler.problem;

/** An error or warning over the source range [start, end); toString() tells all of it. */
public class DefaultProblem {
	private final String message;
	private final boolean error;
	private final int start;
	private final int end;

	public DefaultProblem(String message, boolean error, int start, int end) {
		this.message = message;
		this.error = error;
		this.start = start;
		this.end = end;
	}

	@Override
	public String toString() {
		return (error ? "error " : "warning ") + start + ".." + end + ": " + message;
	}
}
