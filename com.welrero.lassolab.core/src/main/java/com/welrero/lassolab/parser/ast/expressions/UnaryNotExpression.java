/*
 * Unary node with fixed kind 1026 around one expression, keeping the given source range.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.expressions.Expression;

public class UnaryNotExpression extends UnaryExpression {
	
	public UnaryNotExpression(int start, int end, Expression expression) {
		super(start, end, 1026, expression);
	}
}
