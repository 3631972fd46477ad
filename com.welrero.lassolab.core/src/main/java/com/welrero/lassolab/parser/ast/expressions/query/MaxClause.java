/*
 * Holds the operand of a 'max' query clause and walks it between this clause's visit and endvisit
 * calls.
 */
package com.welrero.lassolab.parser.ast.expressions.query;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;

/**
 * 'max' <expression>  # Find the maximum of the values in the result set
 * 
 */
public class MaxClause extends QueryExpression.QueryClause {

	private Expression exp;

	public Expression getExp() {
		return exp;
	}
	
	public MaxClause(int start, int end, Expression e) {
		super(start, end);
		exp = e;
	}
	
	public MaxClause() { }
	
	/**
	 * This constructor sets only the range, so the operand stays null and traverse then visits no
	 * child.
	 */
	public MaxClause(int start, int end) {
		super(start, end);
	}

	public int getKind() {
		return 38028;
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
