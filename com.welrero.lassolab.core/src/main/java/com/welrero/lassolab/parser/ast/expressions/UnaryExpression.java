/*
 * Single-operand node built on BinaryExpression, with the operand stored as its right side;
 * toString and printNode put getOperator() before the operand.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.statements.Statement;
import org.eclipse.dltk.utils.CorePrinter;

/**
 * Saves kinded unary expressions
 * 
 */
public class UnaryExpression extends BinaryExpression {

	protected int kind;

	/**
	 * Left is null, so the base constructor sets only the end; the explicit start and end then
	 * replace it with the given range.
	 */
	public UnaryExpression(int start, int end, int knd, Statement expression) {
		super(null, knd, expression);
		setStart(start);
		setEnd(end);
		this.kind = knd;
	}

	@Override
	public int getKind() {
		return this.kind;
	}

	public Statement getExpression() {
		return getRight();
	}

	@Override
	public String toString() {
		String out = getOperator();
		if (getExpression() != null)
			out += getExpression().toString();
		return out;
	}

	@Override
	public void printNode(CorePrinter output) {
		output.formatPrintLn(getOperator());
		if (getExpression() != null)
			getExpression().printNode(output);
	}
}
