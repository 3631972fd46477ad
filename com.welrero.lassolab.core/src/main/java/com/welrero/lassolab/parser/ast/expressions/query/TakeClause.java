/*
 * Holds the count expression of a 'take' clause and passes it to the visitor during traversal.
 */
package com.welrero.lassolab.parser.ast.expressions.query;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;

/**
 * 'take' <expression>  # Take an amount of elements in the result set
 * 
 */
public class TakeClause extends QueryExpression.QueryClause {

	private Expression exp;
	
	public Expression getExp() {
		return exp;
	}	
	
	public TakeClause(int start, int end, Expression e) {
		super(start, end);
		exp = e;
	}
	
	/**
	 * Leaves range and count unset, so traverse walks no child.
	 */
	public TakeClause() { }

	public int getKind() {
		return 38030;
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
