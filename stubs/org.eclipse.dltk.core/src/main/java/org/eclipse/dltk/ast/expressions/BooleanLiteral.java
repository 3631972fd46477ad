/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.expressions;

public class BooleanLiteral extends Literal {
	public BooleanLiteral(int start, int end, boolean value) {
		super(start, end);
		fLiteralValue = String.valueOf(value);
	}
}
