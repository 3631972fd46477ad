/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.expressions;

/** Keeps the digits as written; the radix they are in is the caller's. */
public class BigNumericLiteral extends Literal {
	public BigNumericLiteral(int start, int end, String value, int radix) {
		super(start, end);
		fLiteralValue = value;
	}
}
