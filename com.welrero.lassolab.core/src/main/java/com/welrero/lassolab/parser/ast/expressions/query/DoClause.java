/*
 * Holds the operand expression of a 'do' query clause and walks it after the clause itself is
 * visited.
 */
package com.welrero.lassolab.parser.ast.expressions.query;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;

/**
 * 'do' <expression>
 * 
 */
public class DoClause extends QueryExpression.QueryClause {

	private Expression exp;

	public Expression getExp() {
		return exp;
	}
	
	
	public DoClause(int start, int end, Expression e) {
		super(start, end);
		exp = e;
	}
	
	public DoClause() { }
	
	/**
	 * Sets only the source range, so the operand stays null: getExp returns null and traverse
	 * visits no child.
	 */
	public DoClause(int start, int end) {
		super(start, end);
	}


	public int getKind() {
		return 38024;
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
