/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.expressions;

public abstract class Literal extends Expression {
	protected String fLiteralValue;

	protected Literal(int start, int end) {
		super(start, end);
	}

	@Override
	public String toString() {
		return fLiteralValue;
	}
}
