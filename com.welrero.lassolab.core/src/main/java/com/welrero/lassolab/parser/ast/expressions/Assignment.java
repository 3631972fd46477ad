/*
 * Assignment node built on BinaryExpression; the two-argument constructor fixes kind 1054, and
 * toString joins both sides with '='.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.statements.Statement;

public class Assignment extends BinaryExpression {

	public Assignment(Statement lhs, Statement rhs) {
		super(lhs, 1054, rhs);
	}

	public Assignment(Statement lhs, int kind, Statement rhs) {
		super(lhs, kind, rhs);
	}

	@Override
	public String toString() {
		return getLeft() + "=" + getRight();
	}
}
