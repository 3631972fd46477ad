/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.expressions;

public class NilLiteral extends Literal {
	public NilLiteral(int start, int end) {
		super(start, end);
		fLiteralValue = "nil";
	}
}
