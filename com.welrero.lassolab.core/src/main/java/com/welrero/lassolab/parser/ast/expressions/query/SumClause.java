/*
 * Holds the operand of a 'sum' query clause and walks it after this clause is visited, when the
 * visitor asks for children.
 */
package com.welrero.lassolab.parser.ast.expressions.query;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;

/**
 * 'sum' <expression>  # Find the sum of the values in the result set
 * 
 */
public class SumClause extends QueryExpression.QueryClause {

	private Expression exp;

	public Expression getExp() {
		return exp;
	}
	
	public SumClause(int start, int end, Expression e) {
		super(start, end);
		exp = e;
	}
	
	public SumClause() { }
	
	/**
	 * Sets only the source range; with no setter, the operand remains null and traverse visits
	 * nothing beneath this clause.
	 */
	public SumClause(int start, int end) {
		super(start, end);
	}

	public int getKind() {
		return 38025;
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
