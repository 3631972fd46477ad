/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.expressions;

public class FloatNumericLiteral extends Literal {
	public FloatNumericLiteral(int start, int end, String value) {
		super(start, end);
		fLiteralValue = value;
	}
}
