/*
 * Binary node of kind 38031 joining two expressions. The nested By is another binary node, of kind
 * 38032, and each overrides getKind to return its fixed code.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.expressions.Expression;

public class SeriesExpression extends BinaryExpression {

	public static class By extends BinaryExpression {
		public By(Expression lhs, Expression rhs) {
			super(lhs, 38032, rhs);
		}

		@Override
		public int getKind() {
			return 38032;
		}
	}

	public SeriesExpression(Expression lhs, Expression rhs) {
		super(lhs, 38031, rhs);
	}

	@Override
	public int getKind() {
		return 38031;
	}
}
