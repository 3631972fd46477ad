/*
 * A return statement node with an optional value. traverse visits the value only when it is
 * present. toString prints 'return ' followed by the value, so a bare return prints as 'return
 * null'.
 */
package com.welrero.lassolab.parser.ast;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;
import org.eclipse.dltk.ast.statements.Statement;

/**
 * 'return' with its value, which may be null.
 */
public class ReturnStatement extends Statement {

	private final Expression value;

	public ReturnStatement(int start, int end, Expression value) {
		super(start, end);
		this.value = value;
	}

	public Expression getValue() {
		return value;
	}

	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		if (visitor.visit(this)) {
			if (value != null)
				value.traverse(visitor);
			visitor.endvisit(this);
		}
	}

	@Override
	public String toString() {
		return "return " + value;
	}
}
