/*
 * Unary node of kind 1061 wrapping one statement; toString prints that statement inside
 * parentheses.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.statements.Statement;

public class ParenExpression extends UnaryExpression {

	public ParenExpression(int start, int end, Statement statement) {
		super(start, end, 1061, statement);
	}

	public String toString() {
		return "(" + getExpression() + ")";
	}
}
