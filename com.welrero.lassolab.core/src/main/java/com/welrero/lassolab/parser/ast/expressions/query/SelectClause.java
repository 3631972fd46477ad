/*
 * Holds the operand of a 'select' clause and walks it after this clause is visited, when the
 * visitor asks for children.
 */
package com.welrero.lassolab.parser.ast.expressions.query;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;

/**
 * 'select' <expression>
 * 
 */
public class SelectClause extends QueryExpression.QueryClause {

	private Expression exp;

	public Expression getExp() {
		return exp;
	}
	
	public SelectClause(int start, int end, Expression e) {
		super(start, end);
		exp = e;
	}
	
	public SelectClause() { }
	
	/**
	 * Only the range is set, so the operand stays null and traverse skips it.
	 */
	public SelectClause(int start, int end) {
		super(start, end);
	}

	public int getKind() {
		return 38022;
	}
	
	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		super.traverse(visitor);
		if (visitor.visit(this)) {
			if(exp != null)	exp.traverse(visitor);
			visitor.endvisit(this);
		}
	}
}
