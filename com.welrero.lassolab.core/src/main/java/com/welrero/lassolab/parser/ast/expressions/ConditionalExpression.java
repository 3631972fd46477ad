/*
 * Conditional node of kind 1062 pairing a condition (left) with a then branch (right). The nested
 * Else pairs then and else branches under kind 38004 and prints them joined by ' | '.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.statements.Statement;

public class ConditionalExpression extends BinaryExpression {

	public static class Else extends BinaryExpression {
		public Else(Statement thenExp, Statement elseExp) {
			super(thenExp, 38004, elseExp);
		}

		public String toString() {
			return getLeft() + " | " + getRight();
		}
	}

	public ConditionalExpression(Statement condition, Statement then) {
		super(condition, 1062, then);
	}

	public String toString() {
		return "(" + getLeft() + "? " + getRight() + ")";
	}
}
