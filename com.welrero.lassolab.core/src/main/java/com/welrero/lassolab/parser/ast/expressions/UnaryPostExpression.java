/*
 * Postfix unary node that prints the operand first and the operator after it. Kinds 38011 and
 * 38012 map to '++' and '--'; any other kind uses the inherited getOperator().
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.statements.Statement;

public class UnaryPostExpression extends UnaryExpression {

	public UnaryPostExpression(int start, int end, int kind, Statement e) {
		super(start, end, kind, e);
	}

	public String getOperator() {
		switch (getKind()) {
		case 38011:
			return "++";
		case 38012:
			return "--";
		default:
			return super.getOperator();
		}
	}

	@Override
	public String toString() {
		String out = "";
		if (getExpression() != null)
			out += getExpression().toString();
		out += getOperator();
		return out;
	}
}
