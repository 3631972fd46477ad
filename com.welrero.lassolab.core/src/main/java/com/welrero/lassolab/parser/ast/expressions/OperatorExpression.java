/*
 * Abstract expression base holding an optional Operator.OpInfo, which stays null until setOp is
 * called; the constructors only forward an optional source range.
 */
package com.welrero.lassolab.parser.ast.expressions;

import com.welrero.lassolab.internal.core.parser.Operator;

import org.eclipse.dltk.ast.expressions.Expression;

public abstract class OperatorExpression extends Expression {

	private Operator.OpInfo op = null;

	public OperatorExpression() {
	}

	public Operator.OpInfo getOp() {
		return op;
	}

	public void setOp(Operator.OpInfo op) {
		this.op = op;
	}

	public OperatorExpression(int start, int end) {
		super(start, end);
	}
}
